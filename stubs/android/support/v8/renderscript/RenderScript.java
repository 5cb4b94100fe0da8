/*
 * Stand-in for the Android support library's android.support.v8.renderscript.RenderScript, which no
 * registry serves here. It holds only what SdkUtils calls and hands each call on to the platform's
 * android.renderscript.RenderScript.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    /**
     * Only LOW is defined here; the support library's Priority also has NORMAL.
     */
    public enum Priority {
        LOW
    }

    public static class RSErrorHandler extends android.renderscript.RenderScript.RSErrorHandler {
    }

    public static class RSMessageHandler extends android.renderscript.RenderScript.RSMessageHandler {
    }

    private final android.renderscript.RenderScript platform;

    private RenderScript(android.renderscript.RenderScript platform) {
        this.platform = platform;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }

    public void setPriority(Priority priority) {
        platform.setPriority(android.renderscript.RenderScript.Priority.valueOf(priority.name()));
    }

    public void setErrorHandler(RSErrorHandler handler) {
        platform.setErrorHandler(handler);
    }

    public void setMessageHandler(RSMessageHandler handler) {
        platform.setMessageHandler(handler);
    }
}

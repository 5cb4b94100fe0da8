/*
 * Checks that before init, getContext throws with a fixed message while getResources falls back to
 * the system resources. After init, resources, package name, shared preferences and system
 * services all come from the application.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextServicesTest {
    @Test
    public void servicesAnswerFromTheAppOnlyAfterInit() {
        RuntimeException beforeInit = assertThrows(RuntimeException.class, SdkUtils::getContext);
        assertEquals("Please Call PESDK.init() in Application onCreate", beforeInit.getMessage());
        assertSame(Resources.getSystem(), SdkUtils.getResources());

        Application app = RuntimeEnvironment.getApplication();
        // missing_license fails the license check, but the application is still stored, which is
        // all this test needs.
        PESDK.init(app, "missing_license");

        assertSame(app.getResources(), SdkUtils.getResources());
        assertEquals("ly.img.android.testapp", SdkUtils.getPackageName2());
        // commit writes synchronously, so reading through the application right after sees 7.
        SdkUtils.getSharedPreferences2("settings", Context.MODE_PRIVATE).edit().putInt("count", 7).commit();
        assertEquals(7, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("count", 0));
        assertSame(app.getSystemService(Context.ALARM_SERVICE), SdkUtils.getSystemService2(Context.ALARM_SERVICE));
    }
}

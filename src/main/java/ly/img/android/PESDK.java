/*
 * Both overloads only forward to SdkUtils: one takes the license asset's file name, the other a
 * string resource whose value is that name.
 */
package ly.img.android;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * The library's public start. Call one of these once, in Application onCreate.
 */
public final class PESDK {
    public static void init(Context context, String licenseName) {
        SdkUtils.initWithName(context, licenseName);
    }

    public static void init(Context context, @StringRes int licenseRes) {
        SdkUtils.initWithNameRes(context, licenseRes);
    }
}

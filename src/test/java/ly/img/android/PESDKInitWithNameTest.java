/*
 * Checks the name overload. The version is empty before init and is read from the app afterwards.
 * Passing an activity stores its application. A second init call changes nothing: only the first
 * name is tried, and its failure is logged once as an error.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PESDKInitWithNameTest {
    @Test
    public void initKeepsTheApplicationReadsTheVersionAndStartsTheLicenseOnceOnTheName() {
        // Before any init the sanitized version name is the empty string.
        assertEquals("", SdkUtils.getSanitizedVersionName());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        PESDK.init(activity, "missing_license");
        // Ignored: the assertions below find only the missing_license failure in the log.
        PESDK.init(activity, "forged_license");

        assertSame(activity.getApplication(), SdkUtils.getContext());
        // Taken from the test application's version name.
        assertEquals("1.0.0", SdkUtils.getSanitizedVersionName());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PESDK");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("\"missing_license\""));
        // Opening an asset that does not exist throws FileNotFoundException, which the catch logs.
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("FileNotFoundException"));
        assertFalse(SdkUtils.isLicenseValid());
        assertFalse(SdkUtils.isFeatureEnabled(Feature.NO_WATERMARK));
    }
}

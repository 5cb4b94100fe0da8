/*
 * Checks the string-resource overload: the resource names an asset that exists but carries a
 * signature that does not verify. Exactly one refusal is logged, naming that asset, and the
 * license stays invalid with every feature off.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PESDKInitWithNameResTest {
    @Test
    public void initReadsTheLicenseTheStringNamesAndRefusesItsForgedSignature() {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier finds the id of the test app's string license_name, whose value, by the
        // assertion below, is "forged_license".
        PESDK.init(app, app.getResources().getIdentifier("license_name", "string", app.getPackageName()));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PESDK");
        // A single log line shows the license was read once and refused once.
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("\"forged_license\""));
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("signature does not match"));
        assertFalse(SdkUtils.isLicenseValid());
        // Checked over all constants, so any feature added later is covered too.
        for (Feature feature : Feature.values()) {
            assertFalse(SdkUtils.isFeatureEnabled(feature));
        }
    }
}

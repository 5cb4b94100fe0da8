/*
 * Exercises SdkUtils after an init with a license that is missing. getRenderScript must hand every
 * thread the same instance, even under a concurrent first call. dispose drops only the license,
 * while the context and the RenderScript stay. drawWatermark draws only on a mutable bitmap,
 * inside the rectangle moved by the two offsets, and returns its argument.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.v8.renderscript.RenderScript;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    @Before
    public void init() {
        // Runs before every test. By the assertion in disposeForgetsOnlyTheLicense, init calls
        // after the first do not change licenseName.
        PESDK.init(RuntimeEnvironment.getApplication(), "missing_license");
    }

    @Test
    public void renderScriptIsCreatedOnceAndShared() throws Exception {
        // Threads that ask at once, before the instance exists, all get the one instance.
        CyclicBarrier start = new CyclicBarrier(8);
        ExecutorService threads = Executors.newFixedThreadPool(8);
        List<Future<RenderScript>> answers = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            answers.add(threads.submit(() -> {
                // The barrier releases all eight only once all are waiting, so the first
                // getRenderScript calls overlap.
                start.await();
                return SdkUtils.getRenderScript();
            }));
        }
        // get blocks until that thread has its answer.
        RenderScript renderScript = answers.get(0).get();
        assertNotNull(renderScript);
        for (Future<RenderScript> answer : answers) {
            assertSame(renderScript, answer.get());
        }
        threads.shutdown();
        assertSame(renderScript, SdkUtils.getRenderScript());
    }

    @Test
    public void disposeForgetsOnlyTheLicense() {
        Context context = SdkUtils.getContext();
        RenderScript renderScript = SdkUtils.getRenderScript();

        // dispose followed by a new init with another name shows the name is not taken again:
        // licenseName stays "missing_license" and the license stays invalid.
        SdkUtils.dispose();
        PESDK.init(RuntimeEnvironment.getApplication(), "forged_license");

        assertFalse(SdkUtils.isLicenseValid());
        assertSame(context, SdkUtils.getContext());
        assertSame(renderScript, SdkUtils.getRenderScript());
        assertEquals("missing_license", LicenseManager.licenseName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkIsDrawnOnlyInsideTheShiftedRectOfAMutableBitmap() {
        // A new ARGB_8888 bitmap is all zeros, so any pixel that is not zero was drawn.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // With offsets 20 and 10 the rect 60..140 moves to x 40..120 and y 50..130, the bounds
        // checked below.
        assertSame(bitmap, SdkUtils.drawWatermark(bitmap, new RectF(60, 60, 140, 140), 20, 10));
        int changed = 0;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    changed++;
                    assertTrue(x + "," + y, x >= 40 && x < 120 && y >= 50 && y < 130);
                }
            }
        }
        assertTrue(changed > 0);

        // A bitmap built from a pixel array is immutable; it must come back unchanged and still
        // all zeros.
        Bitmap immutable = Bitmap.createBitmap(new int[200 * 200], 200, 200, Bitmap.Config.ARGB_8888);
        assertSame(immutable, SdkUtils.drawWatermark(immutable, new RectF(60, 60, 140, 140), 20, 10));
        assertTrue(immutable.sameAs(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // A null bitmap gives null back.
        assertNull(SdkUtils.drawWatermark(null, new RectF(60, 60, 140, 140), 20, 10));
    }
}

/*
 * Captures a red 20x10 ZmShotLayout with ScreenShotInst and checks the size and one pixel of each
 * ShotCache passed to the callback. It captures once and in a loop through the canvas path, and
 * once through a surface read back after drawing. Native graphics mode makes the bitmaps hold real
 * pixels, so getPixel returns the drawn colour.
 */
package us.zoom.libtools.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.zoom.video_sdk.ShotController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotInstTest {
    private final List<ShotCache> results = new ArrayList<>();

    /** A red 20x10 layout with its capture controller. */
    private static ScreenShotInst redLayoutShot() {
        ZmShotLayout layout = new ZmShotLayout(RuntimeEnvironment.getApplication());
        layout.setBackgroundColor(Color.RED);
        // Exact measure specs followed by layout give the view its 20x10 size, which every
        // captured bitmap must match.
        layout.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 20, 10);
        ScreenShotInst inst = new ScreenShotInst(layout);
        layout.setShotInst(inst);
        return inst;
    }

    private void assertRed20x10(ShotCache cache) {
        Bitmap bitmap = cache.getBitmap();
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        // (5, 5) lies inside the bitmap, away from its edges.
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
    }

    @Test
    public void canvasCaptureOnceThenInALoopUntilStopped() {
        ScreenShotInst inst = redLayoutShot();
        inst.startCapture(results::add, ShotType.ONE_WAY, false);
        // With the third argument false, the one-way capture completes within startCapture, before
        // any looper idle, and the type goes back to IDLE.
        assertEquals(1, results.size());
        assertRed20x10(results.get(0));
        assertEquals(ShotType.IDLE, inst.shotType);

        inst.startCapture(results::add, ShotType.LOOP, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(85));
        // Three loop captures arrive within 85 ms; with the earlier one-way result that makes
        // four.
        assertEquals(4, results.size());
        assertRed20x10(results.get(3));
        inst.stopCapture(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After stopCapture no further result arrives, even 200 ms later.
        assertEquals(4, results.size());
    }

    @Test
    public void pixelCopyReadsBackWhatWasDrawnIntoTheSurface() {
        // Real draw traversals make the view actually draw into the surface.
        ShadowView.setUseRealDrawTraversals(true);
        ScreenShotInst inst = redLayoutShot();
        ShotController.ShotConfig config = new ShotController.ShotConfig();
        // The reader matches the layout's 20x10 size, uses RGBA, and has room for two images.
        config.surface = ImageReader.newInstance(20, 10, PixelFormat.RGBA_8888, 2).getSurface();
        config.width = 20;
        config.height = 10;
        inst.applyConfig(config);
        // A draw that fails mid-way leaves the surface free for the capture after it.
        assertFalse(inst.drawToSurface(canvas -> {
            throw new IllegalStateException("draw failed");
        }));
        inst.startCapture(results::add, ShotType.ONE_WAY, true);
        // With the third argument true the result comes back asynchronously, so the looper has to
        // be idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertRed20x10(results.get(0));
        inst.reset(true);
    }
}

/*
 * Exercises the virtual-background helper and the mask helper through the SDK singleton, after the
 * shared Recorder has initialized it and is listening. One test adds two files as background
 * images, then lists, selects and removes them. The other draws a mask bitmap from a circle and a
 * rectangle, checks chosen pixels, and sets it as the video mask, which VideoService is expected
 * to save to a file. The NATIVE graphics mode makes Robolectric draw real pixels, so getPixel and
 * sameAs compare actual bitmap content.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Engine;
import standin.VideoService;

/** Virtual backgrounds and the video mask as an app uses them, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualBackgroundTest {
    private final ZoomVideoSDKTest.Recorder app = new ZoomVideoSDKTest.Recorder();

    /**
     * Runs after each test because the SDK is a process-wide singleton and Engine holds static
     * state; without it the next test would see this one's session and items.
     */
    @After
    public void tearDown() {
        ZoomVideoSDK.getInstance().cleanup();
        Engine.reset();
    }

    /**
     * Writes three arbitrary bytes under the app's files directory and returns the full path. The
     * content is not a decodable image, yet the test expects the helper to accept it, so only the
     * path and the file name matter.
     */
    private static String image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    /**
     * Keeps list order, so whole lists can be compared with one assertEquals.
     */
    private static List<String> paths(List<ZoomVideoSDKVirtualBackgroundItem> items) {
        List<String> paths = new ArrayList<>();
        for (ZoomVideoSDKVirtualBackgroundItem item : items) {
            paths.add(item.getImageFilePath());
        }
        return paths;
    }

    @Test
    public void backgroundImagesAreAddedListedSelectedAndRemoved() throws Exception {
        app.initialize();
        ZoomVideoSDKVirtualBackgroundHelper vb = ZoomVideoSDK.getInstance().getVirtualBackgroundHelper();
        assertTrue(vb.isSupportVirtualBackground());
        String beach = image("beach.png"), city = image("city.jpg");
        ZoomVideoSDKVirtualBackgroundItem first = vb.addVirtualBackgroundItem(beach);
        vb.addVirtualBackgroundItem(city);

        List<ZoomVideoSDKVirtualBackgroundItem> items = vb.getVirtualBackgroundItemList();
        assertEquals(Arrays.asList(beach, city), paths(items));
        // Names are bare file names, while the paths above include the files directory.
        assertEquals(Arrays.asList("beach.png", "city.jpg"), Arrays.asList(items.get(0).getImageName(), items.get(1).getImageName()));
        assertEquals(ZoomVideoSDKVirtualBackgroundDataType.ZoomVideoSDKVirtualBackgroundDataType_Image, first.getType());
        assertTrue(first.canVirtualBackgroundBeDeleted());

        assertEquals(ZoomVideoSDKErrors.Errors_Success, vb.setVirtualBackgroundItem(items.get(1)));
        assertEquals(city, vb.getSelectedVirtualBackgroundItem().getImageFilePath());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, vb.removeVirtualBackgroundItem(first));
        assertEquals(Arrays.asList(city), paths(vb.getVirtualBackgroundItemList()));
    }

    @Test
    public void maskOfACircleAndARectangleIsDrawnAndSet() {
        app.initialize();
        ZoomVideoSDKMaskHelper helper = ZoomVideoSDK.getInstance().getMaskHelper();
        ZoomVideoSDKMaskHelper.MaskCircle circle = new ZoomVideoSDKMaskHelper.MaskCircle();
        circle.cx = 20;
        circle.cy = 20;
        circle.radius = 10;
        ZoomVideoSDKMaskHelper.MaskRectangle rect = new ZoomVideoSDKMaskHelper.MaskRectangle();
        rect.left = 50;
        rect.top = 10;
        rect.right = 90;
        rect.bottom = 30;

        // Geometry on the 100 by 50 canvas: the circle spans 10..30 on both axes, and the
        // rectangle spans 50..90 across and 10..30 down. (20,11) lies 9 from the centre, so it is
        // inside. (28,28) lies about 11.3 away, outside the circle though inside its bounding
        // square. (50,10) is the rectangle's top-left corner and counts as inside. (40,20) sits in
        // the gap between x 30 and 50, and (70,35) is below the bottom edge at 30.
        Bitmap mask = helper.generateMask(new ArrayList<>(Arrays.asList(circle, rect)), 100, 50);
        assertEquals(100, mask.getWidth());
        assertEquals(50, mask.getHeight());
        // Inside: the circle's centre and edge, the rectangle's middle and corner.
        for (int[] p : new int[][]{{20, 20}, {20, 11}, {70, 20}, {50, 10}}) {
            assertEquals(Color.WHITE, mask.getPixel(p[0], p[1]));
        }
        // Outside: the corner of the circle's square, between the areas, beyond them.
        for (int[] p : new int[][]{{28, 28}, {40, 20}, {70, 35}, {95, 20}, {0, 0}}) {
            assertEquals(Color.TRANSPARENT, mask.getPixel(p[0], p[1]));
        }

        assertEquals(ZoomVideoSDKErrors.Errors_Success, helper.setVideoMask(mask, null, false));
        // sameAs compares size, config and every pixel, so the saved file must hold the full 100
        // by 50 mask unchanged.
        assertTrue(BitmapFactory.decodeFile(VideoService.maskFile()).sameAs(mask));
    }
}

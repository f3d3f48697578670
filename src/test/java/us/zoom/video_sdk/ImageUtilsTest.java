/*
 * Checks image helpers on real JPEGs, using Robolectric's native graphics mode.
 * compressImageWithMaxResolution must scale an image into a maximum pixel area and apply its EXIF
 * rotation. BitmapFactoryUtils must return cached bitmaps by path, and a full decode must not
 * receive a smaller bitmap cached by an area-limited decode. rotatedJpeg builds the input every
 * test shares, and each test sets the app context first.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import us.zoom.libtools.utils.ZMContextUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    /**
     * The rule gives each test a fresh directory, so newFile("src.jpg") never collides across
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 40x20 JPEG whose EXIF says to turn it 90 degrees. */
    private String rotatedJpeg() throws Exception {
        File file = tmp.newFile("src.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Orientation is written into the file after compressing, and saveAttributes rewrites it
        // in place.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file.getPath();
    }

    @Test
    public void compressedImageIsScaledIntoTheAreaAndTurnedUpright() throws Exception {
        ZMContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        String src = rotatedJpeg();
        String dst = new File(tmp.getRoot(), "dst.jpg").getPath();

        // 1 << 20 is 1,048,576. With a max area of 200, the 40x20 source (800 pixels) halves on
        // each side to 20x10, which is 200 pixels. The 90-degree EXIF turn then swaps this to 10
        // wide and 20 tall.
        assertTrue(ImageUtils.compressImageWithMaxResolution(src, dst, 1 << 20, 200, Bitmap.Config.ARGB_8888));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the dimensions are read into outWidth and outHeight; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dst, bounds);
        assertEquals(10, bounds.outWidth);
        assertEquals(20, bounds.outHeight);
    }

    @Test
    public void decodedFilesComeBackFromTheMemoryCache() throws Exception {
        ZMContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        String src = rotatedJpeg();
        Bitmap first = BitmapFactoryUtils.decodeFile(src);
        // Width 40 is the stored width, with no EXIF turn applied.
        assertEquals(40, first.getWidth());
        // assertSame checks identity: the cache must return the very object the first decode
        // produced.
        assertSame(first, BitmapFactoryUtils.decodeFileFromMemCache(src, true));
    }

    @Test
    public void aFullDecodeIsNotServedTheCachedAreaDecode() throws Exception {
        ZMContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        String src = rotatedJpeg();
        // This fills the cache for src with an area-limited decode. The full decode below must
        // still come back 40 wide.
        BitmapFactoryUtils.decodeFileWithMaxArea(src, 200);
        assertEquals(40, BitmapFactoryUtils.decodeFile(src).getWidth());
    }
}

/*
 * Checks that rawI420ToNv21 keeps the Y plane and interleaves the separate U and V planes as V, U
 * pairs.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YuvConverterTest {

    @Test
    public void i420BecomesNv21WithVuInterleaved() {
        // A 4x2 frame: 8 Y bytes, then a 2-byte U plane (10, 11), then a 2-byte V plane (20, 21),
        // so 4 * 2 * 3 / 2 = 12 bytes.
        byte[] i420 = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21};
        byte[] nv21 = YuvConverter.rawI420ToNv21(i420, 4, 2);
        // Y is unchanged, then each V precedes its U: 20, 10, 21, 11.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 10, 21, 11}, nv21);
    }
}

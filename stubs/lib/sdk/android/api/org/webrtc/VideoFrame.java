// Stands in for the SDK's bundled, renamed WebRTC classes; only the members the library calls.
package sdk.android.api.org.webrtc;

import java.nio.ByteBuffer;

/**
 * A video frame: an I420 buffer, its clockwise rotation in degrees and its timestamp.
 */
public class VideoFrame {
    public final I420Buffer buffer;
    public final int rotation;
    public final long timestampNs;

    public VideoFrame(I420Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    /**
     * Y, U and V planes with their strides.
     */
    public interface I420Buffer {
        /** The Y plane. */
        ByteBuffer d();

        /** The U plane. */
        ByteBuffer f();

        /** The V plane. */
        ByteBuffer a();

        /** The Y stride. */
        int h();

        /** The U stride. */
        int j();

        /** The V stride. */
        int e();
    }
}

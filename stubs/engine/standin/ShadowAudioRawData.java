package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import us.zoom.internal.AudioRawData;

/** Stands in for the SDK's native engine: a raw audio frame and its references. */
@Implements(value = AudioRawData.class, isInAndroidSdk = false)
public class ShadowAudioRawData {

    @Implementation
    protected static boolean canAddRefImpl(long handle) {
        return AudioService.frame(handle) != null;
    }

    @Implementation
    protected static boolean addRefImpl(long handle) {
        return AudioService.addRef(handle);
    }

    @Implementation
    protected static int releaseImpl(long handle) {
        return AudioService.release(handle);
    }

    @Implementation
    protected static ByteBuffer getBufferImpl(long handle) {
        AudioService.Frame frame = AudioService.frame(handle);
        return frame == null ? null : frame.buffer;
    }

    @Implementation
    protected static int getBufferLenImpl(long handle) {
        AudioService.Frame frame = AudioService.frame(handle);
        return frame == null ? 0 : frame.buffer.limit();
    }

    @Implementation
    protected static int getSampleRateImpl(long handle) {
        AudioService.Frame frame = AudioService.frame(handle);
        return frame == null ? 0 : frame.sampleRate;
    }

    @Implementation
    protected static int getChannelNumImpl(long handle) {
        AudioService.Frame frame = AudioService.frame(handle);
        return frame == null ? 0 : frame.channels;
    }

    @Implementation
    protected static long getTimeStampImpl(long handle) {
        AudioService.Frame frame = AudioService.frame(handle);
        return frame == null ? 0 : frame.timeStamp;
    }
}

package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.YUVRawDataI420;

/** Stands in for the SDK's native engine: the reference count of a delivered I420 frame. */
@Implements(value = YUVRawDataI420.class, isInAndroidSdk = false)
public class ShadowYUVRawDataI420 {

    @Implementation
    protected static boolean canAddRefImpl(long frame) {
        synchronized (VideoService.frames) {
            return VideoService.frames.containsKey(frame);
        }
    }

    @Implementation
    protected static boolean addRefImpl(long frame) {
        synchronized (VideoService.frames) {
            return VideoService.frames.computeIfPresent(frame, (k, count) -> count + 1) != null;
        }
    }

    @Implementation
    protected static int releaseImpl(long frame) {
        return VideoService.release(frame);
    }
}

package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKInternalHelper;

/**
 * Stands in for the SDK's native engine: whether video effects are applied to my video, and the
 * rotation of my multi-camera streams.
 */
@Implements(value = IZoomVideoSDKInternalHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKInternalHelper {

    @Implementation
    protected static boolean isVideoEffectsInUseImpl(long videoHelper) {
        return ShareService.videoEffectsInUse;
    }

    /** Turns the frames of one of my multi-camera streams, its camera's only. */
    @Implementation
    protected static boolean rotateMultiStreamVideoImpl(long videoHelper, String cameraDeviceId, int rotation) {
        if (VideoService.stream(cameraDeviceId) == null) {
            return false;
        }
        VideoService.rotations.put(cameraDeviceId, rotation);
        return true;
    }
}

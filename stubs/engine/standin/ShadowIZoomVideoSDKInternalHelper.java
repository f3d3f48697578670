package standin;

import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKInternalHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: whether video effects are applied to my video, the mask
 * on my video, and the rotation of my multi-camera streams.
 */
@Implements(value = IZoomVideoSDKInternalHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKInternalHelper {

    @Implementation
    protected static boolean isVideoEffectsInUseImpl(long videoHelper) {
        return ShareService.videoEffectsInUse;
    }

    /** Takes a mask from a file holding an image, through the internal helper. */
    @Implementation
    protected static int setVideoMaskImpl(String maskFilePath, String backgroundColor, long videoHelper) {
        if (videoHelper == 0 || videoHelper != Engine.helper("internal") || maskFilePath == null
                || BitmapFactory.decodeFile(maskFilePath) == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        VideoService.maskPath = maskFilePath;
        VideoService.maskColor = backgroundColor;
        return ZoomVideoSDKErrors.Errors_Success;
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

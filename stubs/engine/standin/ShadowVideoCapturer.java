package standin;

import com.belrozo.nydus.VideoCapturer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the SDK's native engine: the frames a camera capture hands to it. */
@Implements(value = VideoCapturer.class, isInAndroidSdk = false)
public class ShadowVideoCapturer {

    @Implementation
    protected void nativeOnFrameCaptured(long nativeHandle, byte[] data, int length, int videoType, int width, int height) {
        Object cameraId = Engine.lookup(nativeHandle);
        if (cameraId instanceof String) {
            VideoService.onCameraFrame((String) cameraId, data, length, videoType, width, height);
        }
    }
}

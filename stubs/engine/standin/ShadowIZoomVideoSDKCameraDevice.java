/*
 * Each call turns the handle into a camera id through VideoService rather than native code, and an
 * unknown handle gives an empty string or false.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKCameraDevice;

/** Stands in for the SDK's native engine: a camera device handle of the video helper's list. */
@Implements(value = IZoomVideoSDKCameraDevice.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKCameraDevice {

    @Implementation
    protected static String getDeviceIdImpl(long handle) {
        String id = VideoService.cameraId(handle);
        return id == null ? "" : id;
    }

    @Implementation
    protected static String getDeviceNameImpl(long handle) {
        String id = VideoService.cameraId(handle);
        return id == null ? "" : VideoService.cameraName(id);
    }

    @Implementation
    protected static boolean isSelectedDeviceImpl(long handle) {
        String id = VideoService.cameraId(handle);
        return id != null && id.equals(VideoService.selectedCamera());
    }

    @Implementation
    protected static boolean isSelectedAsMultiCameraImpl(long handle) {
        return stream(handle) != null;
    }

    @Implementation
    protected static boolean isRunningAsMultiCameraImpl(long handle) {
        VideoService.Stream stream = stream(handle);
        return stream != null && stream.videoOn;
    }

    private static VideoService.Stream stream(long handle) {
        return VideoService.stream(VideoService.cameraId(handle));
    }
}

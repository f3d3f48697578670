package standin;

import com.belrozo.nydus.VideoCapDevicesNotifier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the SDK's native engine: camera plug and permission events from the capture layer. */
@Implements(value = VideoCapDevicesNotifier.class, isInAndroidSdk = false)
public class ShadowVideoCapDevicesNotifier {

    @Implementation
    protected void nativeDeviceAttach(long notifyHandle, String deviceId, int attached) {
        if (notifyHandle != 0 && notifyHandle == VideoService.devicesNotifyHandle) {
            VideoService.deviceEvents.add(deviceId + ":" + attached);
            VideoService.updateCapture();
        }
    }
}

package standin;

import com.belrozo.nydus.UVCDevice;
import com.belrozo.uvc.USBMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the SDK's native engine: a UVC camera attached or detached. An attached camera
 * joins the camera list under the monitor's device name ("/dev/bus/usb/...,product").
 */
@Implements(value = UVCDevice.class, isInAndroidSdk = false)
public class ShadowUVCDevice {

    @Implementation
    protected void nativeDeviceAttach(long notifyPtr, String uniqueId, int attached) {
        if (notifyPtr != VideoService.uvcNotifyPtr) {
            return;
        }
        if (attached == 0) {
            VideoService.uvcCameras.remove(uniqueId);
        } else {
            for (USBMonitor.DeviceInfo info : USBMonitor.getInstance().getDeviceList()) {
                if (uniqueId.equals(info.uniqueId)) {
                    VideoService.uvcCameras.put(uniqueId, info.deviceName);
                }
            }
        }
        VideoService.updateCapture();
    }
}

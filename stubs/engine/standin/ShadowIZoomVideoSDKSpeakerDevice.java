package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKSpeakerDevice;

/** Stands in for the SDK's native engine: a speaker the engine lists. */
@Implements(value = IZoomVideoSDKSpeakerDevice.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKSpeakerDevice {

    @Implementation
    protected static String getDeviceIdImpl(long handle) {
        AudioService.Device device = AudioService.device(handle);
        return device == null ? "" : device.id;
    }

    @Implementation
    protected static String getDeviceNameImpl(long handle) {
        AudioService.Device device = AudioService.device(handle);
        return device == null ? "" : device.name;
    }
}

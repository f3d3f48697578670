package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKMicDevice;

/** Stands in for the SDK's native engine: a microphone the engine lists. */
@Implements(value = IZoomVideoSDKMicDevice.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKMicDevice {

    @Implementation
    protected static String getDeviceIdImpl(long handle) {
        AudioService.Device device = AudioService.device(handle);
        return device == null ? "" : device.id;
    }
}

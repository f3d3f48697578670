/*
 * Default device info that reports the ZmDeviceUtils model as the vendor instead of an empty
 * string.
 */
package us.zoom.video_sdk;

import us.zoom.libtools.utils.ZmDeviceUtils;

public class ExtendedDeviceInfo extends DeviceInfo.DefaultDeviceInfo {
    @Override
    public String getVendor() {
        return ZmDeviceUtils.getModel();
    }
}

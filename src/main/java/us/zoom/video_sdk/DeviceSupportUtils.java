package us.zoom.video_sdk;

import us.zoom.core.data.DeviceModelRank;
import us.zoom.libtools.utils.ZmDeviceUtils;

/**
 * What this device is strong enough to receive.
 */
public class DeviceSupportUtils {

    /**
     * 1080p video is asked for only on high-rank devices (ZmDeviceUtils.getDeviceModelRank).
     */
    public static boolean isFullHdSupported() {
        return ZmDeviceUtils.getDeviceModelRank() == DeviceModelRank.High;
    }
}

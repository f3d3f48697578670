package us.zoom.video_sdk;

/**
 * Camera API compatibility switches.
 */
public class CameraCompatUtils {

    /**
     * No device is kept off camera2 here: whether camera2 is used is decided from the cameras'
     * own characteristics (ZMCameraMgr.shouldPreferUseCamera2).
     */
    public static boolean isCamera2Enabled() {
        return true;
    }
}

/*
 * Reads properties of one native camera device, identified by the long handle given to each static
 * method. Its id and name come back as strings and its selection and multi-camera states as
 * booleans. Nothing is cached, so every call asks native code again.
 */
package us.zoom.internal;

public class IZoomVideoSDKCameraDevice {
    public static String getDeviceId(long iZoomVideoSDKCameraDevice) {
        return getDeviceIdImpl(iZoomVideoSDKCameraDevice);
    }

    private static native String getDeviceIdImpl(long iZoomVideoSDKCameraDevice);

    public static String getDeviceName(long iZoomVideoSDKCameraDevice) {
        return getDeviceNameImpl(iZoomVideoSDKCameraDevice);
    }

    private static native String getDeviceNameImpl(long iZoomVideoSDKCameraDevice);

    public static boolean isSelectedDevice(long iZoomVideoSDKCameraDevice) {
        return isSelectedDeviceImpl(iZoomVideoSDKCameraDevice);
    }

    private static native boolean isSelectedDeviceImpl(long iZoomVideoSDKCameraDevice);

    /**
     * The selected and running multi-camera states are read by separate native calls, so the two
     * answers can come from different moments.
     */
    public static boolean isSelectedAsMultiCamera(long iZoomVideoSDKCameraDevice) {
        return isSelectedAsMultiCameraImpl(iZoomVideoSDKCameraDevice);
    }

    private static native boolean isSelectedAsMultiCameraImpl(long iZoomVideoSDKCameraDevice);

    public static boolean isRunningAsMultiCamera(long iZoomVideoSDKCameraDevice) {
        return isRunningAsMultiCameraImpl(iZoomVideoSDKCameraDevice);
    }

    private static native boolean isRunningAsMultiCameraImpl(long iZoomVideoSDKCameraDevice);
}

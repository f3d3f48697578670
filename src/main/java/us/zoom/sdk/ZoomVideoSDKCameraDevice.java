package us.zoom.sdk;

/**
 * isSelectedAsMultiCamera tells whether the camera is chosen for multi-camera mode.
 * isRunningAsMultiCamera tells whether it is used once that mode is open. isSelectedDevice
 * concerns the camera currently in use.
 */
public interface ZoomVideoSDKCameraDevice {
    /**
     * Gets device id.
     * @return device id
     */
    String getDeviceId();

    /**
     * Gets device name.
     * @return device name
     */
    String getDeviceName();

    /**
     * Gets whether the current camera is in use.
     * @return bool returns whether the current camera is in use or not.
     */
    boolean isSelectedDevice();

    /**
     * Gets camera device position.
     * @return refer to ZoomVideoSDKCameraFacingType.
     */
    ZoomVideoSDKCameraFacingType getCameraFacingType();

    /**
     * Gets whether the camera is selected for the multi camera mode.
     * @return bool returns whether the camera is selected for the multi camera mode or not.
     */
    boolean isSelectedAsMultiCamera();

    /**
     * After open the multi camera mode, gets whether the current camera will be used.
     * @return bool returns whether the current camera will be used or not.
     */
    boolean isRunningAsMultiCamera();
}

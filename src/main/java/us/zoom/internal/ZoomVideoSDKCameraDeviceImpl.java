/*
 * Holds a snapshot of one camera for the ZoomVideoSDKCameraDevice interface. The constructor
 * records the id, name, facing type and three selection flags, and each getter returns the
 * recorded value. Nothing is fetched again afterwards, so the object reflects the camera state at
 * the moment it was built.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKCameraFacingType;

public class ZoomVideoSDKCameraDeviceImpl implements ZoomVideoSDKCameraDevice {
    private String deviceId;
    private String deviceName;
    private boolean isSelectedDevice;
    private boolean isSelectedAsMultiCamera;
    private boolean isRunningAsMultiCamera;

    private ZoomVideoSDKCameraFacingType facingType;

    /**
     * The argument order differs from the field order. The facing type is fourth, between
     * isSelectedDevice and the two multi-camera flags. Because three of the parameters are
     * booleans, the compiler cannot catch a swapped position, so callers must keep that order
     * exactly.
     */
    public ZoomVideoSDKCameraDeviceImpl(String deviceId, String deviceName, boolean isSelectedDevice, ZoomVideoSDKCameraFacingType facingType, boolean isSelectedAsMultiCamera, boolean isRunningAsMultiCamera)
    {
        this.deviceId  = deviceId;
        this.deviceName = deviceName;
        this.isSelectedDevice = isSelectedDevice;
        this.facingType = facingType;
        this.isSelectedAsMultiCamera = isSelectedAsMultiCamera;
        this.isRunningAsMultiCamera = isRunningAsMultiCamera;
    }

    public String getDeviceId()
    {
        return this.deviceId;
    }
    public String getDeviceName()
    {
        return this.deviceName;
    }
    public boolean isSelectedDevice()
    {
        return this.isSelectedDevice;
    }
    public ZoomVideoSDKCameraFacingType getCameraFacingType()
    {
        return facingType;
    }

    public boolean isSelectedAsMultiCamera() {
        return this.isSelectedAsMultiCamera;
    }

    public boolean isRunningAsMultiCamera() {
        return this.isRunningAsMultiCamera;
    }
}

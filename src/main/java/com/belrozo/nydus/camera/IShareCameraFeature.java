/*
 * Declares flashlight support, state and switching, plus picture taking.
 */
package com.belrozo.nydus.camera;

public interface IShareCameraFeature {
    public boolean isSupportFlashlight();

    public boolean isFlashlightOn();

    public boolean turnOnOrOffFlashlight(boolean isOn);

    public void takePicture();
}

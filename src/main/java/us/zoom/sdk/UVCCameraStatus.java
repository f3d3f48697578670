package us.zoom.sdk;

/**
 * Status of a USB camera, named as com.belrozo.uvc.USBMonitor.UsbDeviceStatus.
 */
public enum UVCCameraStatus {
	ATTACHED,
	DETACHED,
	CANCELED
}

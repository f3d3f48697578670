package us.zoom.sdk;

/**
 * Where a camera faces; USB cameras are External.
 */
public enum ZoomVideoSDKCameraFacingType {
	ZoomVideoSDKCameraFacingType_Front,
	ZoomVideoSDKCameraFacingType_Back,
	ZoomVideoSDKCameraFacingType_External,
	ZoomVideoSDKCameraFacingType_Unknown
}

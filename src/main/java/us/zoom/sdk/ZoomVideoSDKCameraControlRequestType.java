package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 RequestControl; values past the constants map to
 * null. Only RequestControl comes with a request handler.
 */
public enum ZoomVideoSDKCameraControlRequestType {
	ZoomVideoSDKCameraControlRequestType_RequestControl
}

package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None, 1 Start, 2 Stop; any other value reads as None.
 */
public enum ZoomVideoSDKShareStatus {
	ZoomVideoSDKShareStatus_None,
	ZoomVideoSDKShareStatus_Start,
	ZoomVideoSDKShareStatus_Stop
}

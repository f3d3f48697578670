package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None (sub-sessions stopped), 1 Started; any value
 * outside the constants reads as None.
 */
public enum ZoomVideoSDKSubSessionStatus {
	ZoomVideoSDKSubSessionStatus_None,
	ZoomVideoSDKSubSessionStatus_Started
}

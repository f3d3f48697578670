package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None (no broadcast), 1 Start (a broadcast started);
 * values past the constants read as None.
 */
public enum ZoomVideoSDKLiveStreamStatus {
	ZoomVideoSDKLiveStreamStatus_None,
	ZoomVideoSDKLiveStreamStatus_Start
}

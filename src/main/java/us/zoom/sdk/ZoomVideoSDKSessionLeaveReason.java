package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 Unknown; values past the constants read as Unknown.
 */
public enum ZoomVideoSDKSessionLeaveReason {
	ZoomVideoSDKSessionLeaveReason_Unknown
}

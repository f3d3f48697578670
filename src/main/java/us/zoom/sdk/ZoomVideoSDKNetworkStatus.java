package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None; values past the constants map to null.
 */
public enum ZoomVideoSDKNetworkStatus {
	ZoomVideoSDKNetwork_None
}

package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None; any value outside the constants reads as None.
 */
public enum ZoomVideoSDKDialInNumberType {
	ZoomVideoSDKDialInNumType_None
}

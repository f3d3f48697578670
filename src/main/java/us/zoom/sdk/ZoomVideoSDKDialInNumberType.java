package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None, 1 toll, 2 toll-free; any value outside the
 * constants reads as None.
 */
public enum ZoomVideoSDKDialInNumberType {
	ZoomVideoSDKDialInNumType_None,
	ZoomVideoSDKDialInNumType_Toll,
	ZoomVideoSDKDialInNumType_TollFree
}

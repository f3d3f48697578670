package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None, 1 Image; any value outside the constants reads
 * as None.
 */
public enum ZoomVideoSDKVirtualBackgroundDataType {
	ZoomVideoSDKVirtualBackgroundDataType_None,
	ZoomVideoSDKVirtualBackgroundDataType_Image
}

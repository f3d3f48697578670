package us.zoom.sdk;

/**
 * How the engine holds raw data memory; read by the engine from ZoomVideoSDKInitParams.
 */
public enum ZoomVideoSDKRawDataMemoryMode {
	ZoomVideoSDKRawDataMemoryModeStack
}

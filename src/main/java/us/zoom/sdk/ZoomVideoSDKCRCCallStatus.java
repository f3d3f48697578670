package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 Success (the room device answered the call); values
 * past the constants map to null.
 */
public enum ZoomVideoSDKCRCCallStatus {
	ZoomVideoSDKCRCCallStatus_Success
}

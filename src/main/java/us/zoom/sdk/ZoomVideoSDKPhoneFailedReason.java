package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None; values past the constants read as None.
 */
public enum ZoomVideoSDKPhoneFailedReason {
	PhoneFailedReason_None
}

package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 None (no invite), 1 Calling (an invite is dialing);
 * values past the constants read as None.
 */
public enum ZoomVideoSDKPhoneStatus {
	PhoneStatus_None,
	PhoneStatus_Calling
}

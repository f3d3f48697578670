package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 ChatToAll (everyone may chat to all); values past the
 * constants map to null.
 */
public enum ZoomVideoSDKChatPrivilegeType {
	ZoomVideoSDKChatPrivilegeType_ChatToAll
}

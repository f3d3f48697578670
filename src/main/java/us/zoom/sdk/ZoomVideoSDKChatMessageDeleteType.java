package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 BySender (the sender deleted the message); values
 * past the constants map to null.
 */
public enum ZoomVideoSDKChatMessageDeleteType {
	ZoomVideoSDKChatMessageDeleteType_BySender
}

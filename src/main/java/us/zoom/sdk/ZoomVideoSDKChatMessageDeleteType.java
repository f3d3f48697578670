package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int; with no constants every value maps to null.
 */
public enum ZoomVideoSDKChatMessageDeleteType {
}

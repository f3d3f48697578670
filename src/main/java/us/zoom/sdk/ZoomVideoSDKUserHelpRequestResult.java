package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 Idle, 1 Ignore (the manager ignored the request); any
 * value outside the constants reads as Idle.
 */
public enum ZoomVideoSDKUserHelpRequestResult {
	ZoomVideoSDKUserHelpRequestResult_Idle,
	ZoomVideoSDKUserHelpRequestResult_Ignore
}

package us.zoom.sdk;

/**
 * The engine reports 0 for the main session; any other value is a sub-session.
 */
public enum ZoomVideoSDKSessionType {
	ZoomVideoSDKSessionType_MainSession,
	ZoomVideoSDKSessionType_SubSession
}

package us.zoom.sdk;

/**
 * The engine reports 1 Normal, 2 PureAudio, 3 Camera; any other value reads as None.
 */
public enum ZoomVideoSDKShareType {
	ZoomVideoSDKShareType_None,
	ZoomVideoSDKShareType_Normal,
	ZoomVideoSDKShareType_PureAudio,
	ZoomVideoSDKShareType_Camera
}

package us.zoom.sdk;

/**
 * Whether a canvas renders a user's video or a share.
 */
public enum ZoomVideoSDKCanvasType {
	ZoomVideoSDKCanvasType_VideoData,
	ZoomVideoSDKCanvasType_ShareData
}

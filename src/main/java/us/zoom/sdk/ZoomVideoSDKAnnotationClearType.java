package us.zoom.sdk;

/**
 * Which annotations clear removes. Sent to the engine by ordinal: 0 All.
 */
public enum ZoomVideoSDKAnnotationClearType {
	ZoomVideoSDKAnnotationClearType_All
}

package us.zoom.sdk;

/**
 * Which annotations clear removes.
 */
public enum ZoomVideoSDKAnnotationClearType {
}

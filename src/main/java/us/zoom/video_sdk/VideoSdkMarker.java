package us.zoom.video_sdk;

/**
 * Marker interface for the Zoom Video SDK.
 */
public interface VideoSdkMarker {
}

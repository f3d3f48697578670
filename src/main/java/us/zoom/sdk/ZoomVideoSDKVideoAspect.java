package us.zoom.sdk;

/**
 * The ordinal is the aspect mode handed to the renderer.
 */
public enum ZoomVideoSDKVideoAspect {
}

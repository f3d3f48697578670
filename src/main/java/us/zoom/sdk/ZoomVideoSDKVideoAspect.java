package us.zoom.sdk;

/**
 * The ordinal is the aspect mode handed to the renderer; 0 is the renderer's default mode, the
 * video as it is.
 */
public enum ZoomVideoSDKVideoAspect {
    ZoomVideoSDKVideoAspect_Original
}

package com.belrozo.nydus;

/**
 * Format of a capture: the engine's video type (see NydusUtil), size and frame rate. Capture
 * implementations rewrite the fields with what the camera actually delivers.
 */
public class VideoFormat {
    public int videoType;
    public int width;
    public int height;
    public float fps;
}

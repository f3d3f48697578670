package com.belrozo.nydus;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * One capture mode a camera offers: video type, size and frame-rate range. Serialized with the
 * camera capability cache, so it holds primitive fields only.
 */
public class VideoCapCapability implements Serializable {
    private static final long serialVersionUID = 1L;

    public int videoType;
    public int width;
    public int height;
    public float minFps;
    public float maxFps;

    @NonNull
    @Override
    public String toString() {
        return "VideoCapCapability{videoType=" + videoType + ", width=" + width + ", height=" + height
                + ", minFps=" + minFps + ", maxFps=" + maxFps + "}";
    }
}

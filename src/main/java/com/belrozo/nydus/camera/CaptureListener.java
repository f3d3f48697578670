package com.belrozo.nydus.camera;

import android.media.Image;

import com.belrozo.nydus.VideoFormat;

/**
 * Receives the frames of a capture: camera1 preview buffers, or camera2 images (valid only during
 * the call).
 */
public interface CaptureListener {
    void onFrameCaptured(byte[] data, VideoFormat format);

    void onImageFrameCapture(VideoFormat format, int videoType, int frameSize, Image image);
}

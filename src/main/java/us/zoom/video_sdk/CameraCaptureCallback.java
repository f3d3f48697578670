package us.zoom.video_sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Receives a still picture taken by a camera capture, with the width and height of the capture
 * format (0x0 when none is set).
 */
public interface CameraCaptureCallback {
    void onPictureTaken(@NonNull Bitmap bitmap, int width, int height);
}

/*
 * Notified with a ready Surface and its width and height.
 */
package us.zoom.video_sdk;

import android.view.Surface;

import androidx.annotation.NonNull;

public interface SurfaceReadyCallback {
    void onSurfaceReady(@NonNull Surface surface, int surfaceWidth, int surfaceHeight);
}

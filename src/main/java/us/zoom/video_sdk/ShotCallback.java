package us.zoom.video_sdk;

import androidx.annotation.Nullable;

import us.zoom.libtools.screenshot.ShotCache;

/**
 * Receives each capture; null when a capture failed.
 */
public interface ShotCallback {
    void onResult(@Nullable ShotCache cache);
}

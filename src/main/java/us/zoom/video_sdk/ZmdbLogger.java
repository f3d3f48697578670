package us.zoom.video_sdk;

import androidx.annotation.NonNull;

/**
 * Receives the error lines of the ZMDB shared-memory code.
 */
public interface ZmdbLogger {
    void error(@NonNull String tag, @NonNull String msg);
}

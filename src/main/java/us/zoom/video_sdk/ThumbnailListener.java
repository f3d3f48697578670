/*
 * Main-thread callbacks for loading a thumbnail: progress updates, the loaded bitmap paired with a
 * visibility listener the receiver can call, and failure.
 */
package us.zoom.video_sdk;

import android.graphics.Bitmap;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public interface ThumbnailListener {

    @MainThread
    void onProgress(int progress);

    @MainThread
    void onLoaded(@NonNull Bitmap bitmap, @NonNull VisibilityListener l);

    @MainThread
    void onFailed();

    interface VisibilityListener {
        @MainThread
        void onVisibleChanged(boolean visible);

        @MainThread
        void onEnabledChanged(boolean enabled);
    }
}

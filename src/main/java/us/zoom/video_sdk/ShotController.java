package us.zoom.video_sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.libtools.screenshot.ShotType;

/**
 * Captures a ShotView into bitmaps, once or in a loop.
 */
public interface ShotController {
    void attach(@NonNull Context context, @NonNull FrameLayout view);

    void applyConfig(@NonNull ShotConfig config);

    void detachView(@NonNull FrameLayout view);

    void startCapture(@NonNull ShotCallback callback, @NonNull ShotType flag, boolean renderBySelf);

    void drawFrame(@Nullable ShotDrawer drawer);

    void stopCapture(boolean clearCache);

    void reset(boolean clearCache);

    /**
     * Draws the captured content into a canvas.
     */
    interface ShotDrawer {
        void doDraw(@NonNull Canvas canvas);
    }

    /**
     * Where and how to capture. A null surface or window and a width or height of -1 keep the
     * controller's current value.
     */
    class ShotConfig {
        @Nullable
        public Surface surface;
        @Nullable
        public Window window;
        public long interval = 40L;
        public int width = -1;
        public int height = -1;
        public boolean releaseCacheOnStop = false;

        @Nullable
        public Surface getSurface() {
            return surface;
        }

        @Nullable
        public Window getWindow() {
            return window;
        }

        public long getInterval() {
            return interval;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isReleaseCacheOnStop() {
            return releaseCacheOnStop;
        }
    }
}

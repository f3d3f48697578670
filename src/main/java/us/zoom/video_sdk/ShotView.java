/*
 * Is what a ShotController needs from a view: a context that may be absent, the wrapper's size, a
 * way to draw into a canvas, and a controller link that is set and cleared.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A view that a ShotController can capture.
 */
public interface ShotView {
    @Nullable
    Context getNullableContext();

    int getWrapperWidth();

    int getWrapperHeight();

    void drawContent(@NonNull Canvas canvas);

    void setShotInst(@NonNull ShotController shotController);

    void detachShotInst();
}

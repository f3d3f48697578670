/*
 * Hosts a ScreenShotRenderer in a GL surface view set up for OpenGL ES 2.0, 8-bit RGBA with a
 * 16-bit depth buffer, drawing only when requested.
 */
package us.zoom.libtools.screenshot;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.video_sdk.ScreenShotRenderer;

public class ScreenShotSurfaceView extends GLSurfaceView {
    @Nullable
    public ScreenShotRenderer renderer;

    public ScreenShotSurfaceView(Context context) {
        super(context);
    }

    public ScreenShotSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The EGL version and config must be set before setRenderer, and setRenderMode only after it,
     * as GLSurfaceView requires.
     */
    public void setupRenderer(@NonNull ScreenShotRenderer renderer) {
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(renderer);
        this.renderer = renderer;
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Nullable
    public ScreenShotRenderer getRenderer() {
        return renderer;
    }
}

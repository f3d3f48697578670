package us.zoom.internal.video;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GLSurfaceView that hosts the SDK's video rendering.
 */
public class ZPGLSurfaceView extends GLSurfaceView {
    public ZPGLSurfaceView(Context context) {
        super(context);
    }
}

// Stands in for the SDK's bundled, renamed WebRTC classes; only the members the library calls.
package sdk.android.api.org.webrtc;

import android.opengl.EGL14;

/**
 * EGL base: the default config attributes and the shared EGL context type.
 */
public interface a {
    /**
     * RGB888 for OpenGL ES 2.
     */
    int[] d = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
    };

    /**
     * An EGL context that other renderers may share.
     */
    interface a_2 {
        /**
         * The native EGL context handle.
         */
        long a();
    }
}

/*
 * Draws nothing itself. On each GL surface size change it builds a fresh external-texture
 * SurfaceTexture of that size and passes a Surface wrapping it to the SurfaceReadyCallback, so a
 * producer can draw frames into it. onDrawFrame latches the newest frame into the texture with
 * updateTexImage. createSurfaceTexture rebuilds surface, surfaceTexture, glTexture and the size
 * fields together as one unit.
 */
package us.zoom.video_sdk;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import us.zoom.core.helper.ZMLog;

public class ScreenShotRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = "ScreenShotRenderer";
    // GL_TEXTURE_EXTERNAL_OES
    public static final int TEXTURE_TARGET = 0x8D65;

    @Nullable
    public SurfaceTexture surfaceTexture = null;
    @Nullable
    public Surface surface = null;

    /**
     * Name of the GL texture behind surfaceTexture; 0 means none has been generated yet.
     */
    private int glTexture = 0;

    public int surfaceWidth;
    public int surfaceHeight;

    @NonNull
    public final SurfaceReadyCallback callback;

    public ScreenShotRenderer(@NonNull SurfaceReadyCallback callback) {
        this.callback = callback;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ZMLog.i(TAG, "onSurfaceCreated ==> ");
    }

    /**
     * Returns false until createSurfaceTexture has produced a Surface with nonzero width and
     * height. After that it re-sends the current Surface to the callback.
     */
    public boolean notifySurfaceReady() {
        if (surface != null && surfaceWidth != 0 && surfaceHeight != 0) {
            callback.onSurfaceReady(surface, surfaceWidth, surfaceHeight);
            return true;
        }
        return false;
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ZMLog.d(TAG, "onSurfaceChanged() width=%d, height=%d", width, height);
        // Runs on the GL thread with the context current, which the GLES20 calls in
        // createSurfaceTexture need.
        createSurfaceTexture(width, height);
    }

    public void onDrawFrame(GL10 gl) {
       synchronized (this) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
       }
    }

    @Nullable
    public Surface getSurface() {
        // Rebuilds a Surface lazily after releaseSurface while the SurfaceTexture still exists.
        if (surface == null && surfaceTexture != null) {
            surface = new Surface(surfaceTexture);
        }
        return surface;
    }

    public void releaseSurface() {
        if (surface != null) {
            surface.release();
        }
        surface = null;
    }

    public final void createSurfaceTexture(int width, int height) {
        // The Surface is released before its SurfaceTexture, and then the old GL texture is
        // deleted, so a resize does not keep the previous objects.
        releaseSurface();
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        if (glTexture > 0) {
            GLES20.glDeleteTextures(1, new int[] {glTexture}, 0);
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int glSurfaceTex = textures[0];
        glTexture = glSurfaceTex;
        // A name of 0 means generation failed. In that case surfaceTexture and surface stay null
        // and the callback is not invoked.
        if (glSurfaceTex > 0) {
            GLES20.glBindTexture(TEXTURE_TARGET, glSurfaceTex);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glBindTexture(TEXTURE_TARGET, 0);
            ZMLog.d(TAG, "glSurfaceTex=%d", glSurfaceTex);
            surfaceTexture = new SurfaceTexture(glSurfaceTex);
            surfaceTexture.setDefaultBufferSize(width, height);
            surfaceWidth = width;
            surfaceHeight = height;
            surface = new Surface(surfaceTexture);
            callback.onSurfaceReady(surface, surfaceWidth, surfaceHeight);
        }
    }
}

/*
 * Runs a GLSurfaceView-style render loop on a TextureView. The view listens to its own
 * SurfaceTexture callbacks and passes each one to a single HandlerThread, so every EGL and
 * renderer call runs on that thread in the order it was posted. setRenderer starts the thread.
 * onSurfaceTextureAvailable builds the EGL state and draws the first frame. requestRender or
 * continuous mode posts mDrawTask. A destroyed texture blocks its caller, up to a timeout, while
 * the GL thread lets go of the surface. Detaching from the window releases everything and quits
 * the looper. The EGL fields are read and written only inside tasks posted to that thread.
 */
package us.zoom.internal.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import us.zoom.core.helper.ZMLog;

/**
 * A TextureView that renders with OpenGL ES 2 the way GLSurfaceView does: its own GL thread holds
 * an EGL context and a window surface on the view's SurfaceTexture, runs queued events, and calls
 * the renderer on request or continuously. With preserveEGLContextOnPause the context outlives a
 * destroyed texture; it always goes when the view leaves its window.
 */
public class ZPGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "ZPGLTextureView";
    /**
     * EGL attribute key that is passed with the value 2 when the context is created, so the
     * context is an ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Renderable-type bit that limits eglChooseConfig to configs that can render ES 2.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    /**
     * Upper bound on how long onSurfaceTextureDestroyed blocks while it waits for the GL thread;
     * once it passes, the method returns and the texture is released anyway.
     */
    private static final long SURFACE_RELEASE_TIMEOUT_MS = 1000;

    @Nullable
    private GLSurfaceView.Renderer mRenderer;
    /**
     * Volatile because the UI thread reads it (queueEvent, requestRender) and so does the GL
     * thread (mDrawTask). Detaching sets it to null, so later posts are dropped.
     */
    @Nullable
    private volatile Handler mGLHandler;
    /**
     * Volatile: setRenderMode writes it on the caller's thread and mDrawTask reads it on the GL
     * thread. The default is continuous.
     */
    private volatile int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * When true, a destroyed texture frees only the window surface. The context and the renderer's
     * GL objects then last until the next texture arrives, and onSurfaceTextureAvailable skips
     * onSurfaceCreated.
     */
    private boolean mPreserveEGLContextOnPause = false;

    // GL thread state; null: none yet
    @Nullable
    private EGL10 mEgl;
    @Nullable
    private EGLDisplay mEglDisplay;
    @Nullable
    private EGLConfig mEglConfig;
    @Nullable
    private EGLContext mEglContext;
    @Nullable
    private EGLSurface mEglSurface;
    @Nullable
    private GL10 mGL;

    /**
     * Draws one frame and swaps. It returns early when no surface exists, so draws posted before
     * the texture is available or after it is released do nothing. In continuous mode it posts
     * itself again after each swap.
     */
    private final Runnable mDrawTask = new Runnable() {
        @Override
        public void run() {
            if (mRenderer == null || mEgl == null || mEglSurface == null) {
                return;
            }
            mRenderer.onDrawFrame(mGL);
            mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
            // Read once into a local because detaching can set the field to null meanwhile; a null
            // handler ends the continuous loop.
            Handler handler = mGLHandler;
            if (mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY && handler != null) {
                handler.post(this);
            }
        }
    };

    public ZPGLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * Starting the thread here lets queued events and render requests be accepted before any
     * texture exists.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        startGLThread();
    }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        mPreserveEGLContextOnPause = preserveOnPause;
    }

    /**
     * The draw that requestRender posts starts the loop in continuous mode and gives a single
     * frame otherwise.
     */
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        requestRender();
    }

    /**
     * Runs r on the GL thread. It is dropped with no error when there is no thread, which is the
     * case before setRenderer and after a detach.
     */
    public void queueEvent(Runnable r) {
        Handler handler = mGLHandler;
        if (handler != null) {
            handler.post(r);
        }
    }

    /**
     * Removing the pending draw first folds repeated requests, made before the GL thread gets to
     * them, into one draw.
     */
    public void requestRender() {
        Handler handler = mGLHandler;
        if (handler != null) {
            handler.removeCallbacks(mDrawTask);
            handler.post(mDrawTask);
        }
    }

    /**
     * Does nothing when a thread already exists. Detaching sets mGLHandler to null, so a view
     * attached again gets a new thread here.
     */
    private void startGLThread() {
        if (mGLHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mGLHandler = new Handler(thread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, the thread restarts only if a renderer was set; the EGL state is rebuilt
        // once a texture becomes available again.
        if (mRenderer != null) {
            startGLThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // TextureView reports its texture destroyed only after this method, so the destroyed path
        // runs here while the GL thread still takes events.
        SurfaceTexture surface = getSurfaceTexture();
        if (surface != null) {
            onSurfaceTextureDestroyed(surface);
        }
        // Clearing the field first makes later queueEvent and requestRender calls do nothing. The
        // final release is queued behind any work already posted, including the release from
        // onSurfaceTextureDestroyed above, and then the looper quits so the thread ends.
        final Handler handler = mGLHandler;
        mGLHandler = null;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes true, so the context and display are destroyed whatever
                    // mPreserveEGLContextOnPause is.
                    releaseEgl(true);
                    handler.getLooper().quit();
                }
            });
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull final SurfaceTexture surface, final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Must be read before createSurface, which creates a missing context. Example:
                // with preserve on, a texture that is destroyed and then available again finds
                // mEglContext non-null, so newContext is false and the renderer gets only
                // onSurfaceChanged.
                boolean newContext = mEglContext == null;
                // When EGL setup fails, nothing is drawn, and mDrawTask stays idle because
                // mEglSurface is still null.
                if (!createSurface(surface) || mRenderer == null) {
                    return;
                }
                if (newContext) {
                    mRenderer.onSurfaceCreated(mGL, mEglConfig);
                }
                mRenderer.onSurfaceChanged(mGL, width, height);
                // Called directly rather than posted; in continuous mode this also starts the
                // repost loop.
                mDrawTask.run();
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Skipped while no surface exists, for example after setup failed; the next
                // available callback passes its own size.
                if (mRenderer != null && mEglSurface != null) {
                    mRenderer.onSurfaceChanged(mGL, width, height);
                    mDrawTask.run();
                }
            }
        });
    }

    /**
     * Waits for the GL thread to let go of the texture before it is released.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        final CountDownLatch released = new CountDownLatch(1);
        Handler handler = mGLHandler;
        // Without a GL thread, no EGL state holds this texture, and returning true lets
        // TextureView release it.
        if (handler == null) {
            return true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The context is kept only when preserve is set; the window surface always goes.
                releaseEgl(!mPreserveEGLContextOnPause);
                released.countDown();
            }
        });
        try {
            // The result of await is not checked, so the caller goes on after the release or after
            // the timeout, whichever comes first.
            released.await(SURFACE_RELEASE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again rather than losing it.
            Thread.currentThread().interrupt();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    /**
     * Builds whatever EGL state is missing, in this order: EGL instance, display, then config and
     * context, and finally a new window surface that is made current. It returns false on any
     * failure and leaves mEglSurface null. With preserve on, the display, config and context are
     * reused from one texture to the next.
     */
    private boolean createSurface(SurfaceTexture surface) {
        if (mEgl == null) {
            mEgl = (EGL10) EGLContext.getEGL();
        }
        if (mEglDisplay == null) {
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The version array is filled in by the call and never read here.
            mEgl.eglInitialize(mEglDisplay, new int[2]);
        }
        if (mEglContext == null) {
            // Asks for RGBA with 8 bits each, no depth buffer, and ES 2 rendering.
            int[] configAttribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one config is asked for; numConfigs of 0 means none matched.
            if (!mEgl.eglChooseConfig(mEglDisplay, configAttribs, configs, 1, numConfigs) || numConfigs[0] == 0) {
                ZMLog.e(TAG, "createSurface: no EGL config");
                return false;
            }
            mEglConfig = configs[0];
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
            if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
                ZMLog.e(TAG, "createSurface: eglCreateContext failed 0x%x", mEgl.eglGetError());
                // Reset to null so the next available texture tries again to create the context.
                mEglContext = null;
                return false;
            }
            mGL = (GL10) mEglContext.getGL();
        }
        // Each texture gets a new window surface, because releaseEgl destroyed the previous one.
        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, null);
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE
                || !mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            ZMLog.e(TAG, "createSurface: EGL surface failed 0x%x", mEgl.eglGetError());
            mEglSurface = null;
            return false;
        }
        return true;
    }

    /**
     * The renderer hears of a context loss while the context is still current.
     */
    private void releaseEgl(boolean withContext) {
        if (mEgl == null) {
            return;
        }
        boolean hasContext = withContext && mEglContext != null;
        if (hasContext && mRenderer instanceof VideoRenderer) {
            ((VideoRenderer) mRenderer).beforeGLContextDestroyed();
        }
        if (mEglSurface != null) {
            // Unbinds the surface before destroying it, so it is freed now rather than once it
            // stops being current.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglSurface = null;
        }
        if (hasContext) {
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEglContext = null;
            // The display is terminated together with the context, so the next createSurface
            // initialises it again. When only the surface is released, the display stays
            // initialised.
            mEgl.eglTerminate(mEglDisplay);
            mEglDisplay = null;
        }
    }
}

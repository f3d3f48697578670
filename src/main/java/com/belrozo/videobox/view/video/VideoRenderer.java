package com.belrozo.videobox.view.video;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.video.BaseSDKVideoView;

/**
 * GL renderer of one video view (one render group of the native engine). The view's GL thread
 * calls the GLSurfaceView.Renderer callbacks, which reach the subclass through
 * onGLSurfaceCreated / onGLSurfaceChanged / onDrawFrame(GL10, VideoRenderer); each frame first
 * lets the engine run the group's GL work and draw its units (nativeGLRun). While started, the
 * renderer asks the view for a frame fps times a second.
 */
public abstract class VideoRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "VideoRenderer";

    protected BaseSDKVideoView mGLView;
    protected int mGroupIndex;
    private volatile boolean mInitialized = false;
    private long mFrameIntervalMs = 40;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRequestRenderTask = new Runnable() {
        @Override
        public void run() {
            mGLView.requestRender();
            mHandler.postDelayed(this, mFrameIntervalMs);
        }
    };

    public VideoRenderer(BaseSDKVideoView glView, int groupIndex) {
        mGLView = glView;
        mGroupIndex = groupIndex;
    }

    /**
     * Runs the GL work the engine queued for the group and draws the group's units; GL thread only.
     */
    public native void nativeGLRun(int groupIndex);

    /**
     * Drops the engine's render group and its GL resources; GL thread only.
     */
    public native void nativeRemoveGroup(int groupIndex);

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onGLSurfaceCreated();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        onGLSurfaceChanged(width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (mInitialized) {
            nativeGLRun(mGroupIndex);
        }
        onDrawFrame(gl, this);
    }

    /**
     * A new GL context: the group must be initialized again on it.
     */
    public void onGLSurfaceCreated() {
        mInitialized = false;
    }

    public abstract void onGLSurfaceChanged(int width, int height);

    public abstract void onDrawFrame(GL10 gl, VideoRenderer renderer);

    public void beforeGLContextDestroyed() {
        mInitialized = false;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void initialize() {
        ZMLog.i(TAG, "initialize group=%d", mGroupIndex);
        mInitialized = true;
    }

    /**
     * Told the GL thread before a clean-up runs the group's native calls; nothing here reads it.
     */
    public void setGlThreadId(long threadId) {
    }

    public void startRenderer(float fps) {
        mFrameIntervalMs = Math.max(1, Math.round(1000 / fps));
        mHandler.removeCallbacks(mRequestRenderTask);
        mHandler.post(mRequestRenderTask);
    }

    public void stopRenderer() {
        mHandler.removeCallbacks(mRequestRenderTask);
    }
}

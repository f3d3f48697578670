/*
 * Wraps raw I420 planes as VideoFrame objects for eglRenderer and relays surface lifecycle events
 * from a SurfaceView or TextureView. Callers set up eglRenderer through init, attach a view with
 * setRenderView so that this object receives the view's callbacks, and then call start. Frames and
 * clear requests are dropped while mStarted is false. Each surface callback first passes the
 * surface to eglRenderer or waits on it, then forwards the event to the optional listener. The
 * buffer type is a plain stored int, and reading it before it is set throws an exception.
 */
package us.zoom.rawdatarender;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import sdk.android.api.org.webrtc.RendererCommon;
import sdk.android.api.org.webrtc.VideoFrame;
import sdk.android.api.org.webrtc.a;
import sdk.android.api.org.webrtc.d;
import sdk.android.api.org.webrtc.e;
import sdk.android.api.org.webrtc.f;

import us.zoom.video_sdk.ThreadUtils;

public class BaseRawDataRenderer implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private static final String TAG = BaseRawDataRenderer.class.getSimpleName();
    /**
     * Listeners that are told of each event after this class has handled it. Either may be null,
     * in which case forwarding is skipped.
     */
    private SurfaceHolder.Callback mSurfaceViewListener;
    private TextureView.SurfaceTextureListener mSurfaceTextureListener;
    private final d eglRenderer;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    /**
     * Gates drawing and clearing only. start and stop flip this flag without making any call on
     * eglRenderer.
     */
    private boolean mStarted = false;
    /**
     * -1 marks the buffer type as unset, and getBufferType throws until setBufferType replaces it.
     */
    private int mBufferType = -1;
    public BaseRawDataRenderer(final String name) {
        eglRenderer = new d(name);
    }

    private void drawI420Frame(
            final ByteBuffer bufferY, final ByteBuffer bufferU, final ByteBuffer bufferV, int width,
            int height, int rotation, long captureTime) {
        // I420 chroma planes are half width. A 640-wide frame uses Y stride 640 and U/V stride
        // 320. For an odd width such as 641, the chroma width rounds up to 321.
        int strideUV = (width + 1) / 2;
        // The Y stride is the width itself, so the planes must be packed with no row padding. A
        // 640x480 frame therefore needs 640*480 luma bytes and 320*240 bytes for each chroma
        // plane.
        f buffer =
                f.a(width, height, bufferY, width, bufferU, strideUV, bufferV, strideUV, null);
        final VideoFrame videoFrame = new VideoFrame(buffer, rotation, captureTime);
        eglRenderer.b(videoFrame);
        buffer.release();
    }
    public d getEglRender() {
        return eglRenderer;
    }
    public long getEGLContextHandle() {
        return eglRenderer.c().a();
    }

    /**
     * Default overload. It passes a.d and a fresh e where the three-argument form lets the caller
     * pick both.
     */
    public void init(a.a_2 sharedContext) {
        init(sharedContext, a.d, new e());
    }

    public void init(a.a_2 sharedContext, int[] configAttributes, RendererCommon.b drawer) {
        eglRenderer.a(sharedContext, configAttributes, drawer);
    }
    /**
     * Must run on the main thread. This object, not the listener, is added to the holder, so the
     * listener hears of surface events only through the forwarding methods below.
     */
    public void setRenderView(SurfaceView v, SurfaceHolder.Callback listener) {
        ThreadUtils.checkIsOnMainThread();
        mSurfaceView = v;
        mSurfaceViewListener = listener;
        v.getHolder().addCallback(this);
    }
    /**
     * TextureView keeps a single SurfaceTextureListener, so this call replaces any listener
     * already set on the view.
     */
    public void setRenderView(TextureView v, TextureView.SurfaceTextureListener listener) {
        ThreadUtils.checkIsOnMainThread();
        mTextureView = v;
        mSurfaceTextureListener = listener;
        v.setSurfaceTextureListener(this);
    }
    /**
     * Ignored before start and after stop, the same as frames.
     */
    public void clearImage() {
        if (mStarted) {
            eglRenderer.a();
        }
    }
    public void clearImage(final float r, final float g, final float b, final float a) {
        if (mStarted) {
            eglRenderer.a(r, g, b, a);
        }
    }

    public void setBufferType(RawDataBufferType type) {
        this.mBufferType = type.intValue();
    }

    /**
     * Leaves mStarted untouched.
     */
    public void release() {
        eglRenderer.g();
    }

    /**
     * Always reports success; nothing here can fail.
     */
    public boolean start() {
        mStarted = true;
        return true;
    }
    public void stop() {
        mStarted = false;
    }

    /**
     * Frames that arrive while stopped are dropped, not queued for later.
     */
    public void drawI420YUV(ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane, int width,
                            int height, int rotation, long timestamp) {
        if (mStarted) {
            drawI420Frame(yPlane, uPlane, vPlane, width, height, rotation, timestamp);
        }
    }

    /**
     * Throws IllegalArgumentException instead of returning the -1 sentinel.
     */
    public int getBufferType() {
        if (mBufferType == -1) {
            throw new IllegalArgumentException("Video Buffer type is not set");
        }
        return mBufferType;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ThreadUtils.checkIsOnMainThread();
        // The Surface reaches eglRenderer before the listener runs, so the listener is notified
        // only after the renderer already holds the surface.
        eglRenderer.a(holder.getSurface());
        if (mSurfaceViewListener != null) {
            mSurfaceViewListener.surfaceCreated(holder);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
        if (mSurfaceViewListener != null) {
            mSurfaceViewListener.surfaceChanged(holder, format, width, height);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ThreadUtils.checkIsOnMainThread();
        // Only the runnable queued through eglRenderer.b counts the latch down. The latch is then
        // handed to ThreadUtils.executeUninterruptibly, and the listener hears of the loss only
        // after that call returns.
        final CountDownLatch completionLatch = new CountDownLatch(1);
        eglRenderer.b(new Runnable() {
            @Override
            public void run() {
                completionLatch.countDown();
            }
        });
        ThreadUtils.executeUninterruptibly(new ThreadUtils.LatchAwait(completionLatch));
        // A null listener is skipped, but the wait above happens either way.
        if (mSurfaceViewListener != null) {
            mSurfaceViewListener.surfaceDestroyed(holder);
        }
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
        // Same order as surfaceCreated: eglRenderer gets the SurfaceTexture first, then the
        // listener is notified.
        eglRenderer.a(surface);
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Unlike the other texture callbacks, there is no main-thread check here and no call on
        // eglRenderer.
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        ThreadUtils.checkIsOnMainThread();
        // Same wait-then-notify sequence as surfaceDestroyed: the main thread blocks until the
        // runnable queued on eglRenderer counts the latch down.
        final CountDownLatch completionLatch = new CountDownLatch(1);
        eglRenderer.b(new Runnable() {
            @Override
            public void run() {
                completionLatch.countDown();
            }
        });
        ThreadUtils.executeUninterruptibly(new ThreadUtils.LatchAwait(completionLatch));
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureDestroyed(surface);
        }
        // The listener's return value is ignored. Returning true tells TextureView to release the
        // SurfaceTexture itself after this callback.
        return true;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mSurfaceTextureListener != null) {
            mSurfaceTextureListener.onSurfaceTextureUpdated(surface);
        }
    }
}

/*
 * A TextureView counterpart of ZoomSurfaceViewRender that owns one BaseRawDataRenderer and passes
 * drawing, clearing and lifecycle calls through to it. The constructors make the renderer this
 * view's only SurfaceTextureListener and register this view as the renderer's forward target.
 * Calling setSurfaceTextureListener on this view again would therefore cut the renderer off from
 * surface events. init stores the EGL context and the optional config and drawer, initRender hands
 * them on, and startRender enables drawing. onLayout sends the view's width-to-height ratio to
 * eglRenderer.
 */
package us.zoom.rawdatarender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.nio.ByteBuffer;

import sdk.android.api.org.webrtc.RendererCommon;
import sdk.android.api.org.webrtc.a;

import us.zoom.video_sdk.ThreadUtils;

public class ZoomTextureViewRender extends TextureView implements BaseZoomRawDataEvent, TextureView.SurfaceTextureListener {
    /**
     * Model values a caller can give setVideoAspectModel, which forwards the int unchanged.
     */
    public static final int VideoAspect_Full_Filled = 0;
    public static final int VideoAspect_Original = 1;
    /**
     * Passed as the renderer's name, which is its only use in this class.
     */
    private static final String TAG = "ZoomSurfaceViewRender";
    private BaseRawDataRenderer mRender;
    /**
     * Set by init and read only in initRender. They stay null if init is never called.
     */
    private a.a_2 mEglContext;
    private int[] mConfigAttributes;
    private RendererCommon.b mDrawer;
    public ZoomTextureViewRender(Context context) {
        super(context);
        mRender = new BaseRawDataRenderer(TAG);
        // The renderer, not this view, becomes the view's SurfaceTextureListener, and it forwards
        // each texture event to the empty methods below.
        mRender.setRenderView(this, this);
    }
    public ZoomTextureViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRender = new BaseRawDataRenderer(TAG);
        mRender.setRenderView(this, this);
    }

    @Override
    public void clearImage() {
        mRender.clearImage();
    }
    @Override
    public void clearImage(final float r, final float g, final float b, final float a) {
        mRender.clearImage(r, g, b, a);
    }

    public void init(a.a_2 sharedContext) {
        mEglContext = sharedContext;
    }
    public void init(a.a_2 sharedContext, int[] configAttributes, RendererCommon.b drawer) {
        mEglContext = sharedContext;
        mConfigAttributes = configAttributes;
        mDrawer = drawer;
    }

    public long getEGLContextHandle() {
        return mRender.getEGLContextHandle();
    }

    public void setBufferType(RawDataBufferType type) {
        mRender.setBufferType(type);
    }

    public void setMirror(boolean layoutMirror) {
        mRender.getEglRender().a(layoutMirror);
    }
    public boolean initRender() {
        // The custom config is used only when both the attributes and the drawer are non-null.
        // Otherwise the default overload runs with the stored context alone.
        if (mConfigAttributes != null && mDrawer != null) {
            mRender.init(mEglContext, mConfigAttributes, mDrawer);
        } else {
            mRender.init(mEglContext);
        }
        // Always true, whichever branch ran.
        return true;
    }
    public boolean startRender() {
        return mRender.start();
    }
    public void stopRender() {
        mRender.stop();
    }
    public void release() {
        mRender.release();
    }

    public void drawI420YUV(ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane, int width,
                            int height, int rotation, long timestamp) {
        mRender.drawI420YUV(yPlane, uPlane, vPlane, width, height, rotation, timestamp);
    }
    public int getBufferType() {
        // The renderer throws IllegalArgumentException itself when no type has been set.
        int buffer = mRender.getBufferType();
        if (buffer != -1) {
            return buffer;
        }
        throw new IllegalArgumentException("Buffer type is not set");
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The renderer discards this value and returns true to TextureView itself, so returning
        // false here does not keep the SurfaceTexture alive.
        return false;
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        ThreadUtils.checkIsOnMainThread();
        final float surfaceWidth = right - left;
        final float surfaceHeight = bottom - top;
        // Example: a 1920x1080 layout gives 1920/1080 ≈ 1.778. A zero height gives Infinity or NaN
        // rather than an exception.
        float surfaceRatio = surfaceWidth * 1.0f / surfaceHeight;
        setLayoutAspectRatio(surfaceRatio);
    }

    public void setLayoutAspectRatio(float ratio) {
        mRender.getEglRender().b(ratio);
    }

    public void setVideoAspectModel(int model) {
        mRender.getEglRender().a(model);
    }
}

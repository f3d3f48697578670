/*
 * Wraps a video render view inside a FrameLayout. Each constructor picks a texture-backed or a
 * surface-backed render view, from a flag or from the render_textureView XML attribute.
 * createRenderView then builds that view, setupRender attaches an SDKVideoRender and stores it as
 * a view tag, and the render view is added as the only child. The renderTextureView field stays
 * shared state that later calls check before casting renderView to the surface type.
 */
package us.zoom.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.zoom.internal.video.BaseSDKVideoView;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoSurfaceView;
import us.zoom.internal.video.SDKVideoTextureView;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.ZPGLSurfaceView;
import us.zoom.internal.video.ZPGLTextureView;
import us.zoom.videomeetings.R;

public class ZoomVideoSDKVideoView extends FrameLayout {
	public static final String TAG = "ZoomVideoSDKVideoView";
    public boolean renderTextureView = false;
    public BaseSDKVideoView renderView;
    public SDKVideoRender videoRender;
    public boolean  initialized = false;
    
    /**
     * Defaults to a surface-backed render view, since renderTextureView stays false.
     */
    public ZoomVideoSDKVideoView(Context context) {
        super(context);
        createRenderView(context ,false);
    }

    public ZoomVideoSDKVideoView(Context context,  boolean isRenderTextureView) {
        super(context);
        renderTextureView = isRenderTextureView;
        createRenderView(context, isRenderTextureView);
    }

    public ZoomVideoSDKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before createRenderView, which is passed the flag this sets from XML.
        readAttributes(context, attrs);
        createRenderView(context, renderTextureView);
    }

    public ZoomVideoSDKVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        createRenderView(context, renderTextureView);
    }


    /**
     * Only the surface-backed render view takes Z-order settings; with a texture view this call
     * does nothing.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (!renderTextureView) {
            ((SDKVideoSurfaceView)renderView).setZOrderMediaOverlay(isMediaOverlay);
        }
    }


    public void setZOrderOnTop(boolean onTop) {
        if (!renderTextureView) {
            ((SDKVideoSurfaceView)renderView).setZOrderOnTop(onTop);
        }
    }

    /*
     *  switch to the given video level at the point (x, y)
     */

     public void switchToLevel(float level, float x, float y) {
       // Delegates to the SDKVideoUnitMgr singleton; no state of this view is passed or used.
       SDKVideoUnitMgr.getInstance().switchToLevel(level, x, y);
     }





    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ZoomVideoSDKVideoView);
        // A missing attribute means false, giving a surface-backed view; recycle releases the
        // TypedArray once the flag is read.
        renderTextureView = arr.getBoolean(R.styleable.ZoomVideoSDKVideoView_render_textureView, false);
        arr.recycle();
    }

    public final void createRenderView(Context context, boolean isRenderTextureView) {
        if (isRenderTextureView) {
            renderView = new SDKVideoTextureView(context);
        }
        else {
          renderView = new SDKVideoSurfaceView(context);
        }
        // setupRender reads renderView, so it has to follow the assignment above; the child is
        // added only after its renderer is attached.
        setupRender();
        this.addView((View) renderView);
    }

    public final void setupRender() {
       // The renderer is keyed by the render view's hashCode and stored as a tag under
       // SDKVideoRender.KEY_TAG, so it can be looked up from this layout.
       videoRender = new SDKVideoRender(renderView, renderView.hashCode(), this);
       setTag(SDKVideoRender.KEY_TAG, videoRender);
        if (renderView instanceof ZPGLSurfaceView) {
            SDKVideoSurfaceView surfaceView = (SDKVideoSurfaceView)renderView;

            surfaceView.setVideoRender(videoRender);
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        else if (renderView instanceof ZPGLTextureView) {
            SDKVideoTextureView textureView = (SDKVideoTextureView)renderView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Applied only on API level HONEYCOMB or later.
                textureView.setPreserveEGLContextOnPause(true);
            }
            textureView.setVideoRender(videoRender);

           // Both branches make the render view fill this layout.
           textureView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }


    }
}

package us.zoom.internal.video;

import android.content.Context;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import us.zoom.internal.SDKMainHandler;

/**
 * Surface-view host of a video view: GLES 2 rendering through SDKVideoRender. Unit work is posted
 * to the main thread; a lost surface reaches the render on the GL thread before the surface goes.
 */
public class SDKVideoSurfaceView extends ZPGLSurfaceView implements BaseSDKVideoView {
    @Nullable
    private SDKVideoRender mVideoRender;

    public SDKVideoSurfaceView(Context context) {
        super(context);
    }

    public void setVideoRender(SDKVideoRender render) {
        mVideoRender = render;
        setEGLContextClientVersion(2);
        setRenderer(render);
    }

    @Override
    public void postRun(Runnable task) {
        SDKMainHandler.getInstance().post(task);
    }

    @Override
    public void setSDKRenderMode(int renderMode) {
        setRenderMode(renderMode);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        final SDKVideoRender render = mVideoRender;
        if (render != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    render.onSurfaceDestroyed();
                }
            });
        }
        super.surfaceDestroyed(holder);
    }
}

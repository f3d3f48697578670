package us.zoom.internal.video;

import android.content.Context;
import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.internal.SDKMainHandler;

/**
 * Texture-view host of a video view: GLES 2 rendering through SDKVideoRender on the view's own GL
 * thread. Unit work is posted to the main thread; a destroyed texture reaches the render's
 * Listener on the GL thread before the EGL surface goes.
 */
public class SDKVideoTextureView extends ZPGLTextureView implements BaseSDKVideoView {

    public interface Listener {
        void onSurfaceDestroyed();
    }

    @Nullable
    private Listener mListener;

    public SDKVideoTextureView(Context context) {
        super(context);
    }

    public void setVideoRender(SDKVideoRender render) {
        mListener = render;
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
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        final Listener listener = mListener;
        if (listener != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    listener.onSurfaceDestroyed();
                }
            });
        }
        return super.onSurfaceTextureDestroyed(surface);
    }
}

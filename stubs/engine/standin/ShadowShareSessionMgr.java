/*
 * Keeps the share session in ShareService's static fields instead of native code. Frames from
 * setCaptureFrameImpl and setCaptureFrameBufferImpl are only counted, with their stride and first
 * pixel kept, and a new width or height goes to ShareService.sizeChanged. Renderers are plain
 * entries in ShareService.renderers, so prepareRenderer and destroyRenderer only check that the
 * handle is known, and showShareContentImpl records the shown source id instead of drawing it.
 */
package standin;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import us.zoom.internal.JNIOutPut;
import us.zoom.internal.share.ShareSessionMgr;

/**
 * Stands in for the SDK's native engine: the share session's natives. It takes the frames of my
 * share (their size is my share's content size) and keeps the renderers that show shares.
 */
@Implements(value = ShareSessionMgr.class, isInAndroidSdk = false)
public class ShadowShareSessionMgr {

    /** The camera shares without frames from Java; a change of source changes my share's content. */
    @Implementation
    protected boolean setCaptureObjectImpl(boolean isScreen, boolean isCamera) {
        ShareService.Share share = ShareService.myShare;
        if (share == null) {
            return false;
        }
        ShareService.captureScreen = isScreen;
        ShareService.captureCamera = isCamera;
        int type = isCamera ? ShareService.TYPE_CAMERA : ShareService.TYPE_NORMAL;
        if (share.type != type) {
            share.type = type;
            long userHandle = share.user.handle;
            Engine.emit(d -> d.onShareContentChanged(userHandle, share.handle));
        }
        return true;
    }

    @Implementation
    protected boolean setCaptureFrameImpl(Bitmap bitmap) {
        if (!takesFrames()) {
            return false;
        }
        frameTaken(bitmap.getWidth(), bitmap.getHeight(), bitmap.getRowBytes(), bitmap.getPixel(0, 0));
        return true;
    }

    /** RGBA rows; the first pixel is kept as ARGB. */
    @Implementation
    protected boolean setCaptureFrameBufferImpl(int width, int height, int rowStride, ByteBuffer buffer) {
        if (!takesFrames() || rowStride < width * 4 || buffer.capacity() < rowStride * (height - 1) + width * 4) {
            return false;
        }
        int pixel = (buffer.get(3) & 255) << 24 | (buffer.get(0) & 255) << 16 | (buffer.get(1) & 255) << 8 | (buffer.get(2) & 255);
        frameTaken(width, height, rowStride, pixel);
        return true;
    }

    private static boolean takesFrames() {
        return ShareService.myShare != null && !ShareService.paused && !ShareService.captureCamera;
    }

    private static void frameTaken(int width, int height, int stride, int firstPixel) {
        ShareService.frames++;
        ShareService.frameStride = stride;
        ShareService.firstPixel = firstPixel;
        ShareService.Share share = ShareService.myShare;
        if (share.width != width || share.height != height) {
            ShareService.sizeChanged(share, width, height);
        }
    }

    @Implementation
    protected void getShareDataResolutionImpl(int shareSourceId, JNIOutPut out) {
        ShareService.Share share = ShareService.shareBySource(shareSourceId);
        if (share != null) {
            out.width = share.width;
            out.height = share.height;
        }
    }

    @Implementation
    protected long getShareSenderUserIDImpl(int shareSourceId) {
        ShareService.Share share = ShareService.shareBySource(shareSourceId);
        return share == null ? 0 : share.user.id;
    }

    @Implementation
    protected long createRendererInfo(int groupIndex, int viewWidth, int viewHeight, int posX, int posY, int width, int height) {
        ShareService.Renderer renderer = new ShareService.Renderer();
        long handle = Engine.newHandle();
        ShareService.renderers.put(handle, renderer);
        updateRendererInfo(handle, viewWidth, viewHeight, posX, posY, width, height);
        return handle;
    }

    @Implementation
    protected boolean prepareRenderer(long renderInfo) {
        return ShareService.renderers.containsKey(renderInfo);
    }

    @Implementation
    protected boolean updateRendererInfo(long renderInfo, int viewWidth, int viewHeight, int posX, int posY, int width, int height) {
        ShareService.Renderer renderer = ShareService.renderers.get(renderInfo);
        if (renderer == null) {
            return false;
        }
        renderer.left = posX;
        renderer.top = posY;
        renderer.width = width;
        renderer.height = height;
        return true;
    }

    @Implementation
    protected boolean destroyRenderer(long renderInfo) {
        return ShareService.renderers.containsKey(renderInfo);
    }

    @Implementation
    protected boolean destroyRendererInfo(long renderInfo) {
        return ShareService.renderers.remove(renderInfo) != null;
    }

    /**
     * Without multi-share one renderer at a time shows a share: another subscription fails with
     * reason 17 (has subscribed one share).
     */
    @Implementation
    protected boolean showShareContentImpl(long renderInfo, int shareSourceId, boolean show) {
        ShareService.Renderer renderer = ShareService.renderers.get(renderInfo);
        if (renderer == null) {
            return false;
        }
        if (!show) {
            renderer.sourceId = 0;
            return true;
        }
        ShareService.Share share = ShareService.shareBySource(shareSourceId);
        if (share == null) {
            return false;
        }
        if (!ShareService.multiShare) {
            for (ShareService.Renderer other : ShareService.renderers.values()) {
                if (other != renderer && other.sourceId != 0) {
                    share.subscribeFailReason = 17;
                    long userHandle = share.user.handle;
                    Engine.emitInternal(e -> e.onRawdataSubscribeVideoFail(1, 17, 0, userHandle, renderInfo));
                    Engine.emitInternal(e -> e.onShareCanvasSubscribeFail(userHandle, renderInfo, share.handle));
                    return false;
                }
            }
        }
        renderer.sourceId = shareSourceId;
        if (share.width > 0) {
            // The size of the share is known here with its first frame.
            ShareService.sizeChanged(share, share.width, share.height);
        }
        return true;
    }

    @Implementation
    protected boolean destAreaChangedImpl(long renderInfo, int left, int top, int width, int height) {
        ShareService.Renderer renderer = ShareService.renderers.get(renderInfo);
        if (renderer == null) {
            return false;
        }
        renderer.destArea = new int[]{left, top, width, height};
        return true;
    }
}

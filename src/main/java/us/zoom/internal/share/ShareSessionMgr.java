package us.zoom.internal.share;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.belrozo.nydus.VideoSize;

import java.nio.ByteBuffer;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.JNIOutPut;
import us.zoom.internal.video.RendererUnitInfo;
import us.zoom.internal.video.SDKShareUnit;

/**
 * Share Session Manager: hands my captured share frames to the engine and renders received
 * shares into share units.
 */
public class ShareSessionMgr {
    private static final String TAG = "ShareSessionMgr";
    private static ShareSessionMgr shareSessionMgr;

    @NonNull
    public static synchronized ShareSessionMgr getInstance() {
        if (shareSessionMgr == null) {
            shareSessionMgr = new ShareSessionMgr();
        }
        return shareSessionMgr;
    }

    private native boolean setCaptureObjectImpl(boolean isScreen, boolean isCamera);

    private native boolean setCaptureFrameImpl(Bitmap bitmap);

    private native boolean setCaptureFrameBufferImpl(int width, int height, int rowStride, ByteBuffer buffer);

    private native void getShareDataResolutionImpl(int shareSourceId, JNIOutPut out);

    private native long getShareSenderUserIDImpl(int shareSourceId);

    private native long createRendererInfo(int groupIndex, int viewWidth, int viewHeight, int posX, int posY, int width, int height);

    private native boolean prepareRenderer(long renderInfo);

    private native boolean updateRendererInfo(long renderInfo, int viewWidth, int viewHeight, int posX, int posY, int width, int height);

    private native boolean destroyRenderer(long renderInfo);

    private native boolean destroyRendererInfo(long renderInfo);

    private native boolean showShareContentImpl(long renderInfo, int shareSourceId, boolean show);

    private native void clearRendererImpl(long renderInfo);

    private native void glViewSizeChangedImpl(long renderInfo, int width, int height);

    private native boolean destAreaChangedImpl(long renderInfo, int left, int top, int width, int height);

    /**
     * Tells the engine where my share frames come from: the screen (setCaptureFrame with a
     * buffer), my camera (no frames from Java), or else bitmaps of a view (setCaptureFrame with a
     * bitmap).
     */
    public boolean setCaptureObject(boolean isScreen, boolean isCamera) {
        return setCaptureObjectImpl(isScreen, isCamera);
    }

    /**
     * The bitmap is reused by the caller for the next frame, so the engine takes its pixels now.
     */
    public boolean setCaptureFrame(@NonNull Bitmap bitmap) {
        return setCaptureFrameImpl(bitmap);
    }

    /**
     * RGBA_8888 rows of width pixels, rowStride bytes apart.
     */
    public boolean setCaptureFrame(int width, int height, int rowStride, @NonNull ByteBuffer buffer) {
        return setCaptureFrameBufferImpl(width, height, rowStride, buffer);
    }

    /**
     * 0x0 while the size of the source is not known.
     */
    @NonNull
    public VideoSize getShareDataResolution(int shareSourceId) {
        JNIOutPut out = new JNIOutPut();
        getShareDataResolutionImpl(shareSourceId, out);
        return new VideoSize(out.width, out.height);
    }

    public long getShareSenderUserID(int shareSourceId) {
        return getShareSenderUserIDImpl(shareSourceId);
    }

    public SDKShareUnit createSDKShareUnit(int viewWidth, int viewHeight, RendererUnitInfo unitInfo, int indexOfGroup) {
        // Null when the native handle comes back as 0 or preparation fails, as for video units.
        SDKShareUnit shareUnit = null;
        long renderInfo = createRendererInfo(indexOfGroup, viewWidth, viewHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height);
        ZMLog.i(TAG, "createSDKShareUnit: renderInfo=0x%08x, viewWidth=%d, viewHeight=%d, groupIndex=%d", renderInfo, viewWidth, viewHeight, indexOfGroup);
        if (renderInfo != 0L) {
            if (prepareRenderer(renderInfo)) {
                shareUnit = new SDKShareUnit(renderInfo, unitInfo, viewWidth, viewHeight);
            } else {
                ZMLog.e(TAG, "createSDKShareUnit: prepareRenderer failed");
                destroyRendererInfo(renderInfo);
            }
        }
        return shareUnit;
    }

    public void destroySDKShareUnit(@NonNull SDKShareUnit unit) {
        long renderInfo = unit.getRendererInfo();
        ZMLog.i(TAG, "destroySDKShareUnit: renderInfo=0x%08x", renderInfo);
        destroyRenderer(renderInfo);
        destroyRendererInfo(renderInfo);
    }

    public boolean showShareContent(long renderInfo, int shareSourceId, boolean show) {
        return showShareContentImpl(renderInfo, shareSourceId, show);
    }

    public boolean updateUnitLayout(long renderInfo, @NonNull RendererUnitInfo unitInfo, int viewWidth, int viewHeight) {
        return updateRendererInfo(renderInfo, viewWidth, viewHeight, unitInfo.left, unitInfo.top, unitInfo.width, unitInfo.height);
    }

    public void clearRenderer(long renderInfo) {
        clearRendererImpl(renderInfo);
    }

    public void glViewSizeChanged(long renderInfo, int width, int height) {
        glViewSizeChangedImpl(renderInfo, width, height);
    }

    public boolean destAreaChanged(long renderInfo, int left, int top, int width, int height) {
        return destAreaChangedImpl(renderInfo, left, top, width, height);
    }
}

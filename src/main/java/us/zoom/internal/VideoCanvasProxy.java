/*
 * Implements the SDK video canvas for one video or share stream by binding a view's SDKVideoRender
 * to a user or to a native handle. A canvas is backed by a ZoomVideoSDKUserImpl, a multi-stream
 * pipe handle or a native share-action handle, and isValid rejects calls once all three are
 * absent, which is the state onRemovePipe leaves. subscribe finds the render stored in the view's
 * tag, drops any earlier binding, then subscribes either share or video. unSubscribe releases the
 * binding and, for share canvases, cleans up annotation and share network status. isSubscribed
 * records the outcome and gates setResolution.
 */
package us.zoom.internal;

import android.widget.FrameLayout;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKCanvasType;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class VideoCanvasProxy implements ZoomVideoSDKVideoCanvas{

    /**
     * Set only by the first constructor; when present it takes priority over cmmUserId and the
     * handles in getCanvasUserId, getVideoStatus and getShareStatus.
     */
    private ZoomVideoSDKUserImpl user;

    /**
     * Native pipe handle, 0 meaning none; cleared by onRemovePipe.
     */
    private long multiStreamPipe;

    /**
     * Native share-action handle, 0 when absent; a share subscription binds to the share source id
     * read from it.
     */
    private long nativeShareAction;

    private int cmmUserId;

    /**
     * True after a successful subscribe until the next unSubscribe call; it does not record which
     * view was subscribed.
     */
    private boolean isSubscribed = false;

    /**
     * Fixed at construction; picks share or video in subscribe and getCanvasType, and makes
     * setResolution and setAspectMode return Errors_Wrong_Usage.
     */
    private boolean isShare =false;

    public VideoCanvasProxy(boolean isShare, ZoomVideoSDKUserImpl u){
        this.isShare = isShare;
        user = u;
    }

    public VideoCanvasProxy(boolean isShare, int cmmUserId, long multiStreamPipe){
        this.isShare = isShare;
        this.cmmUserId = cmmUserId;
        this.multiStreamPipe = multiStreamPipe;
    }

    public VideoCanvasProxy(boolean isShare, int cmmUserId, long multiStreamPipe, long nativeShareAction){
        this.isShare = isShare;
        this.cmmUserId = cmmUserId;
        this.multiStreamPipe = multiStreamPipe;
        this.nativeShareAction = nativeShareAction;
    }

    /**
     * Valid when at least one backing source exists: a non-null user, a non-zero pipe or a
     * non-zero share action. Example: after onRemovePipe all three are cleared, so every public
     * method that checks this returns Errors_Wrong_Usage or null.
     */
    private boolean isValid(){
        if(user == null && 0 == multiStreamPipe){
            if (0L == nativeShareAction) {
                return false;
            }
        }
        return true;
    }

    /**
     * Acts only for share canvases with a positive source id: it casts the share helper to
     * ZoomVideoSDKShareHelperImpl to reach the internal annotation helper and passes that helper
     * to ZoomVideoSDKImpl for cleanup.
     */
    private void destroyAnnotate(long subscribeShareSourceId) {
        if (getCanvasType() == ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_ShareData &&
                subscribeShareSourceId > 0) {

            ZoomVideoSDKShareHelper shareHelper = ZoomVideoSDK.getInstance().getShareHelper();

            if (shareHelper != null) {

                ZoomVideoSDKAnnotationHelper annotationHelper = ((ZoomVideoSDKShareHelperImpl) shareHelper).getInternalAnnotateHelper();
                if (annotationHelper != null) {

                    ((ZoomVideoSDKImpl) ZoomVideoSDK.getInstance()).onAnnotationHelperCleanUp(annotationHelper);
                }
            }
        }
    }

    /**
     * Uses the same share-canvas and positive-id guard as destroyAnnotate, then calls the native
     * reset with fixed false and true arguments.
     */
    private void resetShareNetworkStatus(long subscribeShareSourceId) {
        if (getCanvasType() == ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_ShareData &&
                subscribeShareSourceId > 0L) {
            IZoomVideoSDK.resetShareNetworkStatus(false, true);
        }
    }

    public void setNativeShareAction(long shareAction) {
        nativeShareAction = shareAction;
    }

    /**
     * Detaches the canvas from every backing source, so isValid turns false; cmmUserId and
     * isSubscribed keep their values.
     */
    public void onRemovePipe() {
        user = null;
        multiStreamPipe = 0;
        nativeShareAction = 0;
    }

    public long getMultiStreamPipe() {
        return multiStreamPipe;
    }

    /**
     * With a user, the id comes from the native mapping of the user's handle. Otherwise it is the
     * id given at construction, so a user-backed canvas returns the field default 0 after
     * onRemovePipe.
     */
    public int getCanvasUserId() {
        if (user == null) {
            return cmmUserId;
        } else {
            return JNIMappingHelper.getInternalUserID(user.getNativeHandle());
        }
    }

    @Override
    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect){
        if (!isValid()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        // Delegates with Auto resolution; the overload repeats the validity check.
        return subscribe(view, aspect, ZoomVideoSDKVideoResolution.ZoomVideoSDKResolution_Auto);
    }

    @Override
    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect, ZoomVideoSDKVideoResolution resolution) {
        if (!isValid()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }

        int ret = ZoomVideoSDKErrors.Errors_Internal_Error;
        // The render is looked up from the view's tag under KEY_TAG; if none is stored, the call
        // ends with Errors_Internal_Error.
        SDKVideoRender videoRender = (SDKVideoRender) ((FrameLayout)view).getTag(SDKVideoRender.KEY_TAG);
        // If this canvas already subscribed, or the render already holds a subscribe id of 0 or
        // more, the old binding is dropped first so the render is unbound before it is bound
        // again.
        if(isSubscribed || (videoRender != null && videoRender.getSubscribeId() >= 0)){
            unSubscribe(view);
        }

        if(videoRender != null) {
            videoRender.setVideoAspectMode(aspect.ordinal());
            videoRender.setResolution(resolution, false);
            // Share canvases bind to the source id read from nativeShareAction with a second
            // argument of 1; video canvases bind to getCanvasUserId with 0.
            boolean isSubscribeVideoSuccess = isShare ? videoRender.subscribeShare(IZoomVideoSDKShareAction.getShareSourceId(nativeShareAction), 1) :
                    videoRender.subscribeVideo(getCanvasUserId(), 0);
            if (isSubscribeVideoSuccess) {
                ret = ZoomVideoSDKErrors.Errors_Success;
            }
        }

        // Only success sets isSubscribed; a failure after the unsubscribe above leaves it false.
        if(ret == ZoomVideoSDKErrors.Errors_Success){
            isSubscribed = true;
        }
        return ret;
    }

    @Override
    public int unSubscribe(ZoomVideoSDKVideoView view) {
        if (!isValid()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        if(view == null){
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        // Cleared before the render lookup, so it is false even when this call returns
        // Errors_Internal_Error.
        isSubscribed = false;
        int ret = ZoomVideoSDKErrors.Errors_Internal_Error;
        SDKVideoRender videoRender = (SDKVideoRender) ((FrameLayout)view).getTag(SDKVideoRender.KEY_TAG);
        if(videoRender != null) {
            // Read before unSubscribeVideo so the share cleanup below receives the source id that
            // was bound.
            long subscribeShareSourceId = videoRender.getShareSourceId();
            // Annotation cleanup, share network reset and success all depend on the native
            // unsubscribe succeeding.
            if (videoRender.unSubscribeVideo()) {
                destroyAnnotate(subscribeShareSourceId);
                resetShareNetworkStatus(subscribeShareSourceId);
                ret = ZoomVideoSDKErrors.Errors_Success;
            }
        }
        return ret;
    }

    @Override
    public ZoomVideoSDKCanvasType getCanvasType() {
        return isShare ? ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_ShareData :  ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_VideoData;
    }

    @Override
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        if (!isValid()) {
            return null;
        }
        // A user-backed canvas asks the user's video pipe; otherwise the pipe handle is queried
        // natively and its device and on flags are wrapped. A canvas holding only a share action
        // gets null.
        if (user == null) {
            if (0 != multiStreamPipe) {
                JNIOutPut r = IZoomVideoSDKRawDataPipe.getVideoStatus(multiStreamPipe);
                return new ZoomVideoSDKVideoStatusImpl(r.isHasVideoDevice, r.isOn);
            }
        } else {
            return user.getVideoPipe().getVideoStatus();
        }
        return null;

    }

    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        if (!isValid()) {
            return null;
        }
        // Without a user, the share action takes precedence over the pipe; both paths map the
        // native status through JNIMappingHelper.
        if (user == null) {
            if (0L != nativeShareAction) {
                return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKShareAction.getShareStatus(nativeShareAction));
            } else if (0 != multiStreamPipe) {
                return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKRawDataPipe.getShareStatus(multiStreamPipe));
            }
        } else {
            return user.getSharePipe().getShareStatus();
        }
        return null;
    }

    @Override
    public int setResolution(ZoomVideoSDKVideoView view1,  ZoomVideoSDKVideoResolution resolution){
        if (!isValid()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        //reuse this api,this canvas is not support share.
        if (isShare) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }

        if (view1 == null || resolution == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }

        // Resolution can change only after a successful subscribe; here the render receives true
        // as the second argument, whereas subscribe passes false.
        if(!isSubscribed){
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        SDKVideoRender videoRender = (SDKVideoRender) ((FrameLayout)view1).getTag(SDKVideoRender.KEY_TAG);
        if(videoRender != null) {
            videoRender.setResolution(resolution, true);
        }

        // Success is returned even when the view's tag holds no render.
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Override
    public int setAspectMode(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect){
        if (!isValid()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        //reuse this api,this canvas is not support share.
        if(isShare) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }

        if(view == null || aspect == null){
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }

        // Unlike setResolution, this needs no prior subscribe; the aspect's ordinal goes to the
        // render as in subscribe, and success is returned even without a render.
        SDKVideoRender videoRender = (SDKVideoRender) ((FrameLayout)view).getTag(SDKVideoRender.KEY_TAG);
        if(videoRender != null) {
            videoRender.setVideoAspectMode(aspect.ordinal());
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }
}

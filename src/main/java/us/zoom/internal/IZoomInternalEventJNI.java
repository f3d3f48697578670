/*
 * Bridges native events to a ZoomVideoSDKDelegate. The constructor stores the delegate and gets a
 * native handle from nativeInitImpl, and the callbacks turn native handles for users, render views
 * and share actions into SDK objects before calling the delegate. release frees the native side
 * and clears both fields, after which each callback that uses the delegate returns without effect.
 * The field subscribeFailReason carries state between two callbacks: onRawdataSubscribeVideoFail
 * sets it, and onShareCanvasSubscribeFail consumes it and resets it to None, so their order
 * matters. Several callbacks forward only when the delegate is a SimpleZoomVideoSDKDelegate.
 */
package us.zoom.internal;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;

public class IZoomInternalEventJNI {
    private static final String TAG = "IZoomInternalEventJNI";

    /**
     * Handle from nativeInitImpl; it is what unNativeInitImpl receives, and it is 0 after release.
     */
    private long nativeHandle;
    private ZoomVideoSDKDelegate delegate;

    public IZoomInternalEventJNI(ZoomVideoSDKDelegate objEvent) {
        delegate = objEvent;
        nativeHandle = nativeInitImpl();
    }

    public long getNativeHandle(){
        return nativeHandle;
    }

    private native long nativeInitImpl();

    /**
     * Tears down the native object, then zeroes the handle and drops the delegate, so later
     * callbacks see a null delegate and return early. A second call passes 0 to unNativeInitImpl.
     */
    public void release(){
        unNativeInitImpl(nativeHandle);
        nativeHandle = 0;
        delegate = null;
    }
    private native void unNativeInitImpl(long nativeHandle);

    /**
     * Last subscribe-fail reason set by onRawdataSubscribeVideoFail. onShareCanvasSubscribeFail
     * attaches it to its share action and then resets it to None.
     */
    ZoomVideoSDKVideoSubscribeFailReason subscribeFailReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None;

    public void onRawdataSubscribeVideoFail(int type, int reason, int size, long pUser, long renderHandle) {
        ZMLog.d(TAG, "onRawdataSubscribeVideoFail:" + type + "  reason:" + reason + " size:" + size + " pUser:" + pUser + " renderHandle:" + renderHandle);
        if (delegate == null) {
            return;
        }
        ZoomVideoSDKVideoView videoView = null;
        // A render handle with no registered SDKVideoRender leaves videoView null, and the
        // delegate is still called with that null view.
        SDKVideoRender videoRender = SDKVideoUnitMgr.getInstance().getVideoRenderByHandle(renderHandle);
        if (videoRender != null) {
            videoView = videoRender.getSDKVideoView();
        }
        // The mapped reason is stored in the field, not just used locally, so that a following
        // onShareCanvasSubscribeFail can attach it to its share action.
        subscribeFailReason = JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(reason);
        // A type of 0 goes to the video-canvas callback and 1 to the share-canvas one. Any other
        // value updates subscribeFailReason but notifies no one.
        if (type == 0) {
            delegate.onVideoCanvasSubscribeFail(subscribeFailReason, JNIMappingHelper.getUserByHandle(pUser), videoView);
        } else if (type == 1) {
            delegate.onShareCanvasSubscribeFail(subscribeFailReason, JNIMappingHelper.getUserByHandle(pUser), videoView);
        }
    }

    public void onShareCanvasSubscribeFail(long pUser, long renderHandle, long shareAction) {
        ZMLog.d(TAG, "onShareCanvasSubscribeFail: pUser:" + pUser + " renderHandle:" + renderHandle + "  shareAction:" + shareAction);
        if (delegate == null) {
            return;
        }
        ZoomVideoSDKVideoView videoView = null;
        SDKVideoRender videoRender = SDKVideoUnitMgr.getInstance().getVideoRenderByHandle(renderHandle);
        if (videoRender != null) {
            videoView = videoRender.getSDKVideoView();
        }
        ZoomVideoSDKUserImpl pZoomVideoSDKUserImpl = JNIMappingHelper.getUserByHandle(pUser);
        ZoomVideoSDKShareAction pZoomVideoSDKShareAction = ZoomVideoSDKShareActionProxy.getShareAction(shareAction, pZoomVideoSDKUserImpl);
        // Only the ZoomVideoSDKShareActionImpl subtype can hold the reason. A null action or
        // another type is passed to the delegate without it.
        if (null != pZoomVideoSDKShareAction && pZoomVideoSDKShareAction instanceof ZoomVideoSDKShareActionImpl) {
            ((ZoomVideoSDKShareActionImpl) pZoomVideoSDKShareAction).setSubscribeFailReason(subscribeFailReason);
        }
        // The reset happens before the delegate call, so a later share failure with no
        // onRawdataSubscribeVideoFail before it reports None rather than an old reason.
        subscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None;
        delegate.onShareCanvasSubscribeFail(pZoomVideoSDKUserImpl, videoView, pZoomVideoSDKShareAction);
    }

    public void onShareDataSizeChanged(int share_source_id) {
        // Delegates that are not a SimpleZoomVideoSDKDelegate ignore this event, as with the other
        // Simple-only callbacks below.
        if (delegate != null && delegate instanceof SimpleZoomVideoSDKDelegate) {
            ((SimpleZoomVideoSDKDelegate) delegate).onShareDataSizeChanged(share_source_id);
        }
    }

    public void annotateStartedUp(boolean ownself, long pRenderHandle) {
        if (delegate != null && delegate instanceof SimpleZoomVideoSDKDelegate) {
            ((SimpleZoomVideoSDKDelegate) delegate).annotateStartedUp(ownself, pRenderHandle);
        }
    }

    public void onAnnotateShutDown(long pRenderHandle) {
        if (delegate != null && delegate instanceof SimpleZoomVideoSDKDelegate) {
            ((SimpleZoomVideoSDKDelegate) delegate).onAnnotateShutDown(pRenderHandle);
            // The helper is first removed from the render-view mapping. If none was mapped,
            // nothing is destroyed and onAnnotationHelperCleanUp is not called.
            ZoomVideoSDKAnnotationHelper annotationHelper = JNIMappingHelper.removeAnnotationHelpByRenderView(pRenderHandle);
            if (annotationHelper != null) {
                ZoomVideoSDKShareHelper pShareHelper = ZoomVideoSDK.getInstance().getShareHelper();
                if (pShareHelper != null) {
                    pShareHelper.destroyAnnotationHelper(annotationHelper);
                }
                // Cleanup is still reported when getShareHelper returned null and
                // destroyAnnotationHelper was skipped.
                delegate.onAnnotationHelperCleanUp(annotationHelper);
            }
        }
    }

    /**
     * Reads through the ZoomVideoSDK singleton rather than the delegate, so it still answers after
     * release. It returns false when no virtual-background helper exists.
     */
    public boolean isSupportVirtualBackground() {
        ZoomVideoSDKVirtualBackgroundHelper pBackgroundHelper=ZoomVideoSDK.getInstance().getVirtualBackgroundHelper();
        if (pBackgroundHelper==null){
            return false;
        }
        return pBackgroundHelper.isSupportVirtualBackground();
    }

    public void onAnnotateAttendeeStartDraw() {
        if (delegate != null && delegate instanceof SimpleZoomVideoSDKDelegate) {
            ((SimpleZoomVideoSDKDelegate) delegate).onAnnotateAttendeeStartDraw();
        }
    }
}

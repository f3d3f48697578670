/*
 * Starts, pauses and stops my share, and forwards share queries and settings to the engine's share
 * helper. View and screen shares each open an engine share session and then claim the capture
 * object from ShareSessionMgr, stopping the session again if the claim fails. The camera share and
 * its pause and resume belong to ZoomVideoSDKShareCameraHelper. endLocalShare tears down all three
 * capture paths on stopShare, and also when the listener added in the constructor sees a share
 * stop while nothing is sharing out. Annotation helpers are created for a video view that shows a
 * share and are registered with JNIMappingHelper.
 */
package us.zoom.internal;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.internal.share.ShareServer;
import us.zoom.internal.share.ShareSessionMgr;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.IZoomVideoSDKSharePreprocessor;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKCameraShareView;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKShareAudioSource;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKSharePreprocessParam;
import us.zoom.sdk.ZoomVideoSDKShareSource;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoView;

/**
 * My share goes out as a share session of the engine. Its frames come from ShareServer (a view,
 * drawn every 500 ms), ScreenShareServer (the screen, once the engine reports my share started) or
 * the camera share helper (my camera, then a still picture while paused).
 */
public class ZoomVideoSDKShareHelperImpl implements ZoomVideoSDKShareHelper {
    private static final String TAG = "ZoomVideoSDKShareHelperImpl";

    /**
     * Set only by startShareWithPreprocessing. It is cleared when a plain view or screen share
     * starts, when a start fails, and in endLocalShare; isShareNeedPreprocessor reports whether it
     * is set.
     */
    private IZoomVideoSDKSharePreprocessor sharePreprocessor;
    /**
     * True only once a view share has fully started. pauseShare and resumeShare use it to decide
     * whether ShareServer pauses too, and endLocalShare resets it.
     */
    private boolean isViewSharing = false;
    /**
     * The annotation helper last created for a share shown in a video view.
     */
    private ZoomVideoSDKAnnotationHelper internalAnnotateHelper;
    /**
     * The app's external sources of the running share, by the handles the engine was given.
     */
    private final Map<Long, Object> externalSources = new HashMap<>();
    /**
     * Counter for external-source handles, incremented before use so the first handle is 1 and 0
     * stays free to mean no source. It is never reset: after a call that took handles 1 and 2, the
     * next call gets 3 and 4, even if endLocalShare cleared the map in between.
     */
    private long lastSourceHandle = 0;

    /**
     * A share that stops while I share nothing any more (mine ended, e.g. as I left the session)
     * ends the capture here too.
     */
    public ZoomVideoSDKShareHelperImpl() {
        // The listener is added once per helper instance to the SDK singleton.
        ZoomVideoSDK.getInstance().addListener(new SimpleZoomVideoSDKDelegate() {
            @Override
            public void onUserShareStatusChanged(ZoomVideoSDKShareHelper helper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status) {
                if (status == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop && !isSharingOut()) {
                    endLocalShare();
                }
            }
        });
    }

    /**
     * Starts the engine's share session; viewId tells the engine which view the frames show.
     */
    public int startShareSession(int viewId) {
        ShareOption shareOption = new ShareOption();
        // Device-audio sharing is read from the engine at each start, so enableShareDeviceAudio
        // must be called before the share starts in order to affect it.
        shareOption.isWithDeviceAudio = isShareDeviceAudioEnabled();
        return IZoomVideoSDKShareHelper.startShareView(IZoomVideoSDK.getShareHelper(), viewId, shareOption);
    }

    public int stopShareSession() {
        return IZoomVideoSDKShareHelper.stopShare(IZoomVideoSDK.getShareHelper());
    }

    public IZoomVideoSDKSharePreprocessor getSharePreprocessor() {
        return sharePreprocessor;
    }

    public boolean isShareNeedPreprocessor() {
        return sharePreprocessor != null;
    }

    public ZoomVideoSDKAnnotationHelper getInternalAnnotateHelper() {
        return internalAnnotateHelper;
    }

    /**
     * The source of an external share that is running, or null.
     */
    public Object getExternalSource(long sourceHandle) {
        return externalSources.get(sourceHandle);
    }

    private int startViewShare(View view) {
        // The view's hash code serves as the view id given to the engine. A nonzero engine result
        // is returned before anything local changes.
        int ret = startShareSession(view.hashCode());
        if (ret != 0) {
            return ret;
        }
        // The first argument is true on the screen path and false here. If the claim fails, the
        // session just opened is stopped so no engine share is left running, and isViewSharing
        // stays false.
        if (!ShareSessionMgr.getInstance().setCaptureObject(false, false)) {
            stopShareSession();
            return ZoomVideoSDKErrors.Errors_Session_Share_Internal_Error;
        }
        isViewSharing = true;
        // ShareServer gets the view only after both the session and the capture claim have
        // succeeded.
        ShareServer.getInstance().setShareView(view);
        return 0;
    }

    /**
     * Capture starts when the engine reports my share as started, so the screen server listens
     * before the session starts.
     */
    private int startScreenShare(Intent permissionData) {
        ScreenShareServer screenShareServer = ScreenShareServer.getInstance();
        screenShareServer.prepare(permissionData, null);
        int ret = startShareSession(0);
        // The claim runs only if the session started. For example, a session result of 0 followed
        // by a failed claim stops the session and turns the result into the internal error code.
        if (ret == 0 && !ShareSessionMgr.getInstance().setCaptureObject(true, false)) {
            stopShareSession();
            ret = ZoomVideoSDKErrors.Errors_Session_Share_Internal_Error;
        }
        // Any failure, from the session or from the claim, also stops the screen server that
        // prepare set up.
        if (ret != 0) {
            screenShareServer.stopShare();
        }
        return ret;
    }

    @Override
    public int startShareView(View view) {
        // A null view is rejected before the preprocessor is touched, so a running preprocessed
        // share keeps its preprocessor.
        if (view == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        // A plain view share drops any preprocessor left from an earlier start, so
        // isShareNeedPreprocessor reports false for it.
        sharePreprocessor = null;
        return startViewShare(view);
    }

    @Override
    public int startShareScreen(Intent permissionData) {
        if (permissionData == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        sharePreprocessor = null;
        return startScreenShare(permissionData);
    }

    @Override
    public int startShareCamera(ZoomVideoSDKCameraShareView cameraView) {
        // The camera helper gets the view as given, null included; the preprocessor and
        // isViewSharing are left as they are.
        return ZoomVideoSDKShareCameraHelper.getInstance().startShareCamera(cameraView);
    }

    /**
     * The preprocessor gets each frame of the view, or of the screen, before it is sent.
     */
    @Override
    public int startShareWithPreprocessing(ZoomVideoSDKSharePreprocessParam param, IZoomVideoSDKSharePreprocessor preprocessor) {
        // Both param and preprocessor are required, plus either a view or permission data inside
        // param.
        if (param == null || preprocessor == null || (param.shareView == null && param.permissionData == null)) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        // Set before the start call, so the capture that the call begins already finds the
        // preprocessor through getSharePreprocessor.
        sharePreprocessor = preprocessor;
        // The view wins when both are set: a param with shareView and permissionData starts a view
        // share and ignores the permission data.
        int ret = param.shareView != null ? startViewShare(param.shareView) : startScreenShare(param.permissionData);
        if (ret != 0) {
            // On failure the preprocessor is dropped again, so isShareNeedPreprocessor reports
            // false.
            sharePreprocessor = null;
        }
        return ret;
    }

    @Override
    public int stopShare() {
        // Local capture always ends first, even when the engine's stop then fails; the caller gets
        // the stop result.
        endLocalShare();
        return stopShareSession();
    }

    /**
     * Ends what captures my share here: the view's frames, the screen projection, the camera
     * share.
     */
    private void endLocalShare() {
        // ShareServer and the camera helper are told to stop unconditionally, and the screen
        // server only while it reports sharing.
        ShareServer.getInstance().endShare();
        isViewSharing = false;
        ScreenShareServer screenShareServer = ScreenShareServer.getInstance();
        if (screenShareServer.isSharing()) {
            screenShareServer.stopShare();
        }
        ZoomVideoSDKShareCameraHelper.getInstance().stopShare();
        sharePreprocessor = null;
        // After this, getExternalSource returns null for every earlier handle, while
        // lastSourceHandle keeps counting.
        externalSources.clear();
    }

    @Override
    public boolean isSharingOut() {
        return IZoomVideoSDKShareHelper.isSharingOut(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isScreenSharingOut() {
        return IZoomVideoSDKShareHelper.isScreenSharingOut(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isOtherSharing() {
        return IZoomVideoSDKShareHelper.isOtherSharing(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int lockShare(boolean lock) {
        return IZoomVideoSDKShareHelper.lockShare(IZoomVideoSDK.getShareHelper(), lock);
    }

    @Override
    public boolean isShareLocked() {
        return IZoomVideoSDKShareHelper.isShareLocked(IZoomVideoSDK.getShareHelper());
    }

    /**
     * The engine gets a handle for each source and hands back, through JNIMappingHelper, the
     * senders that carry their data.
     */
    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource audioSource, boolean optimize) {
        // At least one source is needed; a missing one goes to the engine as handle 0.
        if (shareSource == null && audioSource == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        // Handles are taken in this order. With both sources on the first call, the share source
        // gets 1 and the audio source 2; with only an audio source, they get 0 and 1.
        long pSource = addExternalSource(shareSource);
        long pAudioSource = addExternalSource(audioSource);
        int ret = IZoomVideoSDKShareHelper.startSharingExternalSource(IZoomVideoSDK.getShareHelper(), pSource, pAudioSource, optimize);
        if (ret != 0) {
            // On failure both entries are removed; removing 0 does nothing, because 0 is never a
            // key.
            externalSources.remove(pSource);
            externalSources.remove(pAudioSource);
        }
        return ret;
    }

    private long addExternalSource(Object source) {
        // A null source takes no handle and leaves the counter unchanged.
        if (source == null) {
            return 0;
        }
        externalSources.put(++lastSourceHandle, source);
        return lastSourceHandle;
    }

    @Override
    public boolean isAnnotationFeatureSupport() {
        return IZoomVideoSDKShareHelper.isAnnotationFeatureSupport(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int disableViewerAnnotation(boolean disable) {
        return IZoomVideoSDKShareHelper.disableViewerAnnotation(IZoomVideoSDK.getShareHelper(), disable);
    }

    @Override
    public boolean isViewerAnnotationDisabled() {
        return IZoomVideoSDKShareHelper.isViewerAnnotationDisabled(IZoomVideoSDK.getShareHelper());
    }

    /**
     * Null unless the view shows a share.
     */
    @Override
    public ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView shareView) {
        // A render info of 0 means the view shows no share, so no native helper is requested.
        long renderInfo = SDKVideoUnitMgr.getInstance().getShareRenderInfo(shareView);
        if (renderInfo == 0) {
            ZMLog.e(TAG, "createAnnotationHelper fail for no share in view");
            return null;
        }
        long nativeHelper = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), renderInfo);
        if (nativeHelper == 0) {
            // The engine did not create a helper. Unlike the missing-share case, nothing is
            // logged.
            return null;
        }
        ZoomVideoSDKAnnotationHelperImpl helper = new ZoomVideoSDKAnnotationHelperImpl(nativeHelper, shareView);
        // The helper is registered with JNIMappingHelper under its native handle and under the
        // view. It is then kept as internalAnnotateHelper, replacing any earlier one without
        // destroying it.
        JNIMappingHelper.updateNativeHandleKey(helper, nativeHelper);
        JNIMappingHelper.addAnnotateionNativeHandle(shareView, nativeHelper);
        internalAnnotateHelper = helper;
        return helper;
    }

    @Override
    public int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper pAnnoHelper) {
        // Only ZoomVideoSDKAnnotationHelperImpl instances pass; null fails this instanceof test
        // too.
        if (!(pAnnoHelper instanceof ZoomVideoSDKAnnotationHelperImpl)) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        ZoomVideoSDKAnnotationHelperImpl helper = (ZoomVideoSDKAnnotationHelperImpl) pAnnoHelper;
        long nativeHelper = helper.getNativeHandle();
        // The helper is forgotten as the internal one before the handle check, so even a helper
        // rejected below is cleared from that field.
        if (internalAnnotateHelper == helper) {
            internalAnnotateHelper = null;
        }
        // A helper with a 0 handle is rejected before any mapping or native call.
        if (nativeHelper == 0) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        // The order is: the mapping entry goes first, then the Java helper's onDestroy, then the
        // native helper, using the handle read beforehand. The engine's result is returned.
        JNIMappingHelper.removeAnnotationHelp(nativeHelper);
        helper.onDestroy();
        return IZoomVideoSDKShareHelper.destroyAnnotationHelper(IZoomVideoSDK.getShareHelper(), nativeHelper);
    }

    @Override
    public int enableShareDeviceAudio(boolean enable) {
        return IZoomVideoSDKShareHelper.enableShareDeviceAudio(IZoomVideoSDK.getShareHelper(), enable);
    }

    @Override
    public boolean isShareDeviceAudioEnabled() {
        return IZoomVideoSDKShareHelper.isShareDeviceAudioEnabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int enablePlaySharingAudioRawdata(boolean enable) {
        return IZoomVideoSDKShareHelper.enablePlaySharingAudioRawdata(IZoomVideoSDK.getShareHelper(), enable);
    }

    /**
     * A camera share pauses on a still picture of the camera, which viewers can annotate.
     */
    @Override
    public int pauseShare() {
        ZoomVideoSDKShareCameraHelper cameraHelper = ZoomVideoSDKShareCameraHelper.getInstance();
        // A camera share takes the camera helper's pause path, and the engine's pause is not
        // called.
        if (cameraHelper.isInCameraSharing()) {
            return cameraHelper.pauseCameraShareForAnnotation();
        }
        int ret = IZoomVideoSDKShareHelper.pauseShare(IZoomVideoSDK.getShareHelper());
        // ShareServer pauses only if the engine paused and a view share is running; a screen share
        // relies on the engine alone.
        if (ret == 0 && isViewSharing) {
            ShareServer.getInstance().pauseShare();
        }
        return ret;
    }

    @Override
    public int resumeShare() {
        ZoomVideoSDKShareCameraHelper cameraHelper = ZoomVideoSDKShareCameraHelper.getInstance();
        if (cameraHelper.isInCameraSharing()) {
            // Mirrors pauseShare: a camera share resumes through the camera helper only.
            return cameraHelper.resumeCameraShareForAnnotation();
        }
        int ret = IZoomVideoSDKShareHelper.resumeShare(IZoomVideoSDK.getShareHelper());
        // ShareServer resumes only after the engine has resumed, and only for a view share.
        if (ret == 0 && isViewSharing) {
            ShareServer.getInstance().resumeShare();
        }
        return ret;
    }

    @Override
    public int enableMultiShare(boolean enable) {
        return IZoomVideoSDKShareHelper.enableMultiShare(IZoomVideoSDK.getShareHelper(), enable);
    }

    @Override
    public boolean isMultiShareEnabled() {
        return IZoomVideoSDKShareHelper.isMultiShareEnabled(IZoomVideoSDK.getShareHelper());
    }
}

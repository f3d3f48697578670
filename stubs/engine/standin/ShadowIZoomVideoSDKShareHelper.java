package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: the share helper's natives, over {@link ShareService}. */
@Implements(value = IZoomVideoSDKShareHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKShareHelper {

    /** 0, or why I may not start a share now. */
    private static int checkCanShare() {
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (ShareService.myShare != null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        if (ShareService.locked && !Engine.myself().host) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        if (ShareService.otherSharing() && !ShareService.multiShare) {
            return ZoomVideoSDKErrors.Errors_Session_Share_Error;
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The frames of the view go out through ShareSessionMgr; the share shows them as they come. */
    @Implementation
    protected static int startShareViewImpl(long handle, long pSharingView, Object shareSetting) {
        int ret = checkCanShare();
        if (ret != 0) {
            return ret;
        }
        ShareService.captureScreen = ShareService.captureCamera = ShareService.paused = false;
        ShareService.myShare = ShareService.start(Engine.myself(), ShareService.TYPE_NORMAL);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int stopShareImpl(long handle) {
        ShareService.Share share = ShareService.myShare;
        if (share == null) {
            return ZoomVideoSDKErrors.Errors_Session_Share_You_Are_Not_Sharing;
        }
        ShareService.myShare = null;
        ShareService.stopExternalSources();
        ShareService.stop(share);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isSharingOutImpl(long handle) {
        return ShareService.myShare != null;
    }

    @Implementation
    protected static boolean isScreenSharingOutImpl(long handle) {
        return ShareService.myShare != null && ShareService.captureScreen;
    }

    @Implementation
    protected static boolean isOtherSharingImpl(long handle) {
        return ShareService.otherSharing();
    }

    /** Only the host may lock; every participant learns the new share setting. */
    @Implementation
    protected static int lockShareImpl(long handle, boolean bLocked) {
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (!Engine.myself().host) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        ShareService.locked = bLocked;
        settingChanged();
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** ZoomVideoSDKShareSetting ordinal: 1 LockedShare, 2 MultiShare, else 0 None. */
    private static void settingChanged() {
        int setting = ShareService.locked ? 1 : ShareService.multiShare ? 2 : 0;
        Engine.emit(d -> d.onShareSettingChanged(setting));
    }

    @Implementation
    protected static boolean isShareLockedImpl(long handle) {
        return ShareService.locked;
    }

    @Implementation
    protected static int startSharingExternalSourceImpl(long handle, long pSource, long pAudioSource, boolean bEnableOptimizeForVideo) {
        int ret = checkCanShare();
        if (ret != 0) {
            return ret;
        }
        ShareService.captureScreen = ShareService.captureCamera = ShareService.paused = false;
        // bEnableOptimizeForVideo is never read in this stub, whereas the SDK uses it to optimize
        // the external share for video content.
        ShareService.myShare = ShareService.start(Engine.myself(), pSource == 0 ? ShareService.TYPE_PURE_AUDIO : ShareService.TYPE_NORMAL);
        Engine.post(() -> ShareService.startExternalSources(pSource, pAudioSource));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isAnnotationFeatureSupportImpl(long handle) {
        return Engine.inSession();
    }

    /** My viewers lose or regain annotation on my share. */
    @Implementation
    protected static int disableViewerAnnotationImpl(long handle, boolean bDisable) {
        ShareService.viewerAnnotationDisabled = bDisable;
        ShareService.Share share = ShareService.myShare;
        if (share != null) {
            ShareService.setAnnotationPrivilege(share, !bDisable);
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isViewerAnnotationDisabledImpl(long handle) {
        return ShareService.viewerAnnotationDisabled;
    }

    @Implementation
    protected static int enableShareDeviceAudioImpl(long handle, boolean bEnable) {
        ShareService.deviceAudio = bEnable;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isShareDeviceAudioEnabledImpl(long handle) {
        return ShareService.deviceAudio;
    }

    /** The shares' audio reaches the app as raw data only while this is on. */
    @Implementation
    protected static int enablePlaySharingAudioRawdataImpl(long handle, boolean enable) {
        AudioService.shareAudioRawData = enable;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** An annotation helper on the share that the renderer shows, 0 if it shows none. */
    @Implementation
    protected static long createAnnotationHelperImpl(long handle, long pView) {
        ShareService.Renderer renderer = ShareService.renderers.get(pView);
        ShareService.Share share = renderer == null ? null : ShareService.shareBySource(renderer.sourceId);
        if (share == null || !isAnnotationFeatureSupportImpl(handle)) {
            return 0;
        }
        long helper = Engine.newHandle();
        ShareService.annotations.put(helper, new ShareService.Annotation(pView, share));
        return helper;
    }

    @Implementation
    protected static int destroyAnnotationHelperImpl(long handle, long pAnnotationHelper) {
        return ShareService.annotations.remove(pAnnotationHelper) == null
                ? ZoomVideoSDKErrors.Errors_Invalid_Parameter : ZoomVideoSDKErrors.Errors_Success;
    }

    /** While paused the engine takes no frames. */
    @Implementation
    protected static int pauseShareImpl(long handle) {
        if (ShareService.myShare == null) {
            return ZoomVideoSDKErrors.Errors_Session_Share_You_Are_Not_Sharing;
        }
        ShareService.paused = true;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int resumeShareImpl(long handle) {
        if (ShareService.myShare == null) {
            return ZoomVideoSDKErrors.Errors_Session_Share_You_Are_Not_Sharing;
        }
        ShareService.paused = false;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int enableMultiShareImpl(long handle, boolean enable) {
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (!Engine.myself().host) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        ShareService.multiShare = enable;
        settingChanged();
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static boolean isMultiShareEnabledImpl(long handle) {
        return ShareService.multiShare;
    }
}

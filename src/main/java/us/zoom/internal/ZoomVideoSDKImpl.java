/*
 * Drives the SDK lifecycle: initialize, joining and leaving sessions, and cleanup. It also hands
 * out the feature helpers. Most getters return null or an empty string until initialize has run.
 * Most helpers are created lazily on first request and kept until reset, while a few getters
 * delegate to process-wide singletons instead. Listener registration goes through delegateHelper.
 * Cache-enabled SimpleZoomVideoSDKDelegate listeners are also kept in a static set and re-added on
 * each joinSession, so they survive the delegateHelper replacement that cleanup triggers through
 * reset.
 */
package us.zoom.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.internal.share.ShareServer;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioSettingHelper;
import us.zoom.sdk.ZoomVideoSDKCRCHelper;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKCmdChannel;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKIncomingLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.sdk.ZoomVideoSDKPhoneHelper;
import us.zoom.sdk.ZoomVideoSDKRecordingHelper;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKSessionContext;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKSubSessionHelper;
import us.zoom.sdk.ZoomVideoSDKTestAudioDeviceHelper;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.libtools.utils.ZMContextUtil;

public class ZoomVideoSDKImpl extends ZoomVideoSDK {

    private ZoomVideoSDKSessionImpl session;
    private ZoomVideoSDKUserHelper userHelper;
    private ZoomVideoSDKAudioHelperImpl audioHelper;
    private ZoomVideoSDKAudioSettingHelperImpl audioSettingHelper;
    private ZoomVideoSDKVideoHelper videoHelper;
    private ZoomVideoSDKShareHelper shareHelper;
    private ZoomVideoSDKLiveStreamHelper liveStreamHelper;
    private ZoomVideoSDKChatHelper chatHelper;
    private ZoomVideoSDKPhoneHelper phoneHelper;
    private ZoomVideoSDKVirtualBackgroundHelper vbHelper;
    private ZoomVideoSDKMaskHelper maskHelper;
    private ZoomVideoSDKCmdChannelImpl cmdChannelHelper;
    private ZoomVideoSDKRecordingHelperImpl recordingHelper;

    private ZoomVideoSDKTestAudioDeviceHelper audioDeviceHelper;

    private ZoomVideoSDKCRCHelper crcHelper;

    private ZoomVideoSDKSubSessionHelperImpl subSessionHelper;
    private ZoomVideoSDKDelegateHelper delegateHelper;
    /**
     * Set at the start of initialize and cleared by cleanup and reset. Most getters below check it
     * first.
     */
    private boolean isInitialize = false;

    // listeners re-registered on every joinSession
    private static Set<ZoomVideoSDKDelegate> cacheList = new HashSet<>();

    private static  Handler handler = new Handler(Looper.getMainLooper());

    public ZoomVideoSDKImpl()
    {
        delegateHelper = new ZoomVideoSDKDelegateHelper();
    }

    /**
     * Drops the cached session and the helpers named here, so the next getter call builds fresh
     * instances. It also replaces delegateHelper, which discards every listener added through
     * addListener. Only listeners in the static cacheList come back, at the next joinSession.
     */
    private void reset(){
        session = null;
        userHelper = null;
        audioHelper = null;
        audioSettingHelper = null;
        videoHelper = null;
        shareHelper = null;
        liveStreamHelper = null;
        chatHelper = null;
        phoneHelper = null;
        vbHelper = null;
        cmdChannelHelper = null;
        recordingHelper = null;
        audioDeviceHelper = null;
        crcHelper = null;
        isInitialize = false;
        delegateHelper = new ZoomVideoSDKDelegateHelper();
    }

    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper annotationHelper)
    {
        // The null check guards calls that may arrive while the helper is being swapped.
        if(delegateHelper != null)
        {
            delegateHelper.onAnnotationHelperCleanUp(annotationHelper);
        }
    }

    public boolean isInitialize()
    {
        return isInitialize;
    }

    /**
     * Returns 0 without any work when not initialized. Otherwise it returns the native cleanup
     * result.
     */
    public int cleanup()
    {
        if(!isInitialize())
        {
            return 0;
        }

        // onClean is sent only while a session is still active. This lets listeners react before
        // the native side is torn down.
        if(isInSession())
        {
            delegateHelper.onClean();
        }

        // The order matters. Java-side mappings, the message loop and screen sharing are stopped
        // before the native cleanup, and VB objects are destroyed after it.
        JNIMappingHelper.onCleanUp();
        if(null !=  SDKApplication.getInstance()){
            SDKApplication.getInstance().stopMessageLoop();
        }
        ShareServer.getInstance().endShare();
        int ret =  IZoomVideoSDK.cleanup();
        RTCConfVBHelper.destroyZoomVideoSDKObj();
        isInitialize = false;
        // After unInit, the singleton's reset swaps in a new delegateHelper. The following
        // getInstance call then makes sure a usable instance exists again.
        delegateHelper.unInit();
        ZoomVideoSDK.instance.reset();
        ZoomVideoSDK.getInstance();
        return ret;
    }

    /**
     * Returns the native initialize result, where 0 is treated as success. isInitialize is set to
     * true before that call and stays true even if the call fails. As a result, getters work
     * against whatever native state exists.
     */
    public int initialize(Context context, ZoomVideoSDKInitParams params) {
        isInitialize = true;
        // Any exception from setting the app context is swallowed, so initialization continues
        // regardless.
        try {
            ZMContextUtil.setAppContext(context);
        }catch (Exception e){

        }
        SDKApplication.initializeForSDK(context);
        String prefix = "https://";
        if(!params.domain.startsWith("https://") && !params.domain.startsWith("http://")) {
            params.domain = prefix+params.domain;
        }
        int ret = IZoomVideoSDK.initialize(params);
        // The delegate helper is initialized whatever the native result was. Only the default
        // front camera choice depends on a result of 0.
        delegateHelper.init();
        if(ret == 0) {
            VideoSessionMgr.getInstance().setDefaultFrontCamera();
        }
        return ret;
    }

    /**
     * A null listener is ignored.
     */
    public void addListener(ZoomVideoSDKDelegate listener)
    {
        if(listener == null)
        {
            return;
        }

        delegateHelper.addListener(listener);
        if(listener instanceof SimpleZoomVideoSDKDelegate) {
            SimpleZoomVideoSDKDelegate simpleZoomVideoSDKDelegate = (SimpleZoomVideoSDKDelegate) listener;
            if (simpleZoomVideoSDKDelegate.enableCache()) {
                // Removing before adding replaces an equal element already in the HashSet with
                // this instance. A plain add would keep the older one.
                cacheList.remove(listener);
                cacheList.add(listener);
            }
        }
    }

    /**
     * Removal affects only delegateHelper. A cached listener stays in cacheList and is re-added on
     * the next joinSession.
     */
    public void removeListener(ZoomVideoSDKDelegate listener)
    {
        if(listener == null)
        {
            return;
        }
        delegateHelper.removeListener(listener);
    }

    public ZoomVideoSDKSession joinSession(ZoomVideoSDKSessionContext params) {
        // The loop works on a copy because addListener removes and re-adds entries in cacheList.
        // Iterating cacheList directly while it is changed would throw
        // ConcurrentModificationException.
        Set<ZoomVideoSDKDelegate> tempCache = new HashSet<>(cacheList);
        for(ZoomVideoSDKDelegate listener:tempCache) {
            addListener(listener);
        }
        VideoSessionMgr.getInstance().setDefaultFrontCamera();
        ZoomVideoSDKSessionContextWrap impl = new ZoomVideoSDKSessionContextWrap(params);
        // A native result of 0 means the join failed, so null is returned and none of the
        // in-meeting state below is set.
        if(IZoomVideoSDK.joinSession(impl) == 0){
            return null;
        }
        VoiceEngineCompat.setIsInMeeting(true);
        ZoomVideoSDKShareCameraHelper.clearInstance();
        return getSession();
    }

    public int leaveSession(boolean isEnd)
    {
        return IZoomVideoSDK.leaveSession(isEnd);
    }

    /**
     * Returns null before initialize. Otherwise it lazily creates one session wrapper and reuses
     * it until reset.
     */
    public ZoomVideoSDKSession getSession()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(session == null)
        {
            session = new ZoomVideoSDKSessionImpl();
        }

        return this.session;
    }

    public boolean isInSession()
    {
        if(!isInitialize())
        {
            return false;
        }

        return IZoomVideoSDK.isInSession();
    }

    public String getSDKVersion()
    {
        if(!isInitialize())
        {
            return "";
        }

        return IZoomVideoSDK.getSDKVersion();
    }

    /**
     * The helper getters from here down share one pattern. They return null when not initialized,
     * then build the helper on first use and return the same instance afterwards.
     */
    public ZoomVideoSDKAudioHelper getAudioHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(audioHelper == null)
        {
            audioHelper = new ZoomVideoSDKAudioHelperImpl();
        }
        return audioHelper;
    }

    public ZoomVideoSDKTestAudioDeviceHelper getTestAudioDeviceHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(audioDeviceHelper == null)
        {
            audioDeviceHelper = new ZoomVideoSDKTestAudioDeviceHelperImpl();
        }
        return audioDeviceHelper;
    }

    public ZoomVideoSDKVideoHelper getVideoHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(videoHelper == null)
        {
            videoHelper = new ZoomVideoSDKVideoHelperImpl();
        }
        return videoHelper;
    }

    public ZoomVideoSDKAudioSettingHelper getAudioSettingHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(audioSettingHelper == null)
        {
            audioSettingHelper = new ZoomVideoSDKAudioSettingHelperImpl();
        }
        return audioSettingHelper;
    }

    public ZoomVideoSDKUserHelper getUserHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if (userHelper == null) {
            userHelper = new ZoomVideoSDKUserHelperImpl();
        }
        return userHelper;
    }

    public ZoomVideoSDKShareHelper getShareHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(shareHelper == null)
        {
            shareHelper = new ZoomVideoSDKShareHelperImpl();
        }
        return shareHelper;
    }

    public ZoomVideoSDKLiveStreamHelper getLiveStreamHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(liveStreamHelper == null)
        {
            liveStreamHelper = new ZoomVideoSDKLiveStreamHelperImpl();
        }
        return liveStreamHelper;
    }


    public ZoomVideoSDKChatHelper getChatHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(chatHelper == null)
        {
            chatHelper = new ZoomVideoSDKChatHelperImpl();
        }
        return chatHelper;
    }

    public ZoomVideoSDKCmdChannel getCmdChannel()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(cmdChannelHelper == null)
        {
            cmdChannelHelper = new ZoomVideoSDKCmdChannelImpl();
        }
        return cmdChannelHelper;
    }

    public ZoomVideoSDKRecordingHelper getRecordingHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(recordingHelper == null)
        {
            recordingHelper = new ZoomVideoSDKRecordingHelperImpl();
        }
        return recordingHelper;
    }

    public ZoomVideoSDKPhoneHelper getPhoneHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(phoneHelper == null)
        {
            phoneHelper = new ZoomVideoSDKPhoneHelperImpl();
        }
        return phoneHelper;
    }

    public ZoomVideoSDKVirtualBackgroundHelper getVirtualBackgroundHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(vbHelper == null)
        {
            // The RTC factory is tried first. If it yields null, a default implementation is used
            // so that an initialized caller never gets null here.
            vbHelper = RTCConfVBHelper.createHelperImpl();
            if(vbHelper == null){
                vbHelper = new DefaultZoomVideoSDKVirtualBackgroundHelperImpl();
            }

        }
        return vbHelper;
    }

    public ZoomVideoSDKCRCHelper getCRCHelper()
    {
        if(!isInitialize())
        {
            return null;
        }

        if(crcHelper == null)
        {
            crcHelper = new ZoomVideoSDKCRCHelperImpl();
        }
        return crcHelper;
    }

    /**
     * This helper is a process-wide singleton, so it is not cleared by reset, unlike the
     * per-instance fields.
     */
    public ZoomVideoSDKLiveTranscriptionHelper getLiveTranscriptionHelper() {
        if(!isInitialize())
        {
            return null;
        }
        return ZoomVideoSDKLiveTranscriptionHelperImpl.getInstance();
    }

    public ZoomVideoSDKIncomingLiveStreamHelper getIncomingLiveStreamHelper()
    {
        if(!isInitialize())
        {
            return null;
        }
        return ZoomVideoSDKIncomingLiveStreamHelperImpl.getInstance();
    }

    public String exportLog() {
        if(!isInitialize())
        {
            return "";
        }
        return IZoomVideoSDK.exportLog();
    }

    /**
     * Unlike exportLog, this method has no initialization check and always calls into native code.
     */
    public int cleanAllExportedLogs() {
        return IZoomVideoSDK.cleanAllExportedLogs();
    }

    @Override
    public ZoomVideoSDKMaskHelper getMaskHelper() {
        if(!isInitialize())
        {
            return null;
        }
        if(maskHelper == null)
        {
            maskHelper = RTCConfVBHelper.createMaskHelperImpl();
            if(maskHelper == null){
                maskHelper = new DefaultZoomVideoSDKMaskHelperImpl();
            }
        }
        return maskHelper;
    }

    public ZoomVideoSDKSubSessionHelper getSubSessionHelper() {
        if (!isInitialize()) {
            return null;
        }

        // The native helper handle is checked on every call, even when a wrapper is already
        // cached. A zero handle returns null, which hides the cached wrapper until the native
        // helper is available again.
        long ret = IZoomVideoSDK.getSubSessionHelper();
        if (ret == 0) {
            return null;
        }
        if(subSessionHelper == null)
        {
            subSessionHelper = new ZoomVideoSDKSubSessionHelperImpl();
        }
        return subSessionHelper;
    }
}

/*
 * Keeps static, process-wide registries that map native pointers from the JNI layer to Java
 * wrapper objects. Wrappers are created lazily and cached, so the same nonzero pointer keeps
 * returning the same instance until a teardown call clears it. The mapping methods turn native
 * integer codes into SDK enum values, most by ordinal position and each with a fallback. Raw-data
 * pipe delegates are paired with native listener pointers, and those listeners are queued and only
 * released natively in onSessionLeave or onCleanUp. Annotation helpers are tracked both by native
 * pointer and by the video view they draw on.
 */
package us.zoom.internal;

import android.os.Message;
import android.util.ArrayMap;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.SubSessionUser;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDialInNumberType;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareAudioSource;
import us.zoom.sdk.ZoomVideoSDKShareSetting;
import us.zoom.sdk.ZoomVideoSDKShareSource;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKSubSessionManager;
import us.zoom.sdk.ZoomVideoSDKSubSessionParticipant;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundDataType;

/**
 * Stateless apart from its static maps, which have no locking except rawdataDelegateMap; every
 * method is static.
 */
public class JNIMappingHelper {
    private final static String TAG = "JNIMappingHelper";
    /**
     * User wrappers keyed by native user pointer. Only getUserByHandle adds entries and never
     * under key 0. onUserLeave, onSessionLeave and onCleanUp remove entries and zero each removed
     * wrapper's handle.
     */
    private static Map<Long, ZoomVideoSDKUserImpl> userMap = new HashMap<>();
    /**
     * One PipeDelegateWrap per app delegate; createRawDataPipeDelegate reuses an existing entry
     * rather than creating a second native listener.
     */
    private static Map<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> rawdataDelegateMap = new ConcurrentHashMap<>();
    private static Map<ZoomVideoSDKShareSource, ZoomVideoSDKShareSenderImpl> shareSourceMap = new HashMap<>();
    /**
     * Entries are added by createAudioSender and removed by removeAudioSender.
     */
    private static Map<ZoomVideoSDKShareAudioSource, ZoomVideoSDKShareAudioSenderImpl> audioSourceMap = new HashMap<>();
	/**
	 * Annotation helpers keyed by native helper pointer; updateNativeHandleKey drops any entry
	 * under 0 before filing the helper under its real pointer.
	 */
	public static Map<Long,ZoomVideoSDKAnnotationHelper> annotationHelperMap = new ArrayMap<>();
	/**
	 * View to native annotation handle; the reverse lookup in getVideoViewFromNativeHandle is a
	 * linear scan over the keys.
	 */
	private static Map<ZoomVideoSDKVideoView, Long> annotationViewNativeHandleMap = new ArrayMap<>();
    /**
     * This and the next three maps are filled lazily by the matching getSubSession* getter and
     * cleared by onSessionLeave and onCleanUp; this one can also be pruned by
     * adjustSubSessionKitMap.
     */
    private static Map<Long, SubSessionKit> subSessionKitMap = new HashMap<>();
    private static Map<Long, ZoomVideoSDKSubSessionManager> subSessionManagerMap = new HashMap<>();
    private static Map<Long, ZoomVideoSDKSubSessionParticipant> subSessionParticipantMap = new HashMap<>();
    private static Map<Long, SubSessionUser> subSessionUserMap = new HashMap<>();
    /**
     * Native listener pointers waiting for RawDataPipeDelegateJNI.release. Being a Set, a pointer
     * queued twice is released once.
     */
    private static Set<Long> releasePipeList = new HashSet<>();
   
    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private static int rotateMyVideoAction=0;

    public static int getRotateMyVideoAction() {
        return rotateMyVideoAction;
    }

    public static void setRotateMyVideoAction(int rotateMyVideoAction) {
         JNIMappingHelper.rotateMyVideoAction = rotateMyVideoAction;
    }

    /**
     * Returns the first view whose stored handle equals nativeHandle, or null when none does; the
     * stored Long is unboxed for the comparison.
     */
    public static ZoomVideoSDKVideoView getVideoViewFromNativeHandle(long nativeHandle){
        Set<ZoomVideoSDKVideoView> zoomVideoSDKVideoViews = annotationViewNativeHandleMap.keySet();
        if (zoomVideoSDKVideoViews==null){
            return null;
        }
        ZoomVideoSDKVideoView zoomVideoSDKVideoViewRet=null;
        for (ZoomVideoSDKVideoView zoomVideoSDKVideoView:zoomVideoSDKVideoViews){
            if (annotationViewNativeHandleMap.get(zoomVideoSDKVideoView)==nativeHandle){
                zoomVideoSDKVideoViewRet=zoomVideoSDKVideoView;
                break;
            }
        }
        return zoomVideoSDKVideoViewRet;
    }

    /**
     * Finds the view whose share render pointer, as reported by SDKVideoUnitMgr, equals
     * renderView. It drops that view's mapping, then removes and returns the helper filed under
     * the view's native handle. Only the first matching view is handled; with no match the result
     * is null and nothing changes.
     */
    public static ZoomVideoSDKAnnotationHelper removeAnnotationHelpByRenderView(long renderView) {
        Set<ZoomVideoSDKVideoView> zoomVideoSDKVideoViews = annotationViewNativeHandleMap.keySet();
        if (zoomVideoSDKVideoViews==null){
            return null;
        }
        Long nativeHandle=null;
        for (ZoomVideoSDKVideoView zoomVideoSDKVideoView:zoomVideoSDKVideoViews){
            long videoRenderPointer = SDKVideoUnitMgr.getInstance().getShareRenderInfo(zoomVideoSDKVideoView);
            if (videoRenderPointer != renderView){
                continue;
            }
            nativeHandle = annotationViewNativeHandleMap.get(zoomVideoSDKVideoView);
            // A view mapped to null returns early and keeps its mapping.
            if (nativeHandle==null){
                return null;
            }
            annotationViewNativeHandleMap.remove(zoomVideoSDKVideoView);
            break;
        }
        if (nativeHandle!=null){
           return removeAnnotationHelp(nativeHandle);
        }
        return null;
	}
	
	/**
	 * Returns the removed helper, or null when none was filed under key.
	 */
	public static ZoomVideoSDKAnnotationHelper removeAnnotationHelp(long key) {
        ZoomVideoSDKAnnotationHelper helper = annotationHelperMap.get(key);
        if (helper != null) {
            annotationHelperMap.remove(key);
        }
        return helper;
    }

	/**
	 * Re-files helper under its real native pointer, then, if AnnotateIPCHelper has an interface
	 * registered, sends it a Message with what 4 carrying the (helper, pointer) pair. With no
	 * interface the map is still updated.
	 */
	public static void updateNativeHandleKey(ZoomVideoSDKAnnotationHelper helper, long  annotationhelpNativePointer) {
	    annotationHelperMap.remove(0L);
        addAnnotationHelp(helper,annotationhelpNativePointer);
        AnnotateIPCHelper.AnnotateInterface annotateInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface();
        if (annotateInterface != null) {
            Message message = new Message();
            message.obj = new Pair<>(helper, annotationhelpNativePointer);
            message.what = 4;
            annotateInterface.sendMessage(message);
        }


    }
	/**
	 * Same effect as addAnnotateionNativeHandle; put replaces any earlier handle for the view.
	 */
	public static void updateViewView(ZoomVideoSDKVideoView  zoomVideoSDKVideoView,long annotationhelpNativePointer){
        annotationViewNativeHandleMap.put(zoomVideoSDKVideoView,annotationhelpNativePointer);
    }
	
	public static void addAnnotationHelp(ZoomVideoSDKAnnotationHelper helper, long annotationHelperNativePointer) {
	    annotationHelperMap.put(annotationHelperNativePointer, helper);
	}
	
	public static void addAnnotateionNativeHandle(ZoomVideoSDKVideoView renderView,long annotationNativeHandle) {
        annotationViewNativeHandleMap.put(renderView,annotationNativeHandle);
    }
    /**
     * Called from onCleanUp only; onSessionLeave leaves both annotation maps intact.
     */
    public static void clearAnnotationMap() {
        annotationViewNativeHandleMap.clear();
        annotationHelperMap.clear();
    }
    /**
     * Pointer 0 yields null and caches nothing. A new pointer gets a SubSessionKitImpl that is
     * reused until adjustSubSessionKitMap or a teardown removes it.
     */
    public static SubSessionKit getSubSessionKit(long pointer) {
        if(pointer == 0){
            return null;
        }
        SubSessionKit subSessionKit = subSessionKitMap.get(pointer);
        if (subSessionKit == null){
            subSessionKit = new SubSessionKitImpl(pointer);
            subSessionKitMap.put(pointer, subSessionKit);
        }
        return subSessionKit;
    }
    /**
     * Keeps only kits whose pointer is in neededLongs; a null or empty list clears them all.
     * Example: keys {1, 2, 3} with neededLongs [2] leaves only key 2. contains compares boxed
     * Longs with equals, so values match regardless of instance.
     */
    public static void adjustSubSessionKitMap(List<Long> neededLongs){
        if(neededLongs == null||neededLongs.isEmpty()){
            subSessionKitMap.clear();
        }else {
            Iterator<Map.Entry<Long, SubSessionKit>> it = subSessionKitMap.entrySet().iterator();
            while (it.hasNext()) {
                if (!neededLongs.contains(it.next().getKey())) {
                    it.remove();
                }
            }
        }
    }
    /**
     * Same lazy, 0-rejecting cache as getSubSessionKit, but only a teardown call empties it.
     */
    public static ZoomVideoSDKSubSessionManager getSubSessionManager(long pointer) {
        if(pointer == 0){
            return null;
        }
        ZoomVideoSDKSubSessionManager subSessionManager = subSessionManagerMap.get(pointer);
        if (subSessionManager == null){
            subSessionManager = new ZoomVideoSDKSubSessionManagerImpl(pointer);
            subSessionManagerMap.put(pointer, subSessionManager);
        }
        return subSessionManager;
    }
    /**
     * Same pattern; the participant wrapper for a pointer lives until onSessionLeave or onCleanUp.
     */
    public static ZoomVideoSDKSubSessionParticipant getSubSessionParticipant(long pointer) {
        if(pointer == 0){
            return null;
        }
        ZoomVideoSDKSubSessionParticipant subSessionParticipant = subSessionParticipantMap.get(pointer);
        if (subSessionParticipant == null){
            subSessionParticipant = new ZoomVideoSDKSubSessionParticipantImpl(pointer);
            subSessionParticipantMap.put(pointer, subSessionParticipant);
        }
        return subSessionParticipant;
    }
    /**
     * Same pattern for sub-session users.
     */
    public static SubSessionUser getSubSessionUser(long pointer) {
        if(pointer == 0){
            return null;
        }
        SubSessionUser subSessionUser = subSessionUserMap.get(pointer);
        if (subSessionUser == null){
            subSessionUser = new SubSessionUserImpl(pointer);
            subSessionUserMap.put(pointer, subSessionUser);
        }
        return subSessionUser;
    }

    /**
     * Maps the native code to the enum constant at that ordinal. Codes below 0 or at or past the
     * constant count fall back to None. Example: with 3 constants, 2 maps to the third and 3 or -1
     * map to None. values() builds a fresh array on each call.
     */
    public static ZoomVideoSDKVirtualBackgroundDataType mappingVbType(int value) {
        if (ZoomVideoSDKVirtualBackgroundDataType.values().length > value && value >= 0) {
            return ZoomVideoSDKVirtualBackgroundDataType.values()[value];
        }
        return ZoomVideoSDKVirtualBackgroundDataType.ZoomVideoSDKVirtualBackgroundDataType_None;
    }

    public static ZoomVideoSDKDialInNumberType mappingDialType(int value) {
        if (ZoomVideoSDKDialInNumberType.values().length > value && value >= 0) {
            return ZoomVideoSDKDialInNumberType.values()[value];
        }
        return ZoomVideoSDKDialInNumberType.ZoomVideoSDKDialInNumType_None;
    }

    /**
     * Out-of-range status falls back to RawData_Off rather than a None constant.
     */
    public static ZoomVideoSDKRawDataPipeDelegate.RawDataStatus mappingRawDataStatus(int status) {
        if (ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.values().length > status && status >= 0) {
            return ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.values()[status];
        }
        return ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_Off;
    }

    /**
     * Codes at or past the constant count fall back to None; any other value indexes values()
     * directly.
     */
    public static ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType mappingAudioType(int value) {
        if (ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.values().length <= value) {
            return ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None;
        }
        return ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.values()[value];
    }

    public static ZoomVideoSDKShareStatus mappingShareStatus(int status) {
        if (ZoomVideoSDKShareStatus.values().length > status && status >= 0) {
            return ZoomVideoSDKShareStatus.values()[status];
        }
        return ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None;
    }

    /**
     * Same range rule, written as a negated test.
     */
    public static ZoomVideoSDKFileTransferStatus mappingFileTransferStatus(int status) {
        if (status < 0 || ZoomVideoSDKFileTransferStatus.values().length <= status) {
            return ZoomVideoSDKFileTransferStatus.FileTransferState_None;
        }

        return ZoomVideoSDKFileTransferStatus.values()[status];
    }

    public static ZoomVideoSDKSubSessionStatus mappingSubSessionStatus(int status) {
        if (status < 0 || ZoomVideoSDKSubSessionStatus.values().length <= status) {
            return ZoomVideoSDKSubSessionStatus.ZoomVideoSDKSubSessionStatus_None;
        }
        return ZoomVideoSDKSubSessionStatus.values()[status];
    }
    /**
     * The fallback here is Idle.
     */
    public static ZoomVideoSDKUserHelpRequestResult mappingHelpRequestResult(int result){
        if(result < 0 || ZoomVideoSDKUserHelpRequestResult.values().length <= result){
            return ZoomVideoSDKUserHelpRequestResult.ZoomVideoSDKUserHelpRequestResult_Idle;
        }
        return ZoomVideoSDKUserHelpRequestResult.values()[result];
    }
    /**
     * Out-of-range share settings fall back to None.
     */
    public static ZoomVideoSDKShareSetting mappingSDKShareSetting(int shareSetting){
        if(shareSetting < 0 || ZoomVideoSDKShareSetting.values().length <= shareSetting){
            return ZoomVideoSDKShareSetting.ZoomVideoSDKShareSetting_None;
        }
        return ZoomVideoSDKShareSetting.values()[shareSetting];
    }

    /**
     * Full teardown: delegate map, users, queued listeners, share senders, annotations, file send
     * and receive state and all sub-session caches.
     */
    public static void onCleanUp() {
        rawdataDelegateMap.clear();
        Set<Long> keys = userMap.keySet();
        // Every stored value is non-null, since getUserByHandle only puts new wrappers, so
        // setNativeHandle cannot hit a null entry.
        for (long l : keys) {
            ZoomVideoSDKUserImpl user = userMap.get(l);
            user.setNativeHandle(0);
        }
        // Queued listeners are released before the queue is cleared, so each is freed once and
        // none is left behind.
        for (long l : releasePipeList) {
            RawDataPipeDelegateJNI.release(l);
        }
        releasePipeList.clear();
        userMap.clear();
        shareSourceMap.clear();
		clearAnnotationMap();
        ZoomVideoSDKSendFileImpl.onClean();
        ZoomVideoSDKReceiveFileImpl.onClean();
        subSessionKitMap.clear();
        subSessionManagerMap.clear();
        subSessionParticipantMap.clear();
        subSessionUserMap.clear();
    }

    /**
     * Session-scoped teardown. Compared with onCleanUp it leaves the annotation maps and file
     * transfer state alone and also clears ZoomVideoSDKShareActionProxy.
     */
    public static void onSessionLeave() {
        rawdataDelegateMap.clear();
        // Handles are zeroed before the map is cleared, so wrappers the app still holds carry 0
        // and getUserId reports -1 for them.
        for (ZoomVideoSDKUserImpl user : userMap.values()) {
            user.setNativeHandle(0);
        }
        userMap.clear();
        shareSourceMap.clear();
        for (long l : releasePipeList) {
            RawDataPipeDelegateJNI.release(l);
        }
        releasePipeList.clear();
        ZoomVideoSDKShareActionProxy.clear();
        subSessionKitMap.clear();
        subSessionManagerMap.clear();
        subSessionParticipantMap.clear();
        subSessionUserMap.clear();
    }

    /**
     * Runs in three steps: collect the delegates bound to any leaving user, remove them and queue
     * their nonzero listeners for later release, then drop each leaving user's wrapper. Native
     * listeners are not freed here; that waits for onSessionLeave or onCleanUp.
     */
    public static void onUserLeave(List<Long> userlist){
        ArrayList<ZoomVideoSDKRawDataPipeDelegate> listener = new ArrayList<>(userlist.size());
        for (Map.Entry<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> entry: rawdataDelegateMap.entrySet()){
            long handle = entry.getValue().userHandle;
            // userlist holds boxed Longs, so the long handle is autoboxed and matched with equals.
            if(userlist.contains(handle)){
                listener.add(entry.getKey());
            }
        }
        for (ZoomVideoSDKRawDataPipeDelegate delegate : listener){
            PipeDelegateWrap pipeDelegateWrap = rawdataDelegateMap.remove(delegate);
            if (pipeDelegateWrap != null) {
                long listenerPointer = pipeDelegateWrap.jniListener;
                if (listenerPointer != 0) {
                    releasePipeList.add(listenerPointer);
                }
            }
        }

        for(Long l : userlist){
            // Users that were never looked up through getUserByHandle are skipped; the
            // multi-stream proxy is told before the handle is zeroed.
            ZoomVideoSDKUserImpl user = userMap.remove(l);
            if(user != null){
                ZoomVideoSDKMultiSteamPipeProxy.onUserLeave(user);
                user.setNativeHandle(0);
            }
        }

    }

    /**
     * From here on only the upper bound is checked: codes at or past the constant count fall back,
     * and other values index values() directly.
     */
    public static ZoomVideoSDKLiveStreamStatus mappingLiveStreamStatus(int status){
        if (ZoomVideoSDKLiveStreamStatus.values().length <= status){
            return ZoomVideoSDKLiveStreamStatus.ZoomVideoSDKLiveStreamStatus_None;
        }
        return ZoomVideoSDKLiveStreamStatus.values()[status];
    }
    public static ZoomVideoSDKPhoneStatus mappingPhoneStatus(int status){
        if(ZoomVideoSDKPhoneStatus.values().length <= status){
            return ZoomVideoSDKPhoneStatus.PhoneStatus_None;
        }
        return ZoomVideoSDKPhoneStatus.values()[status];
    }
    /**
     * The fallback is null, not a constant, so callers must handle a null consent type.
     */
    public static ZoomVideoSDKRecordingConsentHandler.ConsentType mappingConsentType(int type){
        if(ZoomVideoSDKRecordingConsentHandler.ConsentType.values().length <= type){
            return null;
        }
        return ZoomVideoSDKRecordingConsentHandler.ConsentType.values()[type];
    }
    /**
     * Null fallback as well, as in the recording, transcription status, CRC, network, chat and
     * camera-control mappings below.
     */
    public static ZoomVideoSDKMultiCameraStreamStatus mappingMultiCameraStreamStatus(int status){
        if(ZoomVideoSDKMultiCameraStreamStatus.values().length <= status){
            return null;
        }
        return ZoomVideoSDKMultiCameraStreamStatus.values()[status];
    }
    public static ZoomVideoSDKRecordingStatus mappingCloudRecordingStatus(int status){
        if(ZoomVideoSDKRecordingStatus.values().length <= status){
            return null;
        }
        return ZoomVideoSDKRecordingStatus.values()[status];
    }
    public static ZoomVideoSDKPhoneFailedReason mappingPhoneFailReason(int reason){
        if(ZoomVideoSDKPhoneFailedReason.values().length <= reason){
            return ZoomVideoSDKPhoneFailedReason.PhoneFailedReason_None;
        }
        return ZoomVideoSDKPhoneFailedReason.values()[reason];
    }
    /**
     * An out-of-range status gives null.
     */
    public static ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus mappingLiveTranscriptionStatus(int status){
        if (ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.values().length <= status){
            return null;
        }
        return ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.values()[status];
    }
    /**
     * Unlike the status mapping above, an out-of-range operation type falls back to the None
     * constant.
     */
    public static ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType mappingLiveTranscriptionOperationType(int status){
        if (ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.values().length <= status){
            return ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.ZoomVideoSDKLiveTranscription_OperationType_None;
        }
        return ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.values()[status];
    }
    public static ZoomVideoSDKCRCCallStatus mappingCRCDeviceStatusChanged(int status){
        if (ZoomVideoSDKCRCCallStatus.values().length <= status){
            return null;
        }
        return ZoomVideoSDKCRCCallStatus.values()[status];
    }
    public static ZoomVideoSDKNetworkStatus mappingNetworkStatus(int status){
        if (ZoomVideoSDKNetworkStatus.values().length <= status){
            return null;
        }
        return ZoomVideoSDKNetworkStatus.values()[status];
    }
    /**
     * Null fallback; callers must check before use.
     */
    public static ZoomVideoSDKChatMessageDeleteType mappingChatMessageDeleteType(int type){
        if (ZoomVideoSDKChatMessageDeleteType.values().length <= type){
            return null;
        }
        return ZoomVideoSDKChatMessageDeleteType.values()[type];
    }
    public static ZoomVideoSDKChatPrivilegeType mappingChatPrivilegeType(int type){
        if (ZoomVideoSDKChatPrivilegeType.values().length <= type){
            return null;
        }
        return ZoomVideoSDKChatPrivilegeType.values()[type];
    }
    /**
     * Uses an explicit table of native codes instead of ordinals, since the native codes do not
     * line up with the enum order. Example: 4, 10 and 16 all give HasSubscribe1080POr720P, 17
     * gives HasSubscribeOneShare, and an unlisted code such as 5 stays None.
     */
    public static ZoomVideoSDKVideoSubscribeFailReason mappingZoomVideoSDKVideoSubscribeFailReason(int reason){
        ZoomVideoSDKVideoSubscribeFailReason zoomVideoSDKVideoSubscribeFailReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None;
        switch (reason) {
            case 8:

                zoomVideoSDKVideoSubscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_NotSupport1080P;
                break;
            case 4:
            case 10:
                zoomVideoSDKVideoSubscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P;
                break;
            case 3:
                zoomVideoSDKVideoSubscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_TooFrequentCall;
                break;
            case 16:
                zoomVideoSDKVideoSubscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P;break;
            case 17:
                zoomVideoSDKVideoSubscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeOneShare;break;

            case 9:
                zoomVideoSDKVideoSubscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeShare;
                break;
            case 11:
                zoomVideoSDKVideoSubscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeExceededLimit;break;
        }
        return zoomVideoSDKVideoSubscribeFailReason;
    }
    /**
     * 1 gives Recording and 2 gives CanPlay; every other code, 0 included, gives CanTest.
     */
    public static ZoomVideoSDKTestMicStatus mappingZoomVideoSDKTestMicStatus(int status){
        switch(status){
            case 1:return ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_Recording;
            case 2:return ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_CanPlay;
        }
        return ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_CanTest;
    }
    public static ZoomVideoSDKCameraControlRequestType mappingCameraControlRequestType(int type){
        if (ZoomVideoSDKCameraControlRequestType.values().length <= type){
            return null;
        }
        return ZoomVideoSDKCameraControlRequestType.values()[type];
    }
    /**
     * Out-of-range reasons fall back to Unknown.
     */
    public static ZoomVideoSDKSessionLeaveReason mappingZoomVideoSDKSessionLeaveReason(int reason){
        if (ZoomVideoSDKSessionLeaveReason.values().length <= reason){
            return ZoomVideoSDKSessionLeaveReason.ZoomVideoSDKSessionLeaveReason_Unknown;
        }
        return ZoomVideoSDKSessionLeaveReason.values()[reason];
    }

    /**
     * Get ZoomVideoSDKUserImpl
     *
     * @param pCUser Native Handle
     * @return ZoomVideoSDKUserImpl
     */
    public static ZoomVideoSDKUserImpl getUserByHandle(long pCUser) {
        // The cache is checked first. Because 0 is never stored, a zero pointer always reaches the
        // null return below.
        ZoomVideoSDKUserImpl ret = userMap.get(pCUser);
        if (ret == null) {
            if (pCUser == 0) {
                return null;
            }
            ret = new ZoomVideoSDKUserImpl(pCUser);
            userMap.put(pCUser, ret);
        }
        return ret;
    }

    /**
     * Null when the delegate was never registered or has already been removed.
     */
    public static PipeDelegateWrap getRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate delegate) {
        return rawdataDelegateMap.get(delegate);
    }

    /**
     * Finds the first delegate whose wrap holds pVideoPipe, removes it and queues its listener for
     * native release. With no match nothing changes.
     */
    public static void removeRawDataPipe(long pVideoPipe) {
        Map.Entry<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> target = null;
        for(Map.Entry<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> entry
                : rawdataDelegateMap.entrySet()){
            if(entry.getValue().videoPipe == pVideoPipe) {
                target = entry;
                break;
            }
        }
        if (target != null){
            rawdataDelegateMap.remove(target.getKey());
            releasePipeList.add(target.getValue().jniListener);

        }
    }

    /**
     * Drops the mapping without adding its listener to releasePipeList.
     */
    public static void removeRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate rawDataPipeDelegate){
        rawdataDelegateMap.remove(rawDataPipeDelegate);
    }

    /**
     * Idempotent per delegate. A second call with the same delegate returns the first listener and
     * ignores the new videoPipe and handle. Example: a call with pipe A, then one with pipe B,
     * leaves the wrap pointing at A.
     */
    public static long createRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate delegate, long videoPipe, long handle) {

        PipeDelegateWrap ret = rawdataDelegateMap.get(delegate);
        if (ret == null) {
            RawDataPipeDelegateJNI rawDataPipeDelegateJNI = new RawDataPipeDelegateJNI(delegate);
            long listener = rawDataPipeDelegateJNI.createRawdataDelegateImpl();
            ret = new PipeDelegateWrap(videoPipe, listener, handle);
            rawdataDelegateMap.put(delegate, ret);
        }
        return ret.jniListener;
    }

    /**
     * A new sender is built on every call and replaces any earlier map entry for the same source.
     */
    public static ZoomVideoSDKShareSenderImpl createShareSender(ZoomVideoSDKShareSource shareSource, long pShare) {
        ZoomVideoSDKShareSenderImpl ret = new ZoomVideoSDKShareSenderImpl(pShare);
        shareSourceMap.put(shareSource, ret);
        return ret;
    }

    public static ZoomVideoSDKShareAudioSenderImpl createAudioSender(ZoomVideoSDKShareAudioSource shareAudioSource, long pShare) {
        ZoomVideoSDKShareAudioSenderImpl ret = new ZoomVideoSDKShareAudioSenderImpl(pShare);
        audioSourceMap.put(shareAudioSource, ret);
        return ret;
    }


    /**
     * Releases the sender only when one was registered for shareSource.
     */
    public static void removeShareSender(ZoomVideoSDKShareSource shareSource) {
        ZoomVideoSDKShareSenderImpl share = shareSourceMap.remove(shareSource);
        if(share != null)
            share.release();
    }

    public static void removeAudioSender(ZoomVideoSDKShareAudioSource shareSource) {
        ZoomVideoSDKShareAudioSenderImpl share = audioSourceMap.remove(shareSource);
        if(share != null)
            share.release();
    }

    /**
     * Asks the native session for the own user pointer; 0 means none, otherwise the pointer is
     * turned into an internal user ID.
     */
    public static int getMyself(){
        long pCUser = IZoomVideoSDKSession.getMyself(IZoomVideoSDK.getSessionInfo());
        if(pCUser == 0){
            return 0;
        }
        return getInternalUserID(pCUser);
    }

    /**
     * A wrapper whose handle was zeroed by a leave or teardown gives -1. That value differs from
     * getMyself's 0, so such a user never counts as myself.
     */
    public static int getUserId(ZoomVideoSDKUserImpl user) {
        if(user.getNativeHandle() == 0){
            return -1;
        }
        return getInternalUserID(user.getNativeHandle());
    }

    public static boolean isMyself(ZoomVideoSDKUserImpl user){
        if(user == null){
            return false;
        }
        return getMyself() == getUserId(user);
    }
    /**
     * When the session reports no own user, getMyself is 0, so an ID of 0 matches.
     */
    public static boolean isMyself(int userID){
        return getMyself() == userID;
    }

    /**
     * Pointer 0 returns 0 without crossing into native code.
     */
    public static int getInternalUserID(long pUser){
        if(pUser == 0){
            return 0;
        }
        return getInternalUserIDImpl(pUser);
    }
    /**
     * Same zero guard before the native call.
     */
    public static int getPipeUserID(long pUser){
        if(pUser == 0){
            return 0;
        }
        return getPipeUserIDImpl(pUser);
    }

    public static native int getInternalUserIDImpl(long pUser);
    public static native int getPipeUserIDImpl(long pUser);

    /**
     * Pairs a registered delegate with three native pointers: videoPipe, searched by
     * removeRawDataPipe; jniListener, the listener queued for release; and userHandle, matched
     * against leaving users in onUserLeave.
     */
    public static class PipeDelegateWrap{
        public long videoPipe;
        public long jniListener;
        public long userHandle;

        public PipeDelegateWrap(long videoPipe, long jniListener, long userHandle){
            this.videoPipe = videoPipe;
            this.jniListener = jniListener;
            this.userHandle = userHandle;
        }
    }
}

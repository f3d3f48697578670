/*
 * Receives event callbacks that carry native handles (as longs) and integer codes, turns them into
 * SDK-level objects and enums, and forwards them to a single ZoomVideoSDKDelegate. Handles are
 * resolved mostly through JNIMappingHelper, and the helper objects passed along come from the
 * ZoomVideoSDK singleton. Once release has cleared the delegate, no event reaches anyone, though a
 * few methods still do their bookkeeping first. Multi-camera streams are tracked in static maps
 * keyed by pipe handle and by user. These maps are shared by all instances, filled on Joined,
 * trimmed on Left and emptied when the session is left with a reason. Statuses for a pipe whose
 * user is not yet subscribed are queued and replayed on the main thread after a delay.
 */
package us.zoom.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKChatMessage;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKShareSetting;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.RotationActionUtils;
import us.zoom.video_sdk.StringFormatter;

/**
 * One instance pairs with one native object created in the constructor; the instance fields belong
 * to that pairing, while the static maps below are shared and outlive any single instance.
 */
public class ZoomVideoSDKDelegateJNI {

    private static final String TAG = "ZoomVideoSDKDelegateJNI";
    /**
     * Native object returned by initImpl in the constructor; release passes it to unitImpl and
     * then sets it to 0.
     */
    private long nativeHandle;

    /**
     * Receiver of all forwarded events; release sets it to null, and each forwarding path checks
     * it first, so events arriving after release are dropped.
     */
    private ZoomVideoSDKDelegate delegate;

    /**
     * Pipe handle to the pipe proxy created when that pipe reported Status_Joined; later statuses
     * of the same pipe read it back, and Status_Left removes it. Being public and static, it is
     * shared by every instance and visible outside this class.
     */
    public static final Map<Long, ZoomVideoSDKMultiSteamPipeProxy> multiStreamPipes = new HashMap<>();
    /**
     * Pipe handle to the canvas proxy created alongside the pipe proxy; it is added and removed at
     * the same points as multiStreamPipes.
     */
    private static final Map<Long, VideoCanvasProxy> multiStreamCanvas = new HashMap<>();
    /**
     * Pipe handle to statuses that arrived while that pipe's Joined was waiting for its delayed
     * replay; an entry lives only until the replay, a Left, a later subscribed Joined or a session
     * leave removes it.
     */
    private static final Map<Long, List<ZoomVideoSDKMultiCameraStreamStatus>> multiStreamStatusBeforeJoin = new HashMap<>();
    /**
     * Per-user lists of pipe proxies, one entry per joined pipe; a user key is dropped when Left
     * empties its list.
     */
    public static Map<ZoomVideoSDKUser, List<ZoomVideoSDKMultiSteamPipeProxy>> userMultiStreamPipes = new HashMap<>();
    /**
     * Per-user lists of canvas proxies, maintained in parallel with userMultiStreamPipes.
     */
    public static Map<ZoomVideoSDKUser, List<VideoCanvasProxy>> userMultiStreamCanvas = new HashMap<>();

    /**
     * Bound to the main looper, so the delayed multi-camera replay runs on the main thread
     * whatever thread delivered the Joined status.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The native object is created right away, so an instance holds a live native handle from
     * construction until release.
     */
    public ZoomVideoSDKDelegateJNI(ZoomVideoSDKDelegate delegate) {
        this.delegate = delegate;
        this.nativeHandle = initImpl();
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    private native long initImpl();

    private native void unitImpl(long handle);

    /**
     * After this call every callback returns without notifying anyone, and a pending multi-camera
     * replay discards its queue instead of delivering it.
     */
    public void release() {

        unitImpl(nativeHandle);
        nativeHandle = 0;
        delegate = null;
    }

    public void onSessionJoin() {
        if (delegate != null) {
            delegate.onSessionJoin();
        }
    }

    public void onSessionLeave() {
        if (delegate != null) {
            delegate.onSessionLeave();
        }
    }

    /**
     * Leave variant that also resets shared state: the camera choice returns to the front camera,
     * annotation helpers are reported and dropped, file-transfer wrappers are cleaned and all
     * multi-stream maps are emptied. The camera reset and the cleanup after the delegate block run
     * even when no delegate is set.
     */
    public void onSessionLeave(int leaveReason) {
        VideoSessionMgr.getInstance().setDefaultFrontCamera();
        if (delegate != null) {
            // Iterates a snapshot of the keys so the annotation map can change inside the loop;
            // each helper is reported to the delegate before the leave itself is reported.
            for (Long annotationHandle : new ArrayList<>(JNIMappingHelper.annotationHelperMap.keySet())) {
                if (annotationHandle != null) {
                    ZoomVideoSDKAnnotationHelper annotationHelper = JNIMappingHelper.removeAnnotationHelp(annotationHandle);
                    delegate.onAnnotationHelperCleanUp(annotationHelper);
                }
            }
            // Clears whatever remains in the map once each helper has been reported.
            JNIMappingHelper.clearAnnotationMap();

            // The leave reason integer is converted to the SDK enum; the delegate hears of the
            // leave only after all annotation helpers were handed over.
            delegate.onSessionLeave(JNIMappingHelper.mappingZoomVideoSDKSessionLeaveReason(leaveReason));
        }
        ZoomVideoSDKSendFileImpl.onClean();

        ZoomVideoSDKReceiveFileImpl.onClean();

        // Clearing these while a delayed replay is pending does not stop it, because the runnable
        // holds its own proxies and its own reference to the queue list.
        multiStreamPipes.clear();
        multiStreamCanvas.clear();
        multiStreamStatusBeforeJoin.clear();
        userMultiStreamCanvas.clear();
        userMultiStreamPipes.clear();
    }

    /**
     * Only errorCode is forwarded; detailErrorCode is not passed on.
     */
    public void onError(int errorCode, int detailErrorCode) {
        if (delegate != null) {
            delegate.onError(errorCode);
        }
    }

    /**
     * Each user handle is resolved to its user object in list order; a null list means no
     * notification at all, unlike onUserLeave.
     */
    public void onUserJoin(List<Long> lstUserID) {
        if (delegate != null && lstUserID != null) {

            List<ZoomVideoSDKUser> lstUser = new ArrayList<>();
            for (Long id : lstUserID) {
                lstUser.add(JNIMappingHelper.getUserByHandle(id));
            }

            delegate.onUserJoin(ZoomVideoSDK.getInstance().getUserHelper(), lstUser);
        }
    }

    /**
     * A null list still produces a notification with an empty user list, so while a delegate is
     * set it always hears about a leave.
     */
    public void onUserLeave(List<Long> lstUserID) {
        List<ZoomVideoSDKUser> lstUser = new ArrayList<>();
        if (lstUserID != null) {
            for (Long id : lstUserID) {
                lstUser.add(JNIMappingHelper.getUserByHandle(id));
            }
        }
        if (delegate != null) {
            delegate.onUserLeave(ZoomVideoSDK.getInstance().getUserHelper(), lstUser);
        }
    }

    /**
     * Same shape as onUserLeave: a null list yields an empty list, and the users are delivered
     * with the video helper.
     */
    public void onSpotlightVideoChanged(List<Long> videoList) {
        List<ZoomVideoSDKUser> lstUser = new ArrayList<>();
        if (videoList != null) {
            for (Long id : videoList) {
                lstUser.add(JNIMappingHelper.getUserByHandle(id));
            }
        }
        if (delegate != null) {
            delegate.onSpotlightVideoChanged(ZoomVideoSDK.getInstance().getVideoHelper(), lstUser);
        }
    }

    /**
     * Same shape as onUserJoin: a null list suppresses the callback, and the users are delivered
     * with the video helper.
     */
    public void onUserVideoStatusChanged(List<Long> lstUserID) {
        if (delegate != null && lstUserID != null) {
            List<ZoomVideoSDKUser> lstUser = new ArrayList<>();
            for (Long id : lstUserID) {
                lstUser.add(JNIMappingHelper.getUserByHandle(id));
            }

            delegate.onUserVideoStatusChanged(ZoomVideoSDK.getInstance().getVideoHelper(), lstUser);
        }
    }

    /**
     * A null list suppresses the callback; the users are delivered with the audio helper.
     */
    public void onUserAudioStatusChanged(List<Long> lstUserID) {
        if (delegate != null && lstUserID != null) {
            List<ZoomVideoSDKUser> lstUser = new ArrayList<>();
            for (Long id : lstUserID) {
                lstUser.add(JNIMappingHelper.getUserByHandle(id));
            }

            delegate.onUserAudioStatusChanged(ZoomVideoSDK.getInstance().getAudioHelper(), lstUser);
        }
    }

    /**
     * Overload taking a plain status code, converted by JNIMappingHelper.mappingShareStatus.
     */
    public void onUserShareStatusChanged(long userHandle, int shareStatus) {
        if (delegate != null) {
            delegate.onUserShareStatusChanged(ZoomVideoSDK.getInstance().getShareHelper(),
                    JNIMappingHelper.getUserByHandle(userHandle), JNIMappingHelper.mappingShareStatus(shareStatus));
        }
    }

    /**
     * Overload taking a share-action handle: the handle is wrapped together with the resolved user
     * by ZoomVideoSDKShareActionProxy, so the same user object is passed both on its own and
     * inside the action.
     */
    public void onUserShareStatusChanged(long userHandle, long shareAction) {
        if (delegate != null) {
            ZoomVideoSDKUserImpl userImpl = JNIMappingHelper.getUserByHandle(userHandle);
            delegate.onUserShareStatusChanged(ZoomVideoSDK.getInstance().getShareHelper(),
                    userImpl, ZoomVideoSDKShareActionProxy.getShareAction(shareAction, userImpl));
        }
    }

    /**
     * Same user and action conversion as the share-action overload above, reported as a content
     * change.
     */
    public void onShareContentChanged(long userHandle, long shareAction) {
        if (delegate != null) {
            ZoomVideoSDKUserImpl userImpl = JNIMappingHelper.getUserByHandle(userHandle);
            delegate.onShareContentChanged(ZoomVideoSDK.getInstance().getShareHelper(),
                    userImpl, ZoomVideoSDKShareActionProxy.getShareAction(shareAction, userImpl));
        }
    }

    public void onLiveStreamStatusChanged(int status) {
        if (delegate != null) {
            delegate.onLiveStreamStatusChanged(ZoomVideoSDK.getInstance().getLiveStreamHelper(), JNIMappingHelper.mappingLiveStreamStatus(status));
        }
    }

    /**
     * Builds the message object by reading every field from the native message handle during this
     * call; the sender and receiver handles are resolved to user objects.
     */
    public void onChatNewMessageNotify(long messageHandle) {
        if (delegate != null) {

            if (delegate != null) {
                ZoomVideoSDKChatMessage zoomVideoSDKChatMessage = new ZoomVideoSDKChatMessage(
                        IZoomVideoSDKChatMessage.getMessageID(messageHandle),
                        JNIMappingHelper.getUserByHandle(IZoomVideoSDKChatMessage.getSendUser(messageHandle)),
                        JNIMappingHelper.getUserByHandle(IZoomVideoSDKChatMessage.getReceiveUser(messageHandle)),
                        IZoomVideoSDKChatMessage.getContent(messageHandle),
                        IZoomVideoSDKChatMessage.getTimeStamp(messageHandle),
                        IZoomVideoSDKChatMessage.isChatToAll(messageHandle),
                        IZoomVideoSDKChatMessage.isSelfSend(messageHandle));

                delegate.onChatNewMessageNotify(ZoomVideoSDK.getInstance().getChatHelper(), zoomVideoSDKChatMessage);
            }
        }
    }

    /**
     * The message ID arrives as a string and passes through unchanged; only the delete type is
     * mapped to an enum.
     */
    public void onChatDeleteMessageNotify(String messageID, int messageDeleteType) {
        if (delegate != null) {
            if (delegate != null) {
                delegate.onChatDeleteMessageNotify(ZoomVideoSDK.getInstance().getChatHelper(), messageID, JNIMappingHelper.mappingChatMessageDeleteType(messageDeleteType));
            }
        }
    }

    /**
     * The privilege code is converted to the SDK chat privilege enum.
     */
    public void onChatPrivilegeChanged(int enPrivilege) {
        if (delegate != null) {

            if (delegate != null) {
                delegate.onChatPrivilegeChanged(ZoomVideoSDK.getInstance().getChatHelper(), JNIMappingHelper.mappingChatPrivilegeType(enPrivilege));
            }
        }
    }

    /**
     * The host handle is resolved to a user object and delivered with the user helper.
     */
    public void onUserHostChanged(long hostID) {
        if (delegate != null) {

            if (delegate != null) {
                delegate.onUserHostChanged(ZoomVideoSDK.getInstance().getUserHelper(), JNIMappingHelper.getUserByHandle(hostID));
            }
        }
    }

    public void onUserManagerChanged(long managerID) {
        if (delegate != null) {

            if (delegate != null) {
                delegate.onUserManagerChanged(JNIMappingHelper.getUserByHandle(managerID));
            }
        }
    }

    public void onUserNameChanged(long userID) {
        if (delegate != null) {

            if (delegate != null) {
                delegate.onUserNameChanged(JNIMappingHelper.getUserByHandle(userID));
            }
        }
    }

    /**
     * Speaking users are resolved in list order; a null list suppresses the callback.
     */
    public void onUserActiveAudioChanged(List<Long> lstUserID) {
        if (delegate != null && lstUserID != null) {
            List<ZoomVideoSDKUser> zoomVideoSDKUserList = new ArrayList<>();
            for (Long id : lstUserID) {
                zoomVideoSDKUserList.add(JNIMappingHelper.getUserByHandle(id));
            }
            delegate.onUserActiveAudioChanged(ZoomVideoSDK.getInstance().getAudioHelper(), zoomVideoSDKUserList);
        }
    }

    /**
     * A new password handler wrapper is created on each callback around the given handle value.
     */
    public void onSessionNeedPassword(long passwordHandler) {
        if (delegate != null) {
            delegate.onSessionNeedPassword(new ZoomVideoSDKPasswordHandlerImpl(passwordHandler));
        }
    }

    /**
     * Uses the same wrapper as onSessionNeedPassword, but reports that the previous attempt was
     * rejected.
     */
    public void onSessionPasswordWrong(long passwordHandler) {
        if (delegate != null) {
            delegate.onSessionPasswordWrong(new ZoomVideoSDKPasswordHandlerImpl(passwordHandler));
        }
    }

    /**
     * Copies buffer, length, sample rate and channel count from the data handle into a wrapper
     * that also keeps the handle; with no delegate it returns before touching the handle.
     */
    public void onMixedAudioRawDataReceived(long dataHandle) {

        if (delegate == null) {
            return;
        }

        ZoomVideoSDKAudioRawDataImpl audioRawData = new ZoomVideoSDKAudioRawDataImpl(AudioRawData.getBuffer(dataHandle),
                AudioRawData.getBufferLen(dataHandle), AudioRawData.getSampleRate(dataHandle),
                AudioRawData.getChannelNum(dataHandle), dataHandle);

        delegate.onMixedAudioRawDataReceived(audioRawData);
    }

    /**
     * Same wrapping as the mixed stream, plus the user the audio belongs to.
     */
    public void onOneWayAudioRawDataReceived(long dataHandle, long userHandle) {

        if (delegate == null) {
            return;
        }

        ZoomVideoSDKAudioRawDataImpl audioRawData = new ZoomVideoSDKAudioRawDataImpl(AudioRawData.getBuffer(dataHandle),
                AudioRawData.getBufferLen(dataHandle), AudioRawData.getSampleRate(dataHandle),
                AudioRawData.getChannelNum(dataHandle), dataHandle);

        delegate.onOneWayAudioRawDataReceived(audioRawData, JNIMappingHelper.getUserByHandle(userHandle));
    }

    /**
     * Same wrapping, forwarded to the delegate's onShareAudioRawDataReceived.
     */
    public void onSharedAudioRawDataReceived(long dataHandle) {
        if (delegate == null) {
            return;
        }

        ZoomVideoSDKAudioRawDataImpl audioRawData = new ZoomVideoSDKAudioRawDataImpl(AudioRawData.getBuffer(dataHandle),
                AudioRawData.getBufferLen(dataHandle), AudioRawData.getSampleRate(dataHandle),
                AudioRawData.getChannelNum(dataHandle), dataHandle);

        delegate.onShareAudioRawDataReceived(audioRawData);
    }

    /**
     * The sender handle is resolved to a user; the command text passes through unchanged.
     */
    public void onCommandReceived(long sender, String strCmd) {
        if (delegate != null) {
            delegate.onCommandReceived(JNIMappingHelper.getUserByHandle(sender), strCmd);
        }
    }

    public void onCommandChannelConnectResult(boolean isSuccess) {
        if (delegate != null) {
            delegate.onCommandChannelConnectResult(isSuccess);
        }
    }

    /**
     * A handler value of 0 yields a null consent handler, so the delegate receives null in that
     * case.
     */
    public void onCloudRecordingStatus(int status, long handler) {
        if (delegate != null) {
            ZoomVideoSDKRecordingConsentHandlerImpl handlerImpl = null;
            if (handler != 0) {
                handlerImpl = new ZoomVideoSDKRecordingConsentHandlerImpl(handler);
            }
            delegate.onCloudRecordingStatus(JNIMappingHelper.mappingCloudRecordingStatus(status), handlerImpl);
        }
    }

    public void onHostAskUnmute() {
        if (delegate != null) {
            delegate.onHostAskUnmute();
        }
    }

    /**
     * The status and the failure reason are mapped separately.
     */
    public void onInviteByPhoneStatus(int status, int phoneFailReason) {
        if (delegate != null) {
            delegate.onInviteByPhoneStatus(JNIMappingHelper.mappingPhoneStatus(status),
                    JNIMappingHelper.mappingPhoneFailReason(phoneFailReason));
        }
    }

    /**
     * Tracks one pipe of a user's multi-camera stream and reports each status twice, once with a
     * pipe proxy and once with a canvas proxy. Joined creates and registers both proxies, later
     * statuses reuse them, and Left unregisters them. When the pipe's user is not yet subscribed,
     * Joined is delayed 200 ms and statuses arriving meanwhile are queued behind it.
     */
    public void onMultiCameraStreamStatusChanged(int status, long userHandle, long pipe) {
        // Returning here skips rotation and all registration, so a Joined seen without a delegate
        // leaves no proxies behind.
        if (delegate == null) {
            return;
        }
        ZoomVideoSDKUserImpl user = JNIMappingHelper.getUserByHandle(userHandle);
        // The pipe's own user ID keys the canvas proxy and the subscription check below.
        int userId = JNIMappingHelper.getPipeUserID(pipe);
        ZMLog.i(TAG, "onMultiCameraStreamStatusChanged " + "userId: " + userId + ", userId: " + (user == null ? "" : user.getUserID()));

        ZoomVideoSDKMultiCameraStreamStatus streamStatus = JNIMappingHelper.mappingMultiCameraStreamStatus(status);

        // Own-stream rotation is applied on Joined and on VideoOn; rotateMyMultiStream returns
        // without acting for other users' pipes.
        if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Joined ||
                streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_VideoOn) {
            rotateMyMultiStream(userHandle, pipe);
        }

        ZoomVideoSDKMultiSteamPipeProxy multiSteamPipeProxy = null;
        VideoCanvasProxy canvasProxy = null;

        // Per-user lists are created lazily, so a user key exists only while that user has at
        // least one registered pipe.
        if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Joined) {
            multiSteamPipeProxy = new ZoomVideoSDKMultiSteamPipeProxy(user, pipe);
            canvasProxy = new VideoCanvasProxy(false, userId, pipe);
            multiStreamPipes.put(pipe, multiSteamPipeProxy);
            multiStreamCanvas.put(pipe, canvasProxy);

            List<ZoomVideoSDKMultiSteamPipeProxy> multiSteamPipeProxies = userMultiStreamPipes.get(user);
            if (multiSteamPipeProxies == null) {
                multiSteamPipeProxies = new ArrayList<>();
                userMultiStreamPipes.put(user, multiSteamPipeProxies);
            }
            multiSteamPipeProxies.add(multiSteamPipeProxy);

            List<VideoCanvasProxy> videoCanvasProxies = userMultiStreamCanvas.get(user);
            if (videoCanvasProxies == null) {
                videoCanvasProxies = new ArrayList<>();
                userMultiStreamCanvas.put(user, videoCanvasProxies);
            }
            videoCanvasProxies.add(canvasProxy);

        } else {
            // Statuses other than Joined reuse the proxies stored at Joined; for a pipe never
            // registered, both lookups return null and the delegate receives null proxies.
            multiSteamPipeProxy = multiStreamPipes.get(pipe);
            canvasProxy = multiStreamCanvas.get(pipe);
        }

        if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Joined) {
            // Already subscribed: deliver at once and drop any queue left over from an earlier
            // pending Joined of the same pipe.
            if (VideoSessionMgr.getInstance().querySubStatus(userId)) {
                delegate.onMultiCameraStreamStatusChanged(streamStatus, user, multiSteamPipeProxy);
                delegate.onMultiCameraStreamStatusChanged(streamStatus, user, canvasProxy);
                multiStreamStatusBeforeJoin.remove(pipe);
            } else {
                // Not subscribed yet: queue later statuses and replay them after a short delay
                List<ZoomVideoSDKMultiCameraStreamStatus> statusList = new ArrayList<>();
                // One list object is shared by the map and the runnable: later statuses append
                // through the map, and the runnable reads its captured reference. Example: Joined
                // at 0 ms is held, VideoOn at 50 ms is appended, and at about 200 ms the delegate
                // gets Joined, then VideoOn, each twice.
                multiStreamStatusBeforeJoin.put(pipe, statusList);
                // Effectively final copies let the anonymous runnable capture the proxies.
                final ZoomVideoSDKMultiSteamPipeProxy fmultiSteamPipeProxy = multiSteamPipeProxy;
                final VideoCanvasProxy fcanvasProxy = canvasProxy;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // release may run within the delay; in that case the queue is dropped
                        // without any callback.
                        if (delegate == null) {
                            multiStreamStatusBeforeJoin.remove(pipe);
                            return;
                        }
                        delegate.onMultiCameraStreamStatusChanged(streamStatus, user, fmultiSteamPipeProxy);
                        delegate.onMultiCameraStreamStatusChanged(streamStatus, user, fcanvasProxy);

                        // Reads the captured list rather than the map, so statuses queued before a
                        // Left or a session leave removed the map entry are still replayed.
                        List<ZoomVideoSDKMultiCameraStreamStatus> queuedStatuses = statusList;
                        if (queuedStatuses != null) {
                            for (ZoomVideoSDKMultiCameraStreamStatus tempStatus : queuedStatuses) {
                                delegate.onMultiCameraStreamStatusChanged(tempStatus, user, fmultiSteamPipeProxy);
                                delegate.onMultiCameraStreamStatusChanged(tempStatus, user, fcanvasProxy);
                            }
                        }

                        // Removing the entry ends queuing; statuses for this pipe that arrive
                        // later are delivered directly.
                        multiStreamStatusBeforeJoin.remove(pipe);
                    }
                }, 200);
            }

        } else {
            // While a replay is pending, non-Joined statuses are queued so they stay behind the
            // delayed Joined; otherwise they are delivered at once.
            List<ZoomVideoSDKMultiCameraStreamStatus> statusList = multiStreamStatusBeforeJoin.get(pipe);
            if (statusList != null) {
                statusList.add(streamStatus);
            } else {
                delegate.onMultiCameraStreamStatusChanged(streamStatus, user, multiSteamPipeProxy);
                delegate.onMultiCameraStreamStatusChanged(streamStatus, user, canvasProxy);
            }
        }

        // Left has already been delivered or queued above, so the delegate sees the proxies before
        // they are unregistered; removing the queue entry here does not cancel a pending replay,
        // which still delivers the Left it holds.
        if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Left) {
            multiStreamPipes.remove(pipe);
            multiStreamCanvas.remove(pipe);
            multiStreamStatusBeforeJoin.remove(pipe);

            List<ZoomVideoSDKMultiSteamPipeProxy> multiSteamPipeProxies = userMultiStreamPipes.get(user);
            if (multiSteamPipeProxies != null) {
                multiSteamPipeProxies.remove(multiSteamPipeProxy);
                // An emptied list is removed together with its user key.
                if (multiSteamPipeProxies.isEmpty()) {
                    userMultiStreamPipes.remove(user);
                }
            }

            List<VideoCanvasProxy> videoCanvasProxies = userMultiStreamCanvas.get(user);
            if (videoCanvasProxies != null) {
                videoCanvasProxies.remove(canvasProxy);
                if (videoCanvasProxies.isEmpty()) {
                    userMultiStreamCanvas.remove(user);
                }
            }
        }
    }


    /**
     * Rotates the local device's stream on the given pipe to match the current display rotation.
     * It returns false when the handle is not the local user or the pipe has no device ID, and
     * otherwise returns the result of the rotation call.
     */
    private boolean rotateMyMultiStream(long userHandle, long pipe) {
        if (IZoomVideoSDKSession.getMyself(IZoomVideoSDK.getSessionInfo()) != userHandle) {
            return false;
        }

        String deviceID = IZoomVideoSDKVideoHelper.getDeviceIDByMyPipe(IZoomVideoSDK.getVideoHelper(), pipe);
        if (TextUtils.isEmpty(deviceID)) {
            return false;
        }

        // The display rotation comes from the application's WindowManager, and RotationActionUtils
        // combines it with the device ID into an action code.
        WindowManager mgr = (WindowManager) SDKApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

        int rotationAction = RotationActionUtils.getRotationAction(mgr.getDefaultDisplay().getRotation(), deviceID);
        ZMLog.e(TAG, StringFormatter.concat("rotateMyVideo: action: ", rotationAction));

        return IZoomVideoSDKInternalHelper.rotateMultiStreamVideo(IZoomVideoSDK.getInternalHelper(), deviceID, rotationAction);
    }

    /**
     * The status code is converted to the SDK live transcription status.
     */
    public void onLiveTranscriptionStatus(int status) {
        if (delegate != null) {
            delegate.onLiveTranscriptionStatus(JNIMappingHelper.mappingLiveTranscriptionStatus(status));
        }
    }

    public void onLiveTranscriptionMsgReceived(String ltMsg, long pUser, int operatorType) {

    }

    /**
     * Copies message ID, speaker ID and name, content, timestamp and type from the info handle
     * into a new message object.
     */
    public void onOriginalLanguageMsgReceived(long lttMessageInfo) {
        if (delegate != null) {
            delegate.onOriginalLanguageMsgReceived(new LiveTranscriptionMessageInfoImpl(ILiveTranscriptionMessageInfo.getMessageID(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerID(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerName(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getMessageContent(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getTimeStamp(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getMessageType(lttMessageInfo)));
        }
    }

    /**
     * Same field copy as onOriginalLanguageMsgReceived, delivered as a transcription message.
     */
    public void onLiveTranscriptionMsgInfoReceived(long lttMessageInfo) {
        if (delegate != null) {
            delegate.onLiveTranscriptionMsgInfoReceived(new LiveTranscriptionMessageInfoImpl(ILiveTranscriptionMessageInfo.getMessageID(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerID(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerName(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getMessageContent(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getTimeStamp(lttMessageInfo),
                    ILiveTranscriptionMessageInfo.getMessageType(lttMessageInfo)));
        }
    }

    /**
     * Builds two language objects, spoken first and transcript second, each from its own handle's
     * ID and name.
     */
    public void onLiveTranscriptionMsgError(long spokenLanguageHandle, long transcriptLanguageHandle) {
        if (delegate != null) {
            delegate.onLiveTranscriptionMsgError(new LiveTranscriptionLanguageImpl(ILiveTranscriptionLanguage.getLTTLanguageID(spokenLanguageHandle),
                    ILiveTranscriptionLanguage.getLTTLanguageName(spokenLanguageHandle)),
                    new LiveTranscriptionLanguageImpl(ILiveTranscriptionLanguage.getLTTLanguageID(transcriptLanguageHandle),
                            ILiveTranscriptionLanguage.getLTTLanguageName(transcriptLanguageHandle)));
        }
    }

    /**
     * The language object is built from the handle's ID and name.
     */
    public void onSpokenLanguageChanged(long speakLanguageHandle) {
        if (delegate != null) {
            delegate.onSpokenLanguageChanged(new LiveTranscriptionLanguageImpl(ILiveTranscriptionLanguage.getLTTLanguageID(speakLanguageHandle),
                    ILiveTranscriptionLanguage.getLTTLanguageName(speakLanguageHandle)));
        }
    }

    /**
     * Reads host, port and description from the handle and keeps the handle itself in the wrapper.
     */
    public void onProxySettingNotification(long handleProxyHandler) {
        if (delegate != null) {
            delegate.onProxySettingNotification(new ZoomVideoSDKProxySettingHandlerImpl(IZoomVideoSDKProxySettingHandler.getProxyHost(handleProxyHandler),
                    IZoomVideoSDKProxySettingHandler.getProxyPort(handleProxyHandler),
                    IZoomVideoSDKProxySettingHandler.getProxyDescription(handleProxyHandler),
                    handleProxyHandler));
        }
    }

    /**
     * The certificate's issued-to, issued-by, serial number and fingerprint are read from the info
     * handle into the verification handler.
     */
    public void onSSLCertVerifiedFailNotification(long pIZoomVideoSDKSSLCertificateInfo) {
        if (delegate != null) {
            ZoomVideoSDKSSLCertVerificationHandlerImpl zoomVideoSDKSSLCertVerificationHandlerImpl = new ZoomVideoSDKSSLCertVerificationHandlerImpl(
                    IZoomVideoSDKSSLCertificateInfo.getCertIssuedTo(pIZoomVideoSDKSSLCertificateInfo),
                    IZoomVideoSDKSSLCertificateInfo.getCertIssuedBy(pIZoomVideoSDKSSLCertificateInfo),
                    IZoomVideoSDKSSLCertificateInfo.getCertSerialNum(pIZoomVideoSDKSSLCertificateInfo),
                    IZoomVideoSDKSSLCertificateInfo.getCertFingerprint(pIZoomVideoSDKSSLCertificateInfo));
            delegate.onSSLCertVerifiedFailNotification(zoomVideoSDKSSLCertVerificationHandlerImpl);
        }
    }

    /**
     * The sender handle is resolved to a user; the approval flag passes through.
     */
    public void onCameraControlRequestResult(long sender, boolean approved) {
        if (delegate != null) {
            delegate.onCameraControlRequestResult(JNIMappingHelper.getUserByHandle(sender), approved);
        }
    }

    /**
     * A handler is created only when the raw request code equals the ordinal of the RequestControl
     * constant, so every other request type reaches the delegate with a null handler; this relies
     * on the native codes following the enum's declaration order.
     */
    public void onCameraControlRequestReceived(long sender, int requestType, long handler) {
        if (delegate != null) {
            ZoomVideoSDKCameraControlRequestHandlerImpl handlerImpl = null;
            if (requestType == ZoomVideoSDKCameraControlRequestType.ZoomVideoSDKCameraControlRequestType_RequestControl.ordinal()) {
                handlerImpl = new ZoomVideoSDKCameraControlRequestHandlerImpl(handler);
            }
            delegate.onCameraControlRequestReceived(JNIMappingHelper.getUserByHandle(sender),
                    JNIMappingHelper.mappingCameraControlRequestType(requestType), handlerImpl);
        }
    }

    /**
     * The same network-status mapping serves both the video and the share callbacks.
     */
    public void onUserVideoNetworkStatusChanged(int status, long userHandler) {
        if (delegate != null) {
            delegate.onUserVideoNetworkStatusChanged(JNIMappingHelper.mappingNetworkStatus(status), JNIMappingHelper.getUserByHandle(userHandler));
        }
    }

    public void onShareNetworkStatusChanged(int status, boolean bSending) {
        if (delegate != null) {
            delegate.onShareNetworkStatusChanged(JNIMappingHelper.mappingNetworkStatus(status), bSending);
        }
    }

    public void onUserRecordingConsent(long userHandler) {
        if (delegate != null) {
            delegate.onUserRecordingConsent(JNIMappingHelper.getUserByHandle(userHandler));
        }
    }

    public void onCallCRCDeviceStatusChanged(int status) {
        if (delegate != null) {
            delegate.onCallCRCDeviceStatusChanged(JNIMappingHelper.mappingCRCDeviceStatusChanged(status));
        }
    }

    /**
     * The helper is removed from the mapping by its handle and reported only when the lookup
     * yields one.
     */
    public void onAnnotationHelperCleanUp(long pIZoomVideoSDKAnnotationHelper) {
        if (delegate != null) {
            ZoomVideoSDKAnnotationHelper annotationHelper = JNIMappingHelper.removeAnnotationHelp(pIZoomVideoSDKAnnotationHelper);
            if (annotationHelper != null) {
                delegate.onAnnotationHelperCleanUp(annotationHelper);
            }
        }

    }

    public void onAnnotationPrivilegeChange(long shareOwner, boolean enable) {

    }

    /**
     * The share owner handle is resolved to a user and paired with the share action built from the
     * action handle.
     */
    public void onAnnotationPrivilegeChange(long shareOwner, long pShareAction) {
        if (delegate != null) {
            ZoomVideoSDKUserImpl userImpl = JNIMappingHelper.getUserByHandle(shareOwner);
            delegate.onAnnotationPrivilegeChange(userImpl, ZoomVideoSDKShareActionProxy.getShareAction(pShareAction, userImpl));
        }
    }

    /**
     * The status code is converted to the SDK mic-test status.
     */
    public void onTestMicStatusChanged(int status) {
        if (delegate != null) {
            delegate.onTestMicStatusChanged(JNIMappingHelper.mappingZoomVideoSDKTestMicStatus(status));
        }
    }

    /**
     * Both volumes pass through unchanged.
     */
    public void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume) {
        if (delegate != null) {
            delegate.onMicSpeakerVolumeChanged(micVolume, speakerVolume);
        }
    }

    /**
     * The user handle is resolved to a user; the phone number passes through.
     */
    public void onCalloutJoinSuccess(long userHandler, String phoneNumber) {
        if (delegate != null) {
            delegate.onCalloutJoinSuccess(JNIMappingHelper.getUserByHandle(userHandler), phoneNumber);
        }
    }

    /**
     * A new send-file wrapper is created on every status update, and the error code is converted
     * to a transfer status.
     */
    public void onSendFileStatus(long fileObjHandler, int errorCode) {

        if (delegate == null) {
            return;
        }

        ZoomVideoSDKSendFileImpl file = new ZoomVideoSDKSendFileImpl(fileObjHandler);
        ZoomVideoSDKFileTransferStatus status = JNIMappingHelper.mappingFileTransferStatus(errorCode);
        delegate.onSendFileStatus(file, status);
    }

    /**
     * Receive-side counterpart of onSendFileStatus, with the same per-call wrapper and status
     * mapping.
     */
    public void onReceiveFileStatus(long fileObjHandler, int errorCode) {

        if (delegate == null) {
            return;
        }

        ZoomVideoSDKReceiveFileImpl file = new ZoomVideoSDKReceiveFileImpl(fileObjHandler);
        ZoomVideoSDKFileTransferStatus status = JNIMappingHelper.mappingFileTransferStatus(errorCode);
        delegate.onReceiveFileStatus(file, status);
    }


    public void onVideoAlphaChannelStatusChanged(boolean isAlphaModeOn) {
        if (delegate != null) {
            delegate.onVideoAlphaChannelStatusChanged(isAlphaModeOn);
        }
    }

    /**
     * The render view is looked up by its render handle; it is null when no render is registered
     * under that handle, and the delegate is still called.
     */
    public void onShareCanvasSubscribeFail(long userInfo, long renderHandler, long shareAction) {
        if (delegate == null) {
            return;
        }

        SDKVideoRender sdkVideoRender = SDKVideoUnitMgr.getInstance().getVideoRenderByHandle(renderHandler);
        ZoomVideoSDKVideoView renderView = null;
        if (sdkVideoRender != null) {
            renderView = sdkVideoRender.getSDKVideoView();
        }

        ZoomVideoSDKUserImpl user = JNIMappingHelper.getUserByHandle(userInfo);
        delegate.onShareCanvasSubscribeFail(user, renderView, ZoomVideoSDKShareActionProxy.getShareAction(shareAction, user));
    }

    /**
     * The user handle is resolved and delivered with the share helper.
     */
    public void onFailedToStartShare(long userHandle) {
        if (delegate != null) {
            ZoomVideoSDKUserImpl userImpl = JNIMappingHelper.getUserByHandle(userHandle);
            delegate.onFailedToStartShare(ZoomVideoSDK.getInstance().getShareHelper(), userImpl);
        }
    }

    public void onShareDataSizeChanged(int share_source_id) {
    }

    /**
     * The incoming live stream responses below pass their success flag and stream ID through
     * unchanged.
     */
    public void onBindIncomingLiveStreamResponse(boolean bSuccess, String streamID) {
        if (delegate != null) {
            delegate.onBindIncomingLiveStreamResponse(bSuccess, streamID);
        }
    }

    public void onUnbindIncomingLiveStreamResponse(boolean bSuccess, String streamID) {
        if (delegate != null) {
            delegate.onUnbindIncomingLiveStreamResponse(bSuccess, streamID);
        }
    }

    /**
     * The status list is passed through as given, including when it is null.
     */
    public void onIncomingLiveStreamStatusResponse(boolean bSuccess, List<IncomingLiveStreamStatus> lstLiveStreamStatus) {
        if (delegate != null) {
            delegate.onIncomingLiveStreamStatusResponse(bSuccess, lstLiveStreamStatus);
        }
    }

    public void onStartIncomingLiveStreamResponse(boolean bSuccess, String streamID) {
        if (delegate != null) {
            delegate.onStartIncomingLiveStreamResponse(bSuccess, streamID);
        }
    }

    public void onStopIncomingLiveStreamResponse(boolean bSuccess, String streamID) {
        if (delegate != null) {
            delegate.onStopIncomingLiveStreamResponse(bSuccess, streamID);
        }
    }

    /**
     * The shareHelper handle argument is not used; the SDK's own share helper is passed instead.
     */
    public void onShareContentSizeChanged(long shareHelper, long userInfo, long shareAction) {
        if (delegate != null) {
            ZoomVideoSDKUserImpl userImpl = JNIMappingHelper.getUserByHandle(userInfo);
            delegate.onShareContentSizeChanged(ZoomVideoSDK.getInstance().getShareHelper(), userImpl, ZoomVideoSDKShareActionProxy.getShareAction(shareAction, userImpl));
        }
    }

    /**
     * Updates the sub-session kit mapping before the delegate check, so the mapping stays current
     * even without a delegate; the kits are then resolved in list order, and a null list gives an
     * empty one.
     */
    public void onSubSessionStatusChanged(int status, List<Long> pSubSessionKitList) {
        ZMLog.i(TAG, "onSubSessionStatusChanged status: " + status + ", pSubSessionKit size: " + (pSubSessionKitList == null ? 0 : pSubSessionKitList.size()));
        JNIMappingHelper.adjustSubSessionKitMap(pSubSessionKitList);
        if (delegate != null) {
            ZoomVideoSDKSubSessionStatus subSessionStatus = JNIMappingHelper.mappingSubSessionStatus(status);
            List subSessions = new ArrayList<>();
            if (pSubSessionKitList != null) {
                for (Long subSessionKitHandle : pSubSessionKitList) {
                    subSessions.add(JNIMappingHelper.getSubSessionKit(subSessionKitHandle));
                }
            }
            delegate.onSubSessionStatusChanged(subSessionStatus, subSessions);
        }
    }

    /**
     * Each sub-session manager or participant handle is logged before being resolved and
     * forwarded.
     */
    public void onSubSessionManagerHandle(long pManager) {
        ZMLog.i(TAG, "onSubSessionManagerHandle pManager: " + pManager);
        if (delegate != null) {
            delegate.onSubSessionManagerHandle(JNIMappingHelper.getSubSessionManager(pManager));
        }
    }

    public void onSubSessionParticipantHandle(long pParticipant) {
        ZMLog.i(TAG, "onSubSessionParticipantHandle pParticipant: " + pParticipant);
        if (delegate != null) {
            delegate.onSubSessionParticipantHandle(JNIMappingHelper.getSubSessionParticipant(pParticipant));
        }
    }

    /**
     * The kit handle is resolved through the same mapping that onSubSessionStatusChanged updates.
     */
    public void onSubSessionUsersUpdate(long pSubSessionKit) {
        if (delegate != null) {
            delegate.onSubSessionUsersUpdate(JNIMappingHelper.getSubSessionKit(pSubSessionKit));
        }
    }

    public void onBroadcastMessageFromMainSession(String sMessage, String sUserName) {
        if (delegate != null) {
            delegate.onBroadcastMessageFromMainSession(sMessage, sUserName);
        }
    }

    /**
     * A new help-request handler wraps the handle on each call.
     */
    public void onSubSessionUserHelpRequest(long pHandler) {
        ZMLog.i(TAG, "onSubSessionUserHelpRequest pHandler: " + pHandler);
        if (delegate != null) {
            delegate.onSubSessionUserHelpRequest(new SubSessionUserHelpRequestHandlerImpl(pHandler));
        }
    }

    /**
     * The result code is converted to the help-request result enum.
     */
    public void onSubSessionUserHelpRequestResult(int result) {
        ZMLog.i(TAG, StringFormatter.concat("onSubSessionUserHelpRequestResult result: ", result));
        if (delegate != null) {
            ZoomVideoSDKUserHelpRequestResult helpRequestResult = JNIMappingHelper.mappingHelpRequestResult(result);
            delegate.onSubSessionUserHelpRequestResult(helpRequestResult);
        }
    }

    /**
     * The setting code is converted to the SDK share setting before forwarding.
     */
    public void onShareSettingChanged(int setting) {
        ZMLog.i(TAG, StringFormatter.concat("onShareSettingChanged setting: ", setting));
        if (delegate != null) {
            ZoomVideoSDKShareSetting shareSetting = JNIMappingHelper.mappingSDKShareSetting(setting);
            delegate.onShareSettingChanged(shareSetting);
        }
    }
}

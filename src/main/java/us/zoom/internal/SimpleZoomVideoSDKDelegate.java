/*
 * Implements every ZoomVideoSDKDelegate callback with an empty body. A subclass overrides just the
 * events it handles and inherits no-ops for the rest. Several events come as overloads with
 * different parameter lists, and overriding one overload leaves the others empty. It also adds
 * four share and annotation hooks that are not part of the interface, plus the enableCache switch,
 * which answers false.
 */
package us.zoom.internal;

import java.util.List;

import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.SubSessionUserHelpRequestHandler;
import us.zoom.sdk.UVCCameraStatus;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioRawData;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKChatMessage;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPasswordHandler;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKProxySettingHandler;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKReceiveFile;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;
import us.zoom.sdk.ZoomVideoSDKSendFile;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareSetting;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKSubSessionManager;
import us.zoom.sdk.ZoomVideoSDKSubSessionParticipant;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;

/**
 * A ZoomVideoSDKDelegate that ignores every event. Extend it to handle only some events; it also
 * receives the internal share and annotation events that plain delegates do not get.
 */
public class SimpleZoomVideoSDKDelegate implements ZoomVideoSDKDelegate {

    /**
     * A listener that returns true here stays registered across sessions: joinSession adds it again.
     */
    public boolean enableCache() {
        // With the default false, a subclass is not re-added by joinSession and must be registered
        // again for each session.
        return false;
    }

    public void onShareDataSizeChanged(int shareSourceId) {
    }

    /**
     * Takes the render view as a raw long rather than a view object, as onAnnotateShutDown does.
     */
    public void annotateStartedUp(boolean isMyself, long renderView) {
    }

    public void onAnnotateShutDown(long renderView) {
    }

    /**
     * Has no parameters, so an override learns only that drawing started.
     */
    public void onAnnotateAttendeeStartDraw() {
    }

    @Override
    public void onSessionJoin() {
    }

    /**
     * Two onSessionLeave overloads exist. Overriding only this reason-less one leaves the overload
     * with a reason empty, so override both when unsure which one is delivered.
     */
    @Override
    public void onSessionLeave() {
    }

    @Override
    public void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason) {
    }

    /**
     * errorCode arrives as a raw int, and nothing here maps it to an enum.
     */
    @Override
    public void onError(int errorCode) {
    }

    /**
     * The users arrive as a list, so a single event can cover several users.
     */
    @Override
    public void onUserJoin(ZoomVideoSDKUserHelper helper, List<ZoomVideoSDKUser> remoteUser) {
    }

    @Override
    public void onUserLeave(ZoomVideoSDKUserHelper helper, List<ZoomVideoSDKUser> remoteUser) {
    }

    @Override
    public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> remoteUser) {
    }

    @Override
    public void onShareNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, boolean isSend) {
    }

    @Override
    public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper helper, List<ZoomVideoSDKUser> remoteUser) {
    }

    /**
     * Overloaded with the ZoomVideoSDKShareAction form below. Each overload is empty, so override
     * the one your events use, or both.
     */
    @Override
    public void onUserShareStatusChanged(ZoomVideoSDKShareHelper helper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status) {
    }

    @Override
    public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser zoomVideoSDKUser, ZoomVideoSDKShareAction shareAction) {
    }

    @Override
    public void onShareContentChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser zoomVideoSDKUser, ZoomVideoSDKShareAction shareAction) {
    }

    @Override
    public void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper liveStreamHelper, ZoomVideoSDKLiveStreamStatus liveStreamStatus) {
    }

    @Override
    public void onChatNewMessageNotify(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatMessage message) {
    }

    /**
     * Only the message ID is passed, not the deleted message itself, together with a value saying
     * who deleted it.
     */
    @Override
    public void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper chatHelper, String messageID, ZoomVideoSDKChatMessageDeleteType deleteBy) {
    }

    @Override
    public void onChatPrivilegeChanged(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatPrivilegeType currentPrivilege) {
    }

    @Override
    public void onUserHostChanged(ZoomVideoSDKUserHelper helper, ZoomVideoSDKUser remoteUser) {
    }

    @Override
    public void onUserManagerChanged(ZoomVideoSDKUser remoteUser) {
    }

    @Override
    public void onUserNameChanged(ZoomVideoSDKUser remoteUser) {
    }

    @Override
    public void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper helper, List<ZoomVideoSDKUser> activeleUserList) {
    }

    /**
     * The empty default does nothing with the handler, so a subclass that needs password entry
     * must override this method and use the handler.
     */
    @Override
    public void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler) {
    }

    @Override
    public void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler) {
    }

    /**
     * The raw audio callbacks drop their data by default. Overriding one of them does not enable
     * the other two.
     */
    @Override
    public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
    }

    @Override
    public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData, ZoomVideoSDKUser user) {
    }

    @Override
    public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
    }

    @Override
    public void onCommandReceived(ZoomVideoSDKUser currentUser, String strCommand) {
    }

    @Override
    public void onCommandChannelConnectResult(boolean isSuccess) {
    }

    /**
     * The consent handler is ignored by default, so any consent response has to come from an
     * override.
     */
    @Override
    public void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler handler) {
    }

    @Override
    public void onHostAskUnmute() {
    }

    @Override
    public void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason) {
    }

    /**
     * Overloaded by the third parameter: a raw data pipe here and a video canvas in the next
     * method. Override the form that matches how the stream is consumed.
     */
    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe rawdataPipe) {
    }

    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas videoCanvas) {
    }

    @Override
    public void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus newStatus) {
    }

    /**
     * Messages arrive as ILiveTranscriptionMessageInfo, the interface that
     * LiveTranscriptionMessageInfoImpl implements.
     */
    @Override
    public void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
    }

    @Override
    public void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
    }

    /**
     * Both languages arrive as ILiveTranscriptionLanguage, the interface that
     * LiveTranscriptionLanguageImpl implements.
     */
    @Override
    public void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage, ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage transcriptLanguage) {
    }

    @Override
    public void onSpokenLanguageChanged(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage) {
    }

    /**
     * The proxy handler is ignored by default, so acting on it needs an override.
     */
    @Override
    public void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler) {
    }

    @Override
    public void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info) {
    }

    @Override
    public void onCameraControlRequestResult(ZoomVideoSDKUser remoteUser, boolean approved) {
    }

    /**
     * The request handler is ignored by default, so an approval or refusal can come only from an
     * override.
     */
    @Override
    public void onCameraControlRequestReceived(ZoomVideoSDKUser remoteUser, ZoomVideoSDKCameraControlRequestType requestType, ZoomVideoSDKCameraControlRequestHandler handler) {
    }

    @Override
    public void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, ZoomVideoSDKUser zoomVideoSDKUser) {
    }

    @Override
    public void onUserRecordingConsent(ZoomVideoSDKUser zoomVideoSDKUser) {
    }

    @Override
    public void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status) {
    }

    /**
     * Three subscribe-failure callbacks exist: one for video and two overloads for share, one with
     * a reason and one with a share action. Each is empty.
     */
    @Override
    public void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view) {
    }

    @Override
    public void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view) {
    }

    @Override
    public void onShareCanvasSubscribeFail(ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view, ZoomVideoSDKShareAction shareAction) {
    }

    @Override
    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper annotationHelper) {
    }

    @Override
    public void onAnnotationPrivilegeChange(ZoomVideoSDKUser curPrivilegeUser, ZoomVideoSDKShareAction shareActionStatus) {
    }

    @Override
    public void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status) {
    }

    /**
     * Both volumes arrive together as ints; the parameter names are spelled micVolumn and
     * speakerVolumn.
     */
    @Override
    public void onMicSpeakerVolumeChanged(int micVolumn, int speakerVolumn) {
    }

    @Override
    public void onCalloutJoinSuccess(ZoomVideoSDKUser user, String phoneNumber) {
    }

    @Override
    public void onSendFileStatus(ZoomVideoSDKSendFile file, ZoomVideoSDKFileTransferStatus transStatus) {
    }

    @Override
    public void onReceiveFileStatus(ZoomVideoSDKReceiveFile file, ZoomVideoSDKFileTransferStatus transStatus) {
    }

    @Override
    public void onUVCCameraStatusChange(String name, UVCCameraStatus status) {
    }

    @Override
    public void onVideoAlphaChannelStatusChanged(boolean isAlpha) {
    }

    @Override
    public void onSpotlightVideoChanged(ZoomVideoSDKVideoHelper vidHelper, List<ZoomVideoSDKUser> changedUserList) {
    }

    @Override
    public void onFailedToStartShare(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser shareUser) {
    }

    /**
     * Each incoming live stream response reports a success flag; this one and the start, stop and
     * unbind responses add a reserved string.
     */
    @Override
    public void onBindIncomingLiveStreamResponse(boolean success, String reserved) {
    }

    @Override
    public void onUnbindIncomingLiveStreamResponse(boolean success, String reserved) {
    }

    @Override
    public void onIncomingLiveStreamStatusResponse(boolean success, List<IncomingLiveStreamStatus> status) {
    }

    @Override
    public void onStartIncomingLiveStreamResponse(boolean success, String reserved) {
    }

    @Override
    public void onStopIncomingLiveStreamResponse(boolean success, String reserved) {
    }

    @Override
    public void onShareContentSizeChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareAction shareAction) {
    }

    /**
     * Gives the new sub-session status together with the list of sub-session kits.
     */
    @Override
    public void onSubSessionStatusChanged(ZoomVideoSDKSubSessionStatus status, List<SubSessionKit> subSessionKitList) {
    }

    @Override
    public void onSubSessionManagerHandle(ZoomVideoSDKSubSessionManager subSessionManager) {
    }

    @Override
    public void onSubSessionParticipantHandle(ZoomVideoSDKSubSessionParticipant subSessionParticipant) {
    }

    @Override
    public void onSubSessionUsersUpdate(SubSessionKit subSessionKit) {
    }

    @Override
    public void onBroadcastMessageFromMainSession(String fromJid, String msg) {
    }

    /**
     * The help request handler is ignored by default, so answering a request needs an override.
     */
    @Override
    public void onSubSessionUserHelpRequest(SubSessionUserHelpRequestHandler handler) {
    }

    @Override
    public void onSubSessionUserHelpRequestResult(ZoomVideoSDKUserHelpRequestResult result) {
    }

    /**
     * The last callback. Like every other one here, it is empty, so an unhandled share setting
     * change has no effect.
     */
    @Override
    public void onShareSettingChanged(ZoomVideoSDKShareSetting shareSetting) {
    }
}

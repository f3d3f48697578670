package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKDelegate {
	// ======================================session===========================================================
	/**
	 * Notify user  session session join.
	 */
	public void onSessionJoin();

	/**
	 * Notify user session leave.
	 */
	@Deprecated
	public void onSessionLeave();
	/**
	 * This and the deprecated no-argument form are both abstract, so an implementation must
	 * provide both, even if one body is empty. The reason separates reconnecting from
	 * disconnected; per ZoomVideoSDKErrors 2007 and 2008, the only expected action in either state
	 * is to leave the session.
	 */
	public void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason);
	
	/**
	 * Notify user  some error occurred in the session.
	 *
	 * @param errorCode   The error code is defined in ZoomVideoSDKErrors.
	 */
	public void onError(int errorCode);
	
	// ======================================user===========================================================
	/**
	 * Notify user join.
	 *
	 * @param helper  The user helper, obtain  remote user information.
	 * @param remoteUser  The users who joined the current session.
	 */
	public void onUserJoin(ZoomVideoSDKUserHelper helper,final List<ZoomVideoSDKUser> remoteUser);

	/**
	 * Notisfy user leave.
	 *
	 * @param helper    The user helper, obtain  remote user information.
	 * @param remoteUser The users who left the current session.
	 */
	public void onUserLeave(ZoomVideoSDKUserHelper helper,final List<ZoomVideoSDKUser> remoteUser);
	/**
	 * Notify user video on/off.
	 *
	 * @param helper  The video helper,to obtain remote user raw data information.
	 * @param remoteUser The users whose video status changed.
	 */
	public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper,final List<ZoomVideoSDKUser> remoteUser);

	/**
	 * Notify use the user share start report some netwrok info of the share.
	 *
	 * @param status    Network status of the share.
	 * @param isSend    Whether the status is for the sending side.
	 */
	public void onShareNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, boolean isSend);

	/**
	 * Notify user audio status change.
	 */
	public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper helper, final List<ZoomVideoSDKUser> remoteUser);

	/**
	 * Notify user share status status.
	 *
	 * @param helper   Share Helper.
	 * @param user   User object
	 * @param status    Share status.
	 */
	public void onUserShareStatusChanged(ZoomVideoSDKShareHelper helper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status);

	/**
	 * Notify user share status status.
	 *
	 * @param shareHelper   ShareHelper object.
	 * @param zoomVideoSDKUser   User object
	 * @param shareAction User share action.
	 */
	public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser zoomVideoSDKUser,ZoomVideoSDKShareAction shareAction);

	/**
	 * Notify user the share updated.
	 *
	 * @param shareHelper   ShareHelper object.
	 * @param zoomVideoSDKUser   User object
	 * @param shareAction  User share action.
	 */
	public void onShareContentChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser zoomVideoSDKUser, ZoomVideoSDKShareAction shareAction);
	/**
	 * Notify user broadcast start and end.
	 *
	 * @param liveStreamHelper  Live stream helper to operate the broadcast.
	 * @param liveStreamStatus Broadcast start and end status.
	 */
	public void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper liveStreamHelper,ZoomVideoSDKLiveStreamStatus liveStreamStatus );

	// ======================================Chat===========================================================
	/**
	 *  Notify user receiving a new chat message.
	 *
	 * @param chatHelper  Chat helper to send chat messages.
	 * @param message   The new message.
	 */
	public void onChatNewMessageNotify(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatMessage message );

	/**
	 * Notify user delete chat message.
	 *
	 * @param chatHelper   Chat helper to send chat messages.
	 * @param messageID  Deleted message ID
	 * @param deleteBy    Deleted message policy.
	 */
	public void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper chatHelper, String messageID, ZoomVideoSDKChatMessageDeleteType deleteBy);

	/**
	 * Notify chat privilege changed.
	 *
	 * @param chatHelper   Chat helper.
	 * @param currentPrivilege  Update to the latest chat privilege.
	 */
	public void onChatPrivilegeChanged(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatPrivilegeType currentPrivilege);
	// ======================================user===========================================================
	
	/**
	 * Notify the host was changed.
	 *
	 * @param  helper  UserHelper,to remote control the session.
	 * @param   remoteUser The remote user of the current session.

	 */
	public void onUserHostChanged(ZoomVideoSDKUserHelper helper,ZoomVideoSDKUser remoteUser);

	/**
	 * Notify the user has updated manager Information.
	 *
	 * @param remoteUser The remote user of the current session.
	 */
	public void onUserManagerChanged(ZoomVideoSDKUser remoteUser);

	/**
	 * Notify a user updated his name.
	 *
	 * @param remoteUser The remote user of the current session.
	 */
	public void onUserNameChanged(ZoomVideoSDKUser remoteUser);
	// ====================================== audio===========================================================

   /**
    * Notifies user which audio is active.
    * @param activeleUserList This array is the active user list.
    */
	public void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper helper,final List<ZoomVideoSDKUser> activeleUserList);
	// ======================================session===========================================================
	
	/**
	 * Callback event for password need
	 * @param handler returns the password handler to enter the password
	 */
	public void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler);
	
	/**
	 * Notify entered incorrect password
	 * @param handler returns the password handler to enter the password
	 */
	public void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler);
	
	/**
	 * Notify mixed audio raw data
	 * @param rawData 	returns the mixed audio raw data
	 */
	public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData);
	
	/**
	 * Notify one way audio raw data
	 * @param rawData  		returns the audio raw data
	 * @param user 	returns the user whose audio raw data is received
	 */
	public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData,ZoomVideoSDKUser user);	
	
	/**
	 * Notify share audio raw data
	 * @param rawData  		returns the audio raw data
	 */
	public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData);
	
	/**
	 * Notify receiving command
	 * @param currentUser 	returns the user related to the command message
	 * @param strCommand 	returns the command message
	 */
	public void onCommandReceived(ZoomVideoSDKUser currentUser, String strCommand);
	
	/**
	 * Notify command channel connect result
	 * @param isSuccess 	returns whether the command channel connected
	 */
	public void onCommandChannelConnectResult(boolean isSuccess);
	
	/**
	 * Notify cloud recording status
	 * @param status 	returns the cloud recording status
	 * @param handler 	returns the recording consent handler
	 */
	public void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler handler);
	

	/**
	 * Notify host asking user to unmute my audio.
	 */
	public void onHostAskUnmute();
	
	/**
	 * Start/End invite by phone status callback
	 * @param status 	returns the invite status
	 * @param reason 	returns the failed reason only if invite failed
	 */
	public void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason);
	

	
	/**
	 * The callback will be triggered when MultiCamera stream updates.
	 * @param status indicates Multi Camera Stream status
	 * @param user The multi-camera stream's user.
	 * @param rawdataPipe The raw data pipe of multi camera stream which can subscribe/unsubscribe the raw data.
	 */
	public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe rawdataPipe);
	
	/**
	 * The callback will be triggered when MultiCamera stream updates.
	 * @param status indicates Multi Camera Stream status
	 * @param user The multi-camera stream's user.
	 * @param videoCanvas The video canvas of the mutli-camera stream.
	 */
	public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas videoCanvas);
	
	/**
	 * The callback will be triggered to return the status of live transcription
	 * @param newStatus status in which LiveTranscription currently
	 * @see ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus
	 */
	public void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus newStatus);
	
	/**
	 * @see ILiveTranscriptionMessageInfo.getMessageType()
	 * The callback will be triggered to return the message in this user's original language when LiveTranscription is started.
	 * @param messageInfo object that contains current information about the new message
	 */
	public void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo);
	
	
	/**
	 * @see ILiveTranscriptionMessageInfo.getMessageType()
	 * The callback will be triggered to return the message in this user's current translation language when LiveTranscription is started.
	 * @param messageInfo object that contains current information about the new message
	 */
	public void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo);
	
	/**
	 * The callback will be triggered when an error occurs with changing translation language
	 * @param spokenLanguage the spoken language
	 * @param transcriptLanguage the translation language
	 */
	public void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage,ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage transcriptLanguage);
	
	/**
	 * Will return the new spoken language when this is changed
	 * @param spokenLanguage 	ILiveTranscriptionLanguage class object to retrieve information related to spoken language
	 */
	public void onSpokenLanguageChanged(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage);

	
	/**
	 * Callback event for proxy setting.
	 * @param handler returns the proxy setting handler.
	 */
	public void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler);
	/**
	 * Notify that SSL certificate verification failed.
	 * @param info the certificate information
	 */
	public void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info);


	/**
	 * Come back with the approval status after requesting permission from another client/user.
	 *
	 * @param   remoteUser which client/user approved your request.
	 * @param   approved whether permission was approved or not.
	 */
	public void onCameraControlRequestResult(ZoomVideoSDKUser remoteUser, boolean approved);

	/**
	 * Request permission to control a remote client/user's camera.
	 *
	 * @param 	remoteUser an user requesting to control your camera.
	 * @param 	requestType request type.
	 * @param	handler To deliver the permission status.
	 */

	public void onCameraControlRequestReceived(ZoomVideoSDKUser remoteUser, ZoomVideoSDKCameraControlRequestType requestType,ZoomVideoSDKCameraControlRequestHandler handler);

	/**
	 * Notify network quality changed.
	 *
	 * @param status    Network status
	 * @param zoomVideoSDKUser   Owner of the network status CB，it can be yourself 
	 */
	public void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, ZoomVideoSDKUser zoomVideoSDKUser);
	
	/**
	 * If one of the users in the session gives the recording consent, this callback will be called.
	 *
	 * @param zoomVideoSDKUser user object
	 */
	public void onUserRecordingConsent(ZoomVideoSDKUser zoomVideoSDKUser);
	/**
	 * Notify that a CRC device is available to use.
	 *
	 * @param status   CRC device status.
	 */
	public void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status);

	/**
	 * @param reason subscribe fail reason
	 * @param pUser  subscribe fail user
	 * @param view   the view that failed to subscribe
	 */
	public void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view);

	/**
	 * In this event, users only receive callbacks where they attempted to subscribe to. No callback will be triggered for other parties.
	 *
	 * @param reason subscribe fail reason
	 * @param pUser  subscribe fail user
	 * @param view   the view that failed to subscribe
	 */
	public void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view);

	/**
	 * In this event, users only receive callbacks where they attempted to subscribe to. No callback will be triggered for other parties.
	 *
	 * @param pUser  subscribe fail user
	 * @param view   the view that failed to subscribe
	 * @param shareAction the share action
	 */
	public void onShareCanvasSubscribeFail(ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view,ZoomVideoSDKShareAction shareAction);
	/**
	 * Called When the before started AnnotationHelper Destroyed
	 * @param annotationHelper Annotation Helper
	 */
	public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper annotationHelper);

	/**
	 * The callback will be triggered when the annotation privilege changes.
	 * @param curPrivilegeUser the user whose annotation privilege changed
	 * @param shareActionStatus The share action whose annotation privilege has changed.
	 */
	public void onAnnotationPrivilegeChange(ZoomVideoSDKUser curPrivilegeUser,ZoomVideoSDKShareAction shareActionStatus);



	/**
	 * @param status returns the microphone testing status.
	 */
	public void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status);

	/**
	 * @param micVolumn returns the microphone volume.
	 * @param speakerVolumn returns the speaker volume.
	 */
	public void onMicSpeakerVolumeChanged(int micVolumn,int speakerVolumn);


	/**
	 * The callback will be triggered when users joined user by phone successfully.
	 * @param user indicates The users that joined by phone.
	 * @param phoneNumber The users phone number.
	 */
	public void onCalloutJoinSuccess(ZoomVideoSDKUser user, String phoneNumber);

	/**
	 * @param file sender
	 * @param transStatus File sent status
	 */
	public void onSendFileStatus(ZoomVideoSDKSendFile file, ZoomVideoSDKFileTransferStatus transStatus);

	/**
	 * @param file receiver
	 * @param transStatus File receive status
	 */
	public void onReceiveFileStatus(ZoomVideoSDKReceiveFile file, ZoomVideoSDKFileTransferStatus transStatus);

	/**
	 * The callback will be triggered when uvc camera status changed.
	 * @param status indicates in which status uvc camera is.
	 * @param name indicates the uvc camera device name that status changed.
	 */
	public void onUVCCameraStatusChange(String name, UVCCameraStatus status);

	/**
	 * @param isAlpha indicates the streaming stream has transparent channel.
	 */
	public void onVideoAlphaChannelStatusChanged(boolean isAlpha);

	/**
	 * Notifies that the spotlighted video list has changed.
	 * @param changedUserList the spotlightd user that changed
	 * @param vidHelper     video helper
	 */
	public void onSpotlightVideoChanged(ZoomVideoSDKVideoHelper vidHelper, final List<ZoomVideoSDKUser> changedUserList);

	/**
	 * Unlike the other share callbacks, this one carries no share action, status or error code,
	 * only the helper and the user whose share failed to start. The cause is not available here.
	 */
	public void onFailedToStartShare(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser shareUser);

	/**
	 * The result for the function `bindIncomingLiveStream`.
	 * @param success whether the call succeeded
	 * @param reserved reserved
	 */
	public void onBindIncomingLiveStreamResponse(boolean success, String reserved);

	/**
	 * The result for the function `unbindIncomingLiveStream`.
	 * @param success whether the call succeeded
	 * @param reserved reserved
	 */
	public void onUnbindIncomingLiveStreamResponse(boolean success, String reserved);

	/**
	 * The result for the function `getIncomingLiveStreamStatus`.
	 * @param success whether the call succeeded
	 * @param status the incoming live stream statuses
	 */
	public void onIncomingLiveStreamStatusResponse(boolean success, final List<IncomingLiveStreamStatus> status);

	/**
	 * The result of the function `startIncomingLiveStream`.
	 * @param success whether the call succeeded
	 * @param reserved reserved
	 */
	public void onStartIncomingLiveStreamResponse(boolean success, String reserved);

	/**
	 * The result of the function `stopIncomingLiveStream`.
	 * @param success whether the call succeeded
	 * @param reserved reserved
	 */
	public void onStopIncomingLiveStreamResponse(boolean success, String reserved);

	/**
	 * triggered when share content size changed.
	 *
	 * @param  shareHelper  Share helper, to obtain remote user raw data information.
	 * @param  user The user who is sharing.
	 * @param shareAction the current share action information
	 */
	public void onShareContentSizeChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareAction shareAction);

	/**
	 * The callback will be triggered to return the status of sub session job.
	 * @param status status in which sub session job currently.
	 * @param subSessionKitList the sub sessions
	 * @see ZoomVideoSDKSubSessionStatus
	 */
	public void onSubSessionStatusChanged(ZoomVideoSDKSubSessionStatus status, List<SubSessionKit> subSessionKitList);

	/**
	 * The callback will be triggered to return the manager of sub session.
	 * @param subSessionManager Sub session manager.
	 * @see `ZoomVideoSDKSubSessionManager`
	 */
	public void onSubSessionManagerHandle(ZoomVideoSDKSubSessionManager subSessionManager);
	/**
	 * The callback will be triggered to return the user in sub session.
	 * @param subSessionParticipant the sub session participant.
	 * @see `ZoomVideoSDKSubSessionParticipant`
	 */
	public void onSubSessionParticipantHandle(ZoomVideoSDKSubSessionParticipant subSessionParticipant);

	/**
	 * The callback will be triggered when the users in a sub session are updated.
	 * @param subSessionKit the updated sub session
	 * @see `SubSessionKit`
	 */
	public void onSubSessionUsersUpdate(SubSessionKit subSessionKit);

	/**
	 * Send a broadcast from main session to Sub-Session
	 * @param fromJid From which jid
	 * @param msg The broadcast message
	 */
	public void onBroadcastMessageFromMainSession(String fromJid, String msg);

	/**
	 * The callback will be triggered when someone requests help in the sub-session.
	 * @param handler the help request handler
	 * @see `SubSessionUserHelpRequestHandler`
	 */
	public void onSubSessionUserHelpRequest(SubSessionUserHelpRequestHandler handler);

	/**
	 * The callback will be triggered to return the result of help requested in sub session.
	 * @param result returns the current result of help requested
	 * @see `ZoomVideoSDKUserHelpRequestResult`
	 */

	public void onSubSessionUserHelpRequestResult(ZoomVideoSDKUserHelpRequestResult result);

	/**
	 * This callback will be triggered to notify the share setting.
	 * @param shareSetting returns the object containing share related information
	 */
	public void onShareSettingChanged(ZoomVideoSDKShareSetting shareSetting);

}

package us.zoom.sdk;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants inlined
 * into callers; renumbering one needs every user recompiled. The ranges are: common 0 to 11, auth
 * 1001 to 1005, join 1500 to 1510, session 2001 to 2015, audio 3000 and 3001, video 4000 and 4001,
 * live stream 5000, raw data 6001 to 6022, share and related 7001 to 7011, file transfer 7500 to
 * 7502, spotlight 7600 to 7604, and permissions 9001 to 9003. Derived values are base plus offset,
 * so Errors_JoinSession_Token_UserIdentity_TooLong is 1500 + 10 = 1510. The share block skips
 * offsets: +1 to +4 give 7002 to 7005, the literals 7006 to 7008 follow, and +9 and +10 give 7010
 * and 7011, so no constant here is 7009. The hex values are ordinary decimal codes; 0x1D4C is 7500
 * and 0X2329 is 9001. Errors_RAWDATA_PREPROCESS_RAWDATA_ERROR is 6014, filling the gap between
 * 6013 and 6015.
 */
public interface ZoomVideoSDKErrors {
	//Common Error const value.
	//Success
	int Errors_Success =                0;
	//wrong usage, developer incorrectly use SDK. It occurs if developer called an API which without initializing the SDK
	int Errors_Wrong_Usage =            1;
	//Internal Error, indicate an unknown error occurred inside SDK.
	int Errors_Internal_Error =         2;
	//The Uninitialized error.
	int Errors_Uninitialize =           3;
	// Memory Error.
	int Errors_Memory_Error =           4;
	// Load Module Error.
	int Errors_Load_Module_Error =      5;
	// Unload Module Error.
	int Errors_UnLoad_Module_Error =    6;
	// invalid parameter
	int Errors_Invalid_Parameter =      7;
	// Call SDK too often.
	int Errors_Call_Too_Frequently =    8;
	//the SDK currently does not support this function
	int Errors_No_Impl =                9;
	//don't support the feature.
	int Errors_Dont_Support_Feature =   10;
	// unknown error
	int Errors_Unknown =                 11;

	//Auth Error
	//Failed to authenticate the JWT token, or wrong credential is used to generate JWT token.
	int Errors_Auth_Error =                  1001;
	//The empty key or secret error.
	int Errors_Auth_Empty_Key_or_Secret =    Errors_Auth_Error+1;
	//The wrong key or secret error.
	int Errors_Auth_Wrong_Key_or_Secret =    Errors_Auth_Error+2;
	//This SDK version is not supported.
	int Errors_Auth_DoesNot_Support_SDK =    Errors_Auth_Error+3;
	//Developer’s account has been disabled.
	int Errors_Auth_Disable_SDK =            Errors_Auth_Error+4;

	//Join Session Error
	//Session name is not provided. Please make sure sessionName param in
	//ZoomVideoSdkSessionContext objected to is not empty when use setSessionContext() to construct ZoomVideoSdkSessionContext.
	int Errors_JoinSession_NoSessionName         = 1500;
	//No session token. Please make sure sessionToken param in ZoomVideoSdkSessionContext objected to is not empty
	//when use setSessionContext() to construct ZoomVideoSdkSessionContext.
	int Errors_JoinSession_NoSessionToken        = Errors_JoinSession_NoSessionName + 1;
	//No user name. Please make sure userName param in ZoomVideoSdkSessionContext objected to is not empty
	//when use setSessionContext() to construct ZoomVideoSdkSessionContext.
	int Errors_JoinSession_NoUserName            = Errors_JoinSession_NoSessionName + 2;
	//Invalid session name.
	int Errors_JoinSession_Invalid_SessionName   = Errors_JoinSession_NoSessionName + 3;
	//Wrong/Invalid session password. Please make sure session password (in sessionContext object) is correct.
	int Errors_JoinSession_Invalid_Password      = Errors_JoinSession_NoSessionName + 4;
	//Invalid session token.
	int Errors_JoinSession_Invalid_SessionToken  = Errors_JoinSession_NoSessionName + 5;
	//Session name is longer than the maximum allowed length.
	int Errors_JoinSession_SessionName_TooLong   = Errors_JoinSession_NoSessionName + 6;
	//The session name in the token which is being used when calling joinSession(SessionContext) mismatches the session name in SessionContext.
	int Errors_JoinSession_Token_MismatchedSessionName   = Errors_JoinSession_NoSessionName + 7;
	//There is no session name in the token which is being used when calling joinSession(SessionContext).
	int Errors_JoinSession_Token_NoSessionName           = Errors_JoinSession_NoSessionName + 8;
	//Role type in the token which is being used when calling joinSession(SessionContext) is empty or wrong.
	int Errors_JoinSession_Token_RoleType_EmptyOrWrong   = Errors_JoinSession_NoSessionName + 9;
	//user identity in the token which is being used when calling joinSession(SessionContext) is longer than the maximum allowed length.
	int Errors_JoinSession_Token_UserIdentity_TooLong    = Errors_JoinSession_NoSessionName + 10;

	//Session Error
	//Session module not found.
	int Errors_SessionModule_Not_Found          = 2001;
	//Failed to connect service. Please make sure your internet is available, or confirm your network environment does not block web socket(WSS) connections.
	int Errors_SessionService_Invaild           = 2002;
	//Failed to join session. Please call leaveSession() and join again.
	int Errors_Session_Join_Failed              = 2003;
	//No rights to perform the action, for example, user might attempt to call spotlightVideo(userArray, SL_CANCEL) without host and manager rights.
	int Errors_Session_No_Rights                = 2004;
	//A session is already in progress.
	int Errors_Session_Already_In_Progress      = 2005;
	//Don’t support the session type.
	int Errors_Session_Dont_Support_SessionType = 2006;
	//Session is re-connecting. Please refer the status in [ZoomVideoSDKDelegate onSessionLeave]. For example, when it is ZoomVideoSDKSessionLeaveReason_Reconnecting,
	//developer should only leave session.
	int Errors_Session_Reconncting              = 2007;
	//Session is disconnected. Please refer the status in [ZoomVideoSDKDelegate onSessionLeave]. For example,
	//when it is ZoomVideoSDKSessionLeaveReason_SessionDisconnect, developer should only leave session.
	int Errors_Session_Disconnect               = 2008;
	//Session not started/in progress.
	int Errors_Session_Not_Started              = 2009;
	//Session requires a password.
	int Errors_Session_Need_Password            = 2010;
	//The session password is wrong. If there is a [ZoomVideoSDKPasswordHandler], call [ZoomVideoSDKPasswordHandler::output(WrongPassword)]
	//to enter the password again. If there is no [ZoomVideoSDKPasswordHandler], call [ZoomVideoSDKDelegate::onSessionLeave]
	//and enter a new session with a valid password.
	int Errors_Session_Password_Wrong           = 2011;
	//The incoming session data is invalid or more data expected from the caller is missing, for example, sessionToken not provided for an authenticated session.
	int Errors_Session_Remote_DB_Error          = 2012;
	//The caller providing invalid session input.
	int Errors_Session_Invalid_Param            = 2013;
	//The client is not compatible with an encrypted session.
	int Errors_Session_Client_Incompatible      = 2014;
	//The account does not have free minutes.
	int Errors_Session_Account_FreeMinutesExceeded      = 2015;



	//Audio Error
	int Errors_Session_Audio_Error = 3000;
	//No microphone in your machine. Please make sure there is a working microphone on your device.
	int Errors_Session_Audio_No_Microphone = Errors_Session_Audio_Error + 1;


	//Video Error
	int Errors_Session_Video_Error = 4000;
	/**
	 * Base plus one, so 4001.
	 */
	int Errors_Session_Video_Device_Error = Errors_Session_Video_Error + 1;


	//Live Stream Error
	int Errors_Session_Live_Stream_Error = 5000;


	/**
	 * Same value as Errors_Uninitialize (3), so a switch cannot have both as case labels, and a
	 * returned 3 cannot say which name was meant.
	 */
	int SDKRawDataError_UNINITIALIZED             = Errors_Uninitialize;
	/**
	 * The literal 11 equals Errors_Unknown, so code that maps codes to names must use the calling
	 * API to tell them apart.
	 */
	int SDKRawDataError_SHARE_CANNOT_SUBSCRIBE_MYSELF = 11;
	
	//Raw Data Error
	//Memory low, Not enough memory for raw data sending. If this error occurs, please relaunch the app
	int RawDataError_MALLOC_FAILED             = 6001;
	//User left/not in session, When this User leaves the session, check whether RawData objects(sdkVideoRawData, sdkAudioRawData and sdkShareRawData) is released
	int RawDataError_NOT_IN_Session                                = 6002;
	//No license.
	int RawDataError_NO_LICENSE                                    = 6003;
	//Video module is not ready, occurs when there is no user in the session who share video
	int RawDataError_VIDEO_MODULE_NOT_READY                        = 6004;
	//Video module error. If this error occurs, please relaunch the app
	int RawDataError_VIDEO_MODULE_ERROR                            = 6005;
	//Video device error
	int RawDataError_VIDEO_DEVICE_ERROR                            = 6006;
	//Decode video failed
	int RawDataError_NO_VIDEO_DATA                                 = 6007;
	//Share module is not ready, occurs when subscribing a not existed video.
	int RawDataError_SHARE_MODULE_NOT_READY                        = 6008;
	//Share module error. If this error occurs, please relaunch the app
	int RawDataError_SHARE_MODULE_ERROR                            = 6009;
	//Decode share failed
	int RawDataError_NO_SHARE_DATA                                 = 6010;
	//Audio module is not ready, occurs when sending audio failed.
	int RawDataError_AUDIO_MODULE_NOT_READY                        = 6011;
	//Audio module error. If this error occurs, please relaunch the app.
	int RawDataError_AUDIO_MODULE_ERROR                            = 6012;
	//Decode audio failed
	int RawDataError_NO_AUDIO_DATA                                 = 6013;
	//No device running.
    int RawDataError_NO_DEVICE_RUNNING                             = 6015;

    //Init device failed. Common device(eg. virtual device) initialization encountered problems.
    int RawDataError_INIT_DEVICE                                   = 6016;
    //Take no effect. Caused by setting the same virtual device as current one.
    int RawDataError_VIRTUAL_DEVICE                                = 6017;
    //Cannot change virtual device in preview(except share preview).
    int RawDataError_CANNOT_CHANGE_VIRTUAL_DEVICE_IN_PREVIEW       = 6018;
    //Internal error
    int RawDataError_INTERNAL_ERROR                                = 6019;
    //Send too much data in single time, may optimizer the app logic.
    int RawDataError_SEND_TOO_MUCH_DATA_IN_SINGLE_TIME             = 6020;
    //Send too frequently, may optimizer the app logic.
    int RawDataError_SEND_TOO_FREQUENTLY                           = 6021;
    //Take no effect(take no effect also means working as usual), virtual mic is unavailable because device is disabled(eg. in low power consumption mode) or unplugged.
    int RawDataError_VIRTUAL_MIC_IS_TERMINATE                      = 6022;
    //Share Error
	//Sharing session encountered errors.
 	int Errors_Session_Share_Error =  7001;
    //Share module is not ready.
 	int Errors_Session_Share_Module_Not_Ready = Errors_Session_Share_Error + 1;
 	//Not sharing currently. For example, context.stopSharing() might be called without a prior context.startSharing() call
 	int Errors_Session_Share_You_Are_Not_Sharing = Errors_Session_Share_Error + 2;
    //Is not supported share type
  	int Errors_Session_Share_Type_Is_Not_Support = Errors_Session_Share_Error + 3;
    //Encountered internal errors
  	int Errors_Session_Share_Internal_Error =   Errors_Session_Share_Error + 4;
	//Camera video is not started
	int Errors_Session_Share_Camera_Video_Not_Start = Errors_Session_Share_Error + 9;
 	//Start camera while video effects is activated
  	int Errors_Session_Share_Camera_Conflict_With_Video_Effects = Errors_Session_Share_Error + 10;
    //Dont support multi- stream video users on current device.
	int Errors_Dont_Support_Multi_Stream_Video_User = 7006;
	//Fail to assign user privilege
	int Errors_Fail_Assign_User_Privilege       =   7007;
	//No recording in process. Please start recording before trying to pause or stop the recording
	int Errors_No_Recording_In_Process          =   7008;


	//Preprocess rawdata error.
	int Errors_RAWDATA_PREPROCESS_RAWDATA_ERROR = 6014;

	//Filetransfer error.
	//Unknow error
	int Errors_Filetransfer_UnknownError        =   0x1D4C;
	//File type blocked on server
	int Errors_Filetransfer_FileTypeBlocked     =   0x1D4D;
	//File size exceeds the limitation
	int Errors_Filetransfer_FileSizelimited        =0x1D4E;

	//Spotlight error
	int Errors_Spotlight_NotEnoughUsers         =   7600;
	/**
	 * Spotlight codes are plain literals from 7600 to 7604, not offsets from
	 * Errors_Spotlight_NotEnoughUsers, so a new code must be numbered by hand.
	 */
	int Errors_Spotlight_ToMuchSpotlightedUsers =   7601;
	int Errors_Spotlight_UserCannotBeSpotlighted=   7602;
	int Errors_Spotlight_UserWithoutVideo       =   7603;
	int Errors_Spotlight_UserNotSpotlighted     =   7604;
	//microphone permission
	int Errors_Permission_RECORD_AUDIO          =   0X2329;
	//read phone state permission
	int Errors_Permission_READ_PHONE_STATE     =    0X232A;
	//Bluetooth permission
	int Errors_Permission_BLUETOOTH_CONNECT     =   0X232B;

}

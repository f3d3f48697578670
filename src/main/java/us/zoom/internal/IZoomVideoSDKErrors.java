/*
 * Defines numeric result codes as int constants on an interface, which Java makes public, static
 * and final. Only Success maps to 0. The others sit in blocks by area with gaps between them:
 * general codes 1 to 12, authentication from 1001, join-session input from 1500 and session state
 * from 2001, followed by higher blocks for audio, video, live stream, phone, raw data, share, file
 * transfer and spotlight. Because these are compile-time constants, their values are copied into
 * the code that reads them at compile time, so a changed value needs that code recompiled too.
 */
package us.zoom.internal;

/**
 * Holds only constants and no methods. A class can implement it to use the names unqualified, or
 * code can refer to them as IZoomVideoSDKErrors plus the name.
 */
public interface IZoomVideoSDKErrors {
    /**
     * Test for success by comparing against this constant, since 0 is the only success value
     * listed.
     */
    int ZoomVideoSDKErrors_Success = 0;//! 成功
    int ZoomVideoSDKErrors_Wrong_Usage = 1;//! 错误使用
    int ZoomVideoSDKErrors_Internal_Error = 2;//! 内部错误
    int ZoomVideoSDKErrors_Uninitialize = 3;//! 未初始化
    int ZoomVideoSDKErrors_Memory_Error = 4;//! 内存不足
    int ZoomVideoSDKErrors_Load_Module_Error = 5;//! 模块加载失败
    int ZoomVideoSDKErrors_UnLoad_Module_Error = 6;//! 模块卸载失败
    int ZoomVideoSDKErrors_Invalid_Parameter = 7;//! 参数无效
    int ZoomVideoSDKErrors_Call_Too_Frequently = 8;//! 函数调用过于频繁
    int ZoomVideoSDKErrors_No_Impl = 9;//! 未实现
    int ZoomVideoSDKErrors_Dont_Support_Feature = 10;//! 功能不支持
    int ZoomVideoSDKErrors_Unknown = 11;//! 未知错误
    int ZoomVideoSDKErrors_Remove_Folder_Fail = 12;//! 移除文件夹失败


    // ZOOMVDO_AUTH_ERROR
    int ZoomVideoSDKErrors_Auth_Error = 1001;//! SDK鉴权出错
    /**
     * The authentication block runs from 1001 to 1005, with 1001 as the general auth failure and
     * the later codes as specific causes.
     */
    int ZoomVideoSDKErrors_Auth_Empty_Key_or_Secret = 1002;//! 密钥或公钥为空
    int ZoomVideoSDKErrors_Auth_Wrong_Key_or_Secret = 1003;//! 密钥或公钥错误
    int ZoomVideoSDKErrors_Auth_DoesNot_Support_SDK = 1004;//! 不支持SDK
    int ZoomVideoSDKErrors_Auth_Disable_SDK = 1005;//! SDK不可用

    // ZOOMVDO_SESSION_ERROR
    int ZoomVideoSDKErrors_JoinSession_NoSessionName = 1500;//! 会话名缺失
    /**
     * The join-session block runs from 1500 to 1510. Codes 1500 to 1502 cover empty values, 1503
     * to 1506 invalid or overlong ones, and 1507 to 1510 problems found in the token.
     */
    int ZoomVideoSDKErrors_JoinSession_NoSessionToken = 1501;//! 会话token为空
    int ZoomVideoSDKErrors_JoinSession_NoUserName = 1502;//! 用户名为空
    int ZoomVideoSDKErrors_JoinSession_Invalid_SessionName = 1503;//! 会话名称无效
    int ZoomVideoSDKErrors_JoinSession_Invalid_Password = 1504;//! 密码无效
    int ZoomVideoSDKErrors_JoinSession_Invalid_SessionToken = 1505;//! 会话token无效
    int ZoomVideoSDKErrors_JoinSession_SessionName_TooLong = 1506;//! 会话名称过长
    int ZoomVideoSDKErrors_JoinSession_Token_MismatchedSessionName = 1507;//! 会话名称与Token不符
    int ZoomVideoSDKErrors_JoinSession_Token_NoSessionName = 1508;//! 会话名称为空
    int ZoomVideoSDKErrors_JoinSession_Token_RoleType_EmptyOrWrong = 1509;//! Token中的角色信息错误或为空
    int ZoomVideoSDKErrors_JoinSession_Token_UserIdentity_TooLong = 1510;//! Token中的用户数据过长


    // ZOOMVDO_SESSION_ERROR
    int ZoomVideoSDKErrors_SessionModule_Not_Found = 2001;//! 会话模块未找到
    /**
     * Session state and service codes run from 2001 to 2015, apart from the 1500 block, which
     * concerns the join input itself.
     */
    int ZoomVideoSDKErrors_SessionService_Invalid = 2002;//! 会话服务无效
    int ZoomVideoSDKErrors_Session_Join_Failed = 2003;//! 加入会话失败
    int ZoomVideoSDKErrors_Session_No_Rights = 2004;//! 无会话权限
    int ZoomVideoSDKErrors_Session_Already_In_Progress = 2005;//! 会话已在进行中
    int ZoomVideoSDKErrors_Session_Dont_Support_SessionType = 2006;//! 不支持的会话类型
    int ZoomVideoSDKErrors_Session_Reconnecting = 2007;//! 会话重连中
    int ZoomVideoSDKErrors_Session_Disconnecting = 2008;//! 会话断开连接中
    int ZoomVideoSDKErrors_Session_Not_Started = 2009;//! 会话未开始
    int ZoomVideoSDKErrors_Session_Need_Password = 2010;//! 加入会话需要密码
    int ZoomVideoSDKErrors_Session_Password_Wrong = 2011;//! 会话密码错误
    int ZoomVideoSDKErrors_Session_Remote_DB_Error = 2012;//! 远程数据库错误
    int ZoomVideoSDKErrors_Session_Invalid_Param = 2013;//! 无效的会话参数
    int ZoomVideoSDKErrors_Session_Client_Incompatible = 2014;//! 客户端不兼容
    int ZoomVideoSDKErrors_Session_Account_FreeMinutesExceeded = 2015;//! 用户无会议时间

    // ZOOMVDO_AUDIO_ERROR
    int ZoomVideoSDKErrors_Session_Audio_Error = 3000;//! 音频模块错误
    /**
     * Audio uses 3000 as its general code, with 3001 and 3002 for missing devices. Video follows
     * the same shape at 4000 and 4001.
     */
    int ZoomVideoSDKErrors_Session_Audio_No_Microphone = 3001;//! 无麦克风
    int ZoomVideoSDKErrors_Session_Audio_No_Speaker = 3002;//! 无扬声器

    // ZOOMVDO_VIDEO_ERROR
    int ZoomVideoSDKErrors_Session_Video_Error = 4000;//! 视频模块错误
    int ZoomVideoSDKErrors_Session_Video_Device_Error = 4001;//! 视频设备错误

    // ZOOMVDO_LIVESTREAM_ERROR
    int ZoomVideoSDKErrors_Session_Live_Stream_Error = 5000;//! 直播流错误

    // ZOOMVDO_PHONE_ERROR
    int ZoomVideoSDKErrors_Session_Phone_Error = 5500;//! 电话模块错误

    // ZOOMVDO_RAW_DATA_ERROR
    int ZoomVideoSDKErrors_RAWDATA_MALLOC_FAILED = 6001;// RAWdata模块内存错误
    /**
     * Live stream (5000) and phone (5500) each have a single code. Raw data then spans 6001 to
     * 6022 with no gaps, so a range test from 6001 to 6022 picks out the whole block.
     */
    int ZoomVideoSDKErrors_RAWDATA_NOT_IN_Session = 6002;// RAWdata模块未加入会话
    int ZoomVideoSDKErrors_RAWDATA_NO_LICENSE = 6003;// 无许可
    int ZoomVideoSDKErrors_RAWDATA_VIDEO_MODULE_NOT_READY = 6004;// RAWdata视频模块不可用
    int ZoomVideoSDKErrors_RAWDATA_VIDEO_MODULE_ERROR = 6005;// RAWdata视频模块错误
    int ZoomVideoSDKErrors_RAWDATA_VIDEO_DEVICE_ERROR = 6006;// RAWdata视频设备错误
    int ZoomVideoSDKErrors_RAWDATA_NO_VIDEO_DATA = 6007;// RAWdata无视频数据
    int ZoomVideoSDKErrors_RAWDATA_SHARE_MODULE_NOT_READY = 6008;// RAWdata共享模块不可用
    int ZoomVideoSDKErrors_RAWDATA_SHARE_MODULE_ERROR = 6009;// RAWdata共享模块错误
    int ZoomVideoSDKErrors_RAWDATA_NO_SHARE_DATA = 6010;// RAWdata无共享数据
    int ZoomVideoSDKErrors_RAWDATA_AUDIO_MODULE_NOT_READY = 6011;// RAWdata音频模块不可用
    int ZoomVideoSDKErrors_RAWDATA_AUDIO_MODULE_ERROR = 6012;// RAWdata音频模块错误
    int ZoomVideoSDKErrors_RAWDATA_NO_AUDIO_DATA = 6013;// RAWdata无音频数据
    int ZoomVideoSDKErrors_RAWDATA_PREPROCESS_RAWDATA_ERROR = 6014;// RAWdata预处理错误
    int ZoomVideoSDKErrors_RAWDATA_NO_DEVICE_RUNNING = 6015;// RAWdata无设备正在运行
    int ZoomVideoSDKErrors_RAWDATA_INIT_DEVICE = 6016;// RAWdata设备初始化错误
    int ZoomVideoSDKErrors_RAWDATA_VIRTUAL_DEVICE = 6017;// RAWdata虚拟设备错误
    int ZoomVideoSDKErrors_RAWDATA_CANNOT_CHANGE_VIRTUAL_DEVICE_IN_PREVIEW = 6018;// 预览时不可更改虚拟设备
    int ZoomVideoSDKErrors_RAWDATA_INTERNAL_ERROR = 6019;// RAWdata内部错误
    int ZoomVideoSDKErrors_RAWDATA_SEND_TOO_MUCH_DATA_IN_SINGLE_TIME = 6020;// RAWdata单次发送过多数据
    int ZoomVideoSDKErrors_RAWDATA_SEND_TOO_FREQUENTLY = 6021;// RAWdata数据发送过于频繁
    int ZoomVideoSDKErrors_RAWDATA_VIRTUAL_MIC_IS_TERMINATE = 6022;// RAWdata虚拟麦克风停止

    // ZOOMVDO_SHARE_ERROR
    int ZoomVideoSDKErrors_Session_Share_Error = 7001;//! 内容共享出错
    /**
     * Share codes run from 7001 to 7011. Codes 7006 to 7009 carry names outside sharing, such as
     * multi-stream, privilege, recording and virtual background, so a range test on 7001 to 7011
     * also matches them.
     */
    int ZoomVideoSDKErrors_Session_Share_Module_Not_Ready = 7002;//! 内容共享模块未就绪
    int ZoomVideoSDKErrors_Session_Share_You_Are_Not_Sharing = 7003;//! 非共享状态下操作
    int ZoomVideoSDKErrors_Session_Share_Type_Is_Not_Support = 7004;//! 不支持的共享类型
    int ZoomVideoSDKErrors_Session_Share_Internal_Error = 7005;//! 内容共享内部错误
    int ZoomVideoSDKErrors_Dont_Support_Multi_Stream_Video_User = 7006;//! 不支持多流
    int ZoomVideoSDKErrors_Fail_Assign_User_Privilege = 7007;//! 分配用户共享权限失败
    int ZoomVideoSDKErrors_No_Recording_In_Process = 7008;//! 没有录制操作
    int ZoomVideoSDKErrors_Set_Virtual_Background_Fail = 7009;//! 设置虚拟背景失败
    int ZoomVideoSDKErrors_Session_Share_Camera_Video_Not_Start = 7010;//! 如果执行此操作，需要打开摄像机
    int ZoomVideoSDKErrors_Session_Share_Camera_Conflict_With_Video_Effects = 7011;//! 不支持与视频效果一起共享摄像机

    // ZOOMVDO_FILE_TRANSFER_ERROR
    int ZoomVideoSDKErrors_Filetransfer_UnknowError = 7500;//! 文件传输未知错误
    /**
     * File transfer uses 7500 to 7502 and spotlight uses 7600 to 7604, each a short contiguous
     * block.
     */
    int ZoomVideoSDKErrors_Filetransfer_FileTypeBlocked = 7501;//! 会话文件类型阻止传输
    int ZoomVideoSDKErrors_Filetransfer_FileSizelimited = 7502;//! 超过会话文件传输大小限制

    // ZOOMVDO_SPOTLIGHT_ERROR
    int ZoomVideoSDKErrors_Spotlight_NotEnoughUsers = 7600;//! 会话没有足够的用户来聚光灯
    int ZoomVideoSDKErrors_Spotlight_ToMuchSpotlightedUsers = 7601;//! 聚光灯用户过多
    int ZoomVideoSDKErrors_Spotlight_UserCannotBeSpotlighted = 7602;//! 不允许聚光灯用户
    int ZoomVideoSDKErrors_Spotlight_UserWithoutVideo = 7603;//! 不开启视频不能使用聚光灯
    int ZoomVideoSDKErrors_Spotlight_UserNotSpotlighted = 7604;//! 不能取消未使用聚光灯的用户
}

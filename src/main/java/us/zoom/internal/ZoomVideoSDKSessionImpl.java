/*
 * Exposes the current session's properties, participants, statistics and file-transfer settings.
 * Each call fetches the session info handle from IZoomVideoSDK and passes it to the matching
 * static IZoomVideoSDKSession method. The class keeps no state of its own, so every getter
 * reflects the session at the moment it is called. User handles are turned into ZoomVideoSDKUser
 * objects through JNIMappingHelper, and statistics come back through a JNIOutPut that the call
 * fills in.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKSessionASVStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKSessionAudioStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKSessionType;
import us.zoom.sdk.ZoomVideoSDKUser;

public class ZoomVideoSDKSessionImpl implements ZoomVideoSDKSession {
	private static final String TAG = ZoomVideoSDKSessionImpl.class.getSimpleName();
	@Override
	public String getSessionID() {
		return IZoomVideoSDKSession.getSessionID(IZoomVideoSDK.getSessionInfo());
	}
	@Override
	public long getSessionNumber() {
		return IZoomVideoSDKSession.getSessionNumber(IZoomVideoSDK.getSessionInfo());
	}
	@Override
	public String getSessionPhonePasscode() {
		return IZoomVideoSDKSession.getSessionPhonePasscode(IZoomVideoSDK.getSessionInfo());
	}
	@Override
	public String getSessionName() {
		return IZoomVideoSDKSession.getSessionName(IZoomVideoSDK.getSessionInfo());
	}
	@Override
	public String getSessionPassword() {
		return IZoomVideoSDKSession.getSessionPassword(IZoomVideoSDK.getSessionInfo());
	}
	@Override
	public String getSessionHostName() {
		return IZoomVideoSDKSession.getSessionHostName(IZoomVideoSDK.getSessionInfo());
	}

	@Override
	public ZoomVideoSDKUser getSessionHost() {
		// The host and self lookups get a raw long handle and leave it to
		// JNIMappingHelper.getUserByHandle to resolve it to a user object.
		long userhandle =IZoomVideoSDKSession.getSessionHost(IZoomVideoSDK.getSessionInfo());
		return JNIMappingHelper.getUserByHandle(userhandle);
	}

	@Override
	public ZoomVideoSDKUser getMySelf() {
		long usr =IZoomVideoSDKSession.getMyself(IZoomVideoSDK.getSessionInfo());
		return JNIMappingHelper.getUserByHandle(usr);
	}

	@Override
	public List<ZoomVideoSDKUser> getRemoteUsers() {
		List<Long> list = IZoomVideoSDKSession.getRemoteUsers(IZoomVideoSDK.getSessionInfo());
		List<ZoomVideoSDKUser> ret = new ArrayList<>();
		// A null or empty handle list yields an empty list, never null; otherwise users are added
		// in the order the handles were returned.
		if(list!=null && !list.isEmpty()) {
			for (Long userhandle : list) {
				ret.add(JNIMappingHelper.getUserByHandle(userhandle));
			}
		}
		return ret;
	}

	@Override
	public ZoomVideoSDKSessionAudioStatisticInfo getSessionAudioStatisticInfo() {
		// The JNIOutPut is a fresh out-parameter: the call below fills audio_send_info and
		// audio_recv_info, which are read only after it returns.
		JNIOutPut jniOutPut = new JNIOutPut();
		IZoomVideoSDKSession.getSessionAudioStatisticInfo(IZoomVideoSDK.getSessionInfo(), jniOutPut);
		return new ZoomVideoSDKSessionAudioStatisticInfoImpl(jniOutPut.audio_send_info, jniOutPut.audio_recv_info);
	}

	@Override
	public ZoomVideoSDKSessionASVStatisticInfo getSessionVideoStatisticInfo() {
		JNIOutPut jniOutPut = new JNIOutPut();
		// Video and share statistics read the same send_info and recv_info fields of JNIOutPut;
		// only the IZoomVideoSDKSession method that fills them differs.
		IZoomVideoSDKSession.getSessionVideoStatisticInfo(IZoomVideoSDK.getSessionInfo(), jniOutPut);
		return new ZoomVideoSDKSessionASVStatisticInfoImpl(jniOutPut.send_info, jniOutPut.recv_info);
	}

	@Override
	public ZoomVideoSDKSessionASVStatisticInfo getSessionShareStatisticInfo() {
		JNIOutPut jniOutPut = new JNIOutPut();
		IZoomVideoSDKSession.getSessionShareStatisticInfo(IZoomVideoSDK.getSessionInfo(), jniOutPut);
		return new ZoomVideoSDKSessionASVStatisticInfoImpl(jniOutPut.send_info, jniOutPut.recv_info);
	}

	@Override
	public boolean isFileTransferEnable() {
		return IZoomVideoSDKSession.isFileTransferEnable(IZoomVideoSDK.getSessionInfo());
	}

	@Override
	public int transferFile(String filePath) {
		return IZoomVideoSDKSession.transferFile(IZoomVideoSDK.getSessionInfo(), filePath);
	}

	@Override
	public String getTransferFileTypeWhiteList() {
		return IZoomVideoSDKSession.getTransferFileTypeWhiteList(IZoomVideoSDK.getSessionInfo());
	}

	@Override
	public long getMaxTransferFileSize() {
		return IZoomVideoSDKSession.getMaxTransferFileSize(IZoomVideoSDK.getSessionInfo());
	}

	@Override
	public ZoomVideoSDKSessionType getSessionType() {
		int type = IZoomVideoSDKSession.getSessionType(IZoomVideoSDK.getSessionInfo());
		// Only 0 maps to the main session; any other value, for example 1 or 2, maps to a
		// sub-session.
		return type==0?ZoomVideoSDKSessionType.ZoomVideoSDKSessionType_MainSession:ZoomVideoSDKSessionType.ZoomVideoSDKSessionType_SubSession;
	}
}

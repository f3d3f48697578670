/*
 * Wraps one share action's handle and answers status, type, canvas, pipe and content-size queries
 * through IZoomVideoSDKShareAction. A handle of 0 marks the action as unbound or destroyed, and
 * each handle-based getter then returns a neutral default instead of calling through.
 * setNativeHandle rebinds the object to a new handle and refreshes the cached source id and the
 * shared canvas. onDestroy releases the pipe and zeroes the handle.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKShareType;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKViewSize;

public class ZoomVideoSDKShareActionImpl implements ZoomVideoSDKShareAction {

	private static final String TAG = "ZoomVideoSDKShareAction";

	private long nativeHandle;
	private ZoomVideoSDKUser user;
	/**
	 * Cached when a non-zero handle is bound and kept after onDestroy, so getShareSourceId still
	 * reports the last known id.
	 */
	private int sourceId;
	private VideoCanvasProxy shareCanvas;
	private ZoomVideoSDKVideoSubscribeFailReason subscribeFailReason;

	public ZoomVideoSDKShareActionImpl(long nativeHandle, ZoomVideoSDKUser user) {
		setNativeHandle(nativeHandle, user);
	}

	@Override
	public ZoomVideoSDKRawDataPipe getSharePipe() {
		if (nativeHandle == 0) {
			return null;
		}
		// A new pipe proxy is built on every call; the stored user must be a ZoomVideoSDKUserImpl
		// for the cast to succeed.
		return new ZoomVideoSDKSharePipeProxy((ZoomVideoSDKUserImpl)user, 0, nativeHandle);
	}

	@Override
	public ZoomVideoSDKShareStatus getShareStatus() {
		if (nativeHandle == 0) {
			return ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None;
		}
		return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKShareAction.getShareStatus(nativeHandle));
	}

	@Override
	public boolean isAnnotationPrivilegeEnabled() {
		if (nativeHandle == 0) {
			return false;

		}
		return IZoomVideoSDKShareAction.isAnnotationPrivilegeEnabled(nativeHandle);
	}

	@Override
	public ZoomVideoSDKVideoCanvas getShareCanvas() {
		if(nativeHandle == 0){
			return null;
		}
		// The canvas is created once and rebound on later calls, so callers holding it keep the
		// same object across handle changes.
		if(shareCanvas ==  null){
			shareCanvas = new VideoCanvasProxy(true,0,0,nativeHandle);
		}else{
			shareCanvas.setNativeShareAction(nativeHandle);
		}
		return shareCanvas;
	}

	@Override
	public ZoomVideoSDKShareType getShareType() {
		if(nativeHandle == 0){
			return ZoomVideoSDKShareType.ZoomVideoSDKShareType_None;
		}
		// Codes 1, 2 and 3 map to normal, pure-audio and camera shares; any other code falls back
		// to None.
		switch (IZoomVideoSDKShareAction.getShareType(nativeHandle)){
			case 1:
				return ZoomVideoSDKShareType.ZoomVideoSDKShareType_Normal;
			case 2:
				return ZoomVideoSDKShareType.ZoomVideoSDKShareType_PureAudio;
			case 3:
				return ZoomVideoSDKShareType.ZoomVideoSDKShareType_Camera;
			default:
				return ZoomVideoSDKShareType.ZoomVideoSDKShareType_None;
		}
	}

	@Override
	public int getShareSourceId() {
		return sourceId;
	}

	public void setNativeHandle(long handle,ZoomVideoSDKUser user) {
		nativeHandle = handle;
		this.user = user;
		if (nativeHandle != 0) {
			sourceId = IZoomVideoSDKShareAction.getShareSourceId(nativeHandle);
		}
		if(shareCanvas !=null){
			shareCanvas.setNativeShareAction(handle);
		}
	}

	public void onDestroy() {
		// The pipe is removed by the current handle before it is zeroed; reversing these steps
		// would look it up under 0.
		JNIMappingHelper.removeRawDataPipe(nativeHandle);
		nativeHandle = 0;
		if(shareCanvas!=null){
			shareCanvas.onRemovePipe();
		}
	}


	@Override
	public ZoomVideoSDKViewSize getShareSourceContentSize() {
		if(nativeHandle == 0){
			return new ZoomVideoSDKViewSize(0,0);
		}
		JNIOutPut jniOutPut = new JNIOutPut();
		IZoomVideoSDKShareAction.getShareSourceContentSize(nativeHandle, jniOutPut);
		return new ZoomVideoSDKViewSize(jniOutPut.width, jniOutPut.height);
	}

	@Override
	public ZoomVideoSDKVideoSubscribeFailReason getSubscribeFailReason() {
		return subscribeFailReason;
	}

	public void setSubscribeFailReason(ZoomVideoSDKVideoSubscribeFailReason subscribeFailReason) {
		this.subscribeFailReason = subscribeFailReason;
	}
}

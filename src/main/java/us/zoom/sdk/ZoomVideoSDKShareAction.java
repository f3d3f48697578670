package us.zoom.sdk;

/**
 * The handler for share.
 */
public interface ZoomVideoSDKShareAction {
	/**
	 * Get the id of the share.
	 * @return the id of the share sent by the share user.
	 */
	int getShareSourceId();

	/**
	 * Get the canvas for share.
	 * @return ZoomVideoSDKVideoCanvas.
	 */
	ZoomVideoSDKVideoCanvas getShareCanvas();

	/**
	 * Get the share data.
	 * use ZoomVideoSDKVideoRawData to handle share data.
	 * @return ZoomVideoSDKRawDataPipe.
	 */
	ZoomVideoSDKRawDataPipe getSharePipe();

	/**
	 * Get the status of the share.
	 * @return the status of the share.
	 */
	ZoomVideoSDKShareStatus getShareStatus();

	/**
	 * get the fail reason of the share.
	 */
	ZoomVideoSDKVideoSubscribeFailReason getSubscribeFailReason();

	/**
	 * Get the annotation privilege of the share.
	 * @return the annotation privilege of the share.
	 */
	boolean isAnnotationPrivilegeEnabled();

	/**
	 * Get the share type
	 */
	ZoomVideoSDKShareType getShareType();

	/**
	 * get the share source content size
	 */
	public ZoomVideoSDKViewSize getShareSourceContentSize();
}

package us.zoom.sdk;

import android.content.Intent;
import android.view.View;

/**
 * The helper for share.
 */
public interface ZoomVideoSDKShareHelper {
	/**
	 * Share a View.
	 * @param view the view.
	 * @return operation error.
	 */
	
	int startShareView(View view);

	/**
	 * Share screen content to other users. The process is two steps, first step:
	 * call the startShareScreen then the SDK will pop up a message dialog want to share your screen. 
	 * First time using this pop up dialog, one additional step is required to click approval which means
	 * you agree to proceed.
	 * @param permissionData used for MediaProjectionManager::getMediaProjection, you can get this data from activity by onActivityResult().
	 * @return operation error.
	 */
	
	int startShareScreen(Intent permissionData);



	/**
	 * Share your camera you used for videoing. After that others will see your camera view.
	 * Like startShareView, this method pass an instance of ZoomVideoSDKCameraShareView you defined to SDK.
	 * @param cameraView preview to be shared to participants.
	 * @return operation error.
	 */
	
		int startShareCamera(ZoomVideoSDKCameraShareView cameraView);

	/**
	 * Stop the view/screen sharing.
	 * @return operation error.
	 */
		
	int stopShare();

	/**
	 * Check if there is sharing information sent to other users.
	 * @return whether sharing.
	 */
	boolean isSharingOut();

	/**
	 * Check if the local user is sharing the screen.
	 * @return whether screen sharing.
	 */
	boolean isScreenSharingOut();

	/**
	 * Check if there is other users share information.
	 * @return whether other users sharing.
	 */
	boolean isOtherSharing();

	/**
	 * Lock or unlock the share 
	 * @param lock lock or unlock.
	 * @return operation error.
	 */
	
	int lockShare(boolean lock);

	/**
	* Check if the share is locked.
	* @return True the share is locked. false unlocked.
	*/
	boolean isShareLocked();

	/**
	* Used to share the external source. The application should process the sending of the external data.
	* @param optimize  the share is optimized for video.
	*/
	int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource audioSource, boolean optimize);

	/**
	 * Verify if annotation is supported,use it before turn on annotation feature.
	 * @return True if supported, false isn't supported.
	 */
	boolean isAnnotationFeatureSupport();

	/**
	* Enable or disable annotation feature for viewer.
	* @param disable True if disable the viewer annotation, or it will enable it.
	 * @return operation error.
	*/
	int disableViewerAnnotation(boolean disable);

	/**
	* Get whether annotation feature is disabled for viewer.
	* @return True the viewer annotation is disabled. false enabled.
	*/
	boolean isViewerAnnotationDisabled();

	/**
	* Create annotation helper object.
	* @param shareView  the view of be used draw annotation .
	* @return ZoomVideoSDKAnnotationHelper.
	*/
	ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView shareView);

	/**
	* Destroy annotation helper object.
	* @param pAnnoHelper the helper want to be destroied.
	* @return operation error.
	*/
	int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper pAnnoHelper);

	/**
	* Enable share device audio.
	* @param enable true will on enable.
	* @return operation error.
	*/
	int enableShareDeviceAudio(boolean enable);

	/*
	 * To check whether the local device audio is enabled.
	 */
	boolean isShareDeviceAudioEnabled();

	/*
	 * Enable to receive rawdata from sharing audio.
	 */
	int enablePlaySharingAudioRawdata(boolean enable);

	/**
	 * Pause current sharing.
	 * @return operation error.
	 */
	int pauseShare();

	/**
	 * Resume current sharing.
	 * @return operation error.
	 */
	int resumeShare();

	
	/**
	* Enable or disable multi share.
	* @param enable True means to enable multi sharing, false will disable multi sharing.
	 * @return operation error.
	*/
	int enableMultiShare(boolean enable);

	/**
	* Check whether multi share is enabled.
	* @return True means multi share is enabled, vice versa.
	*/
	boolean isMultiShareEnabled();

	/**
	* Start share view with prepossessing video data callbacks.
	* @param param Preprocess param used for preprocessing callbacks.
	* @param preprocessor The callback for preprocessing share video data.
	*/
	int startShareWithPreprocessing(ZoomVideoSDKSharePreprocessParam param, IZoomVideoSDKSharePreprocessor preprocessor);

}

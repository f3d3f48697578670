package us.zoom.sdk;

import java.util.List;

/**
 * The helper for user itself and user information.
 */
public interface ZoomVideoSDKUser {
    /**
	 * Get the customized user identify of this user.
	 *
	 * @return ID or "" if error.
	 */
	String getCustomIdentity();	
	/**
	 * Get user id.
	 *
	 * @return ID or "" if error.
	 */
	String getUserID();

	/**
	 * Get the user name.
	 *
	 * @return name or "" if error.
	 */
	String getUserName();



    /**
     * Get the audio status of a user.
     *
     * @return the audio status.
     */
    ZoomVideoSDKAudioStatus getAudioStatus();

    /**
     * get the ZoomVideoSDKRawDataPipe of the user's video
     * @return the user's video data pipe object that can get or set video data.
     */
    ZoomVideoSDKRawDataPipe getVideoPipe();

    /**
     * get the ZoomVideoSDKVideoCanvas of the user
     * @return the user's ZoomVideoSDKVideoCanvas object.
     */
    ZoomVideoSDKVideoCanvas getVideoCanvas();

    /**
     * Get the active sharing of this user.
     * @return the list of active shares.
     */
    List<ZoomVideoSDKShareAction> getShareActionList();

    /**
     * Check if the user is host.
     * @return true-host, false-not host or zoom internal errors.
     */
    boolean isHost();

    /**
     * check if the user is manager.
     * @return true-manager, false-not manager or zoom internal errors.
     */
    boolean isManager();


    /**
     * Check whether the user's video is spotlighted.
     * @return true means spotlighted, vice versa.
     */
    boolean isVideoSpotLighted();


    /*
     * Get video statistic information
     */
    ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo();

    /*
     * Get ASV sharing statistic information
     */
    ZoomVideoSDKShareStatisticInfo getShareStatisticInfo();

    /*
     * Get all multi camera stream raw data
     */
    List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList();

    /*
     * Get all multi camera stream video canvas
     */
    List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList();

    /**
     * This getter sits on the user rather than the session, so the helper is reached through the
     * ZoomVideoSDKUser it applies to.
     */
    ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper();

    /*
     * Set user's volume.
     */
    boolean setUserVolume(float volume, boolean isStereo);

    /*
     * Get user's volume.
     */
    float getUserVolume(boolean isStereo);

    /*
     * Whether user volume can be set.
     */
    boolean canSetUserVolume(boolean isStereo);

    /*
     * Whether user has individual recording consent.
     */
    boolean hasIndividualRecordingConsent();


    /*
     * Get user's guid
     */
    String getUserGUID();

    /*
    * Transfer the file through Zoom Platform.
    */
    int transferFile(String filePath);

    /*
    *  Check if a user is incoming liveStream user
    */
    boolean isIncomingLiveStreamUser();

    /*
    *  Check if the user is in sub session.
    */
    boolean isInSubSession();
}

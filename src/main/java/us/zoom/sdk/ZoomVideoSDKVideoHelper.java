package us.zoom.sdk;

import java.util.List;

/**
 * The helper for video.
 */
public interface ZoomVideoSDKVideoHelper {
    /**
     * Turn on the local camera.
     * @return operation error.
     */

    int startVideo();
    /**
     * Counterpart of startVideo. Like it, this returns an int error code, while rotateMyVideo and
     * switchCamera return only a boolean.
     */
    int stopVideo();

    /**
     * Rotate the local camera video.
     * @return whether succeeded.
     */
    boolean rotateMyVideo(int curMirrorEffect);

    /**
     * Used for switching the local camera from front camera to back camera and vice versa.
     * @return whether succeeded.
     */
    boolean switchCamera();

    /**
     * Used for switching the camera to the camera device given
     * @return whether succeeded.
     */
    boolean switchCamera(ZoomVideoSDKCameraDevice cameraDevice);
    
    
    /**
     * The number of cameras.
     * @return the number of cameras.
     */
    int getNumberOfCameras();

    /**
     * Obtain the list of cameras.
     * @return the list of current device camera.
     */
    List<ZoomVideoSDKCameraDevice> getCameraList();

    /**
     * Set video quality preference.
     */
    int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting videoPreferenceSetting);

    /**
     * Enable the camera preview and set a delegate for the SDK to return the data of the captured video.
     * @param cameraDataDelegate object that receives the video data captured by the SDK
     * @return the error information.
     * @see ZoomVideoSDKVideoRawData
     */
    int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate cameraDataDelegate);

    /**
     * Enable the camera preview and set a delegate for the SDK to return the data of the captured video.
     * @param cameraDataDelegate object that receives the video data captured by the SDK.
     * @param resolution suggest camera resolution.
     * @return the error information.
     * @see ZoomVideoSDKVideoRawData
     */
    int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate cameraDataDelegate, ZoomVideoSDKVideoResolution resolution);

    /**
     * Stop the capture and  unset the capture video data delegate.
     * @return the error information.
     */
    int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate cameraDataDelegate);

    /*
    Start video preview rendering on canvas
     */
    int startVideoCanvasPreview(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect suggestVideoAspect);

    /*
    Stop video preview rendering on canvas
     */
    int stopVideoCanvasPreview(ZoomVideoSDKVideoView view);


    /**
     * Whether local video's original aspect ratio is on.
     * @return return true if the video is using the original aspect ratio.
     */
    boolean isOriginalAspectRatioEnabled();

    /**
     * Turn on or off the original aspect ratio of the video. 
     * @return whether succeeded.
     */
    boolean enableOriginalAspectRatio(boolean enable);

    /**
     * Turn on or off the mirror effect on the video. 
     * @return operation error.
     */
    int mirrorMyVideo(boolean enable);


    /*
    *  check whether the local video is mirrored.
    * @return boolean.
    */

    boolean isMyVideoMirrored();

    /*
    Turn on or off  the flashlight on the device if it has. 
     */
    boolean turnOnOrOffFlashlight(boolean on);

    /*
    Check if the device has flashlight.
     */
    boolean isSupportFlashlight();

    /*
     Check if the device is lighting.
     */
    boolean isFlashlightOn();

    /**
     * enable alpha channel mode or not
     * @return Error code
     */
    int enableAlphaChannelMode(boolean enable);

    /**
     * check if can enable alpha channel mode
     * @return True: can be enabled, False: can't be enabled
     */
    boolean canEnableAlphaChannelMode();

    /**
     * check if alpha channel mode is enabled
     * @return True: Enabled, False: Disabled
     */
    boolean isAlphaChannelModeEnabled();

    /**
     * check if device is supportable for alpha channel mode
     */
    boolean isDeviceSupportAlphaChannelMode();

    /**
     * Spotlight the peer's video so that everyone can see it.
     * @param user the user which need be seen by everyone.
     * @see ZoomVideoSDKUser
     */
    int spotLightVideo(ZoomVideoSDKUser user);

    /**
     * Unspotlight the peer's video.
     * @param user the user which is spot.
     */
    int unSpotLightVideo(ZoomVideoSDKUser user);

    /**
     * Unspotlight all the videos.
     */
    int unSpotlightAllVideos();

    /**
     * Get the list of the users which are spotlighted now.
     * @see ZoomVideoSDKUser
     */
    List<ZoomVideoSDKUser> getSpotlightedVideoUserList();

    /*
    Enable, disable, mute or unmute multi stream video of a camera device.
    */
    boolean enableMultiStreamVideo(String deviceID, String index);
    /**
     * Unlike enableMultiStreamVideo, these three take only the device ID, so the index string is
     * given only when enabling. The device ID of a stream can be looked up with
     * getDeviceIDByMyPipe or getDeviceIDByMyCanvas. All of them report a boolean, not an error
     * code.
     */
    boolean disableMultiStreamVideo(String deviceID);
    boolean muteMultiStreamVideo(String deviceID);
    boolean unmuteMultiStreamVideo(String deviceID);

    /*
    get twin(multi stream) camera supported devices id by myPipe
    */

    String getDeviceIDByMyPipe(ZoomVideoSDKRawDataPipe myPipe);


    /*
    get twin(multi stream) camera supported devices id by myCanvas
    */

    String getDeviceIDByMyCanvas(ZoomVideoSDKVideoCanvas myCanvas);

}

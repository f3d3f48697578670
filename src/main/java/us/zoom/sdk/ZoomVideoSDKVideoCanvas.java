package us.zoom.sdk;

/**
 * The helper for canvas.
 */
public interface ZoomVideoSDKVideoCanvas {

    /**
     * Subscribe the view to the user data.
     * @param view the view to be rendered.
     * @return operation error.
     * @deprecated
     */
    @Deprecated
    int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect videoAspect);


    /**
     * Subscribe the view to the user data.
     * @param view the view to be rendered.
     * @return operation error.
     */
    int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect videoAspect, ZoomVideoSDKVideoResolution suggestResolution);


    /**
     * unSubscribe the view.
     * @return operation error.
     */
    int unSubscribe(ZoomVideoSDKVideoView view);
    


    /**
     * get the type of the canvas.
     * @return ZoomVideoSDKCanvasType.
     */
    ZoomVideoSDKCanvasType getCanvasType();

    /**
     * get the status of the video.
     */
    ZoomVideoSDKVideoStatus getVideoStatus();

    /**
     * get the status of the share.
     */
    ZoomVideoSDKShareStatus getShareStatus();
    /**
     * Set the resolution of a video
	 * @param view the view to be rendered
     * @param suggestResolution the Resolution of to be rendered video
     * @return operation error.
     */
	int setResolution(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoResolution suggestResolution);

    /**
    * Set the aspect mode of a video.
    * @param view the view to be rendered.
    * @param videoAspect the videoAspect.
    * @return operation error.
    */
    int setAspectMode(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect videoAspect);
}

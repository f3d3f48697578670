package us.zoom.sdk;

/**
 * Each call returns an immediate ZoomVideoSDKErrors code. The result arrives on the matching
 * ZoomVideoSDKDelegate callback; for example, startIncomingLiveStream pairs with
 * onStartIncomingLiveStreamResponse.
 */
public interface ZoomVideoSDKIncomingLiveStreamHelper {

    /**
     * Bind ZoomVideoSDKVideoView to incoming live stream.
     * @param remoteUri  incoming live stream id.
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int bindIncomingLiveStream(String remoteUri);


    /**
     * Unbind ZoomVideoSDKVideoView to incoming live stream.
     * @param remoteUri  incoming live stream id.
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int unbindIncomingLiveStream(String remoteUri);



    /**
     * Get incoming live stream status
     * @return the result code
     */
    public int getIncomingLiveStreamStatus();


    /**
     * User start receive incoming live stream
     * @param remoteUri the incoming live remote uri
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int startIncomingLiveStream(String remoteUri);


    /**
     * User stop receive incoming live stream.
     * @param  remoteUri specify which live stream url will stop receive.
     * @return the error code, see {@link ZoomVideoSDKErrors}
     */
    public int stopIncomingLiveStream(String remoteUri);
}

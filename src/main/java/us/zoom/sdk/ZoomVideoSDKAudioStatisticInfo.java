package us.zoom.sdk;

/**
 * The audio traffic of one direction (send or receive) in the session.
 */
public interface ZoomVideoSDKAudioStatisticInfo {
    /**
     * @return the bytes of audio moved in the session so far.
     */
    long getBytes();
}

package us.zoom.sdk;

/**
 * All int results are ZoomVideoSDKErrors codes. muteAllAudio takes a flag, while unmuting all also
 * has its own unmuteAllAudio. The mute-all and allow-self-unmute calls are meant for the host or
 * manager. getSpeakerStatus reports the state that setSpeaker changes.
 */
public interface ZoomVideoSDKAudioHelper {

    /**
     * Start audio.
     * @return refer to ZoomVideoSDKErrors.
     */
    int startAudio();

    /**
     * Stop audio.
     * @return refer to ZoomVideoSDKErrors.
     */
    int stopAudio();

    /**
     * Mute user audio.
     * @param user user
     * @return refer to ZoomVideoSDKErrors.
     */
    int muteAudio(ZoomVideoSDKUser user);

    /**
     * Unmute user.
     * @param user user
     * @return refer to ZoomVideoSDKErrors.
     */
    int unMuteAudio(ZoomVideoSDKUser user);

    /**
     * Sets speaker status.
     * @param on on
     * @return refer to ZoomVideoSDKErrors.
     */
    int setSpeaker(boolean on);

    /**
     * Gets speaker status.
     * @return whether speaker is open or not.
     */
    boolean getSpeakerStatus();

    /**
     * Whether to allow speaker switch.
     * @return boolean returns to whether allow speaker switch or not.
     */
    boolean canSwitchSpeaker();

    /**
     * Subscribe audio.
     * @return refer to ZoomVideoSDKErrors.
     */
    int subscribe();

    /**
     * Unsubscribe audio.
     * @return refer to ZoomVideoSDKErrors.
     */
    int unSubscribe();

    /**
     * Host/manager mute all users.
     * @param mute mute
     * @return refer to ZoomVideoSDKErrors.
     */
    int muteAllAudio(boolean mute);

    /**
     * Unmute all users.
     * @return refer to ZoomVideoSDKErrors.
     */
    int unmuteAllAudio();

    /**
     * Host/manager allow participant to self unmute audio.
     * @param allow allow
     * @return refer to ZoomVideoSDKErrors.
     */
    int allowAudioUnmutedBySelf(boolean allow);
}

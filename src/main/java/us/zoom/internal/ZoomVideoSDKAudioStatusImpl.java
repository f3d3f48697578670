/*
 * Holds the audio type plus the mute and talking flags given at construction, and the getters
 * return them unchanged. A value does not follow later changes to the user.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioStatus;

/**
 * One reading of a user's audio state.
 */
public class ZoomVideoSDKAudioStatusImpl implements ZoomVideoSDKAudioStatus {
    /**
     * Stored as given, with no null check.
     */
    private final ZoomVideoSDKAudioType audioType;
    private final boolean isMuted;
    private final boolean isTalking;

    public ZoomVideoSDKAudioStatusImpl(ZoomVideoSDKAudioType audioType, boolean isMuted, boolean isTalking) {
        this.audioType = audioType;
        this.isMuted = isMuted;
        this.isTalking = isTalking;
    }

    @Override
    public ZoomVideoSDKAudioType getAudioType() {
        return audioType;
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public boolean isTalking() {
        return isTalking;
    }
}

package us.zoom.sdk;

public interface ZoomVideoSDKAudioStatus {
    ZoomVideoSDKAudioType getAudioType();

    boolean isMuted();

    boolean isTalking();

    /**
     * Mapped by ordinal from the engine's int: 0 None (no audio connected), 1 audio connected over
     * the network; values past the constants read as None.
     */
    enum ZoomVideoSDKAudioType {
        ZoomVideoSDKAudioType_None,
        ZoomVideoSDKAudioType_VOIP
    }
}

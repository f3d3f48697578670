package us.zoom.sdk;

public interface ZoomVideoSDKAudioStatus {
    ZoomVideoSDKAudioType getAudioType();

    /**
     * Mapped by ordinal from the engine's int: 0 None; values past the constants read as None.
     */
    enum ZoomVideoSDKAudioType {
        ZoomVideoSDKAudioType_None
    }
}

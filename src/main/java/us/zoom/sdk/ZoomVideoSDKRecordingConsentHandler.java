package us.zoom.sdk;

public interface ZoomVideoSDKRecordingConsentHandler {
    /**
     * Mapped by ordinal from the engine's int; with no constants every value maps to null.
     */
    enum ConsentType {
    }
}

package us.zoom.sdk;

/**
 * Mapped from the engine's int: 1 Recording, 2 CanPlay, any other value CanTest.
 */
public enum ZoomVideoSDKTestMicStatus {
	ZoomVideoSDKMic_CanTest,
	ZoomVideoSDKMic_Recording,
	ZoomVideoSDKMic_CanPlay
}

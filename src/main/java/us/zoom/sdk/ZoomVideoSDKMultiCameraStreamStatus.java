package us.zoom.sdk;

/**
 * Mapped by ordinal from the engine's int: 0 Joined, 1 VideoOn, 2 Left, 3 VideoOff (the stream was
 * muted); values past the constants map to null.
 */
public enum ZoomVideoSDKMultiCameraStreamStatus {
	Status_Joined,
	Status_VideoOn,
	Status_Left,
	Status_VideoOff
}

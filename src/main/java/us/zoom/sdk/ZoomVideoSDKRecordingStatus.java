package us.zoom.sdk;

/**
 * Handlers that react to recording ending should treat Recording_DiskFull as a stop too, not only
 * Recording_Stop.
 */
public enum ZoomVideoSDKRecordingStatus {
	Recording_Start,  //start recording.
	Recording_Stop,  //stop recording.
	Recording_DiskFull,  //stop recording because disk is full.
	Recording_Pause;  //pause recording.
}

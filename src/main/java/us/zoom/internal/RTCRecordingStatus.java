/*
 * Recording state codes 0 through 5; as interface fields they are implicitly public, static and
 * final.
 */
package us.zoom.internal;

public interface RTCRecordingStatus {
  final int BridgeRecording_None       = 0;
  final int BridgeRecording_Start      = 1;
  final int BridgeRecording_Stop       = 2;
  final int BridgeRecording_DiskFull   = 3;
  final int BridgeRecording_Pause      = 4;
  final int BridgeRecording_Connecting = 5;
}

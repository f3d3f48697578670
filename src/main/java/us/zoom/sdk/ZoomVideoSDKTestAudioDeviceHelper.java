package us.zoom.sdk;

/**
 * Tests the microphone and speaker. Each call returns a ZoomVideoSDKErrors code; the microphone
 * test status arrives through ZoomVideoSDKDelegate.onTestMicStatusChanged.
 */
public interface ZoomVideoSDKTestAudioDeviceHelper {
    int startMicTest();

    int stopMicTest();

    int playMicTest();

    int startSpeakerTest();

    int stopSpeakerTest();
}

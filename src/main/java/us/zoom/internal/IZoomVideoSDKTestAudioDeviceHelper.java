/*
 * Runs microphone and speaker tests on the native helper. A mic test is started for a device ID,
 * stopped, and its recording can then be played. A speaker test is started for a device ID and
 * then stopped. Java keeps no state and checks no call order, so every call is passed straight
 * through.
 */
package us.zoom.internal;

/**
 * Static bridge to the native audio device test helper; each call forwards the helper handle and
 * returns the native error code unchanged.
 */
public class IZoomVideoSDKTestAudioDeviceHelper {
    public static int startMicTestRecording(long handle, String microphoneID) {
        return startMicTestRecordingImpl(handle, microphoneID);
    }

    private static native int startMicTestRecordingImpl(long handle, String microphoneID);

    public static int stopMicTestRecording(long handle) {
        return stopMicTestRecordingImpl(handle);
    }

    private static native int stopMicTestRecordingImpl(long handle);

    public static int playMicTestRecording(long handle) {
        return playMicTestRecordingImpl(handle);
    }

    private static native int playMicTestRecordingImpl(long handle);

    public static int startSpeakerTest(long handle, String speakerID) {
        return startSpeakerTestImpl(handle, speakerID);
    }

    private static native int startSpeakerTestImpl(long handle, String speakerID);

    public static int stopSpeakerTest(long handle) {
        return stopSpeakerTestImpl(handle);
    }

    private static native int stopSpeakerTestImpl(long handle);
}

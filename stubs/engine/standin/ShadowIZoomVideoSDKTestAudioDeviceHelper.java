package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import us.zoom.internal.IZoomVideoSDKTestAudioDeviceHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKInitParams;

/**
 * Stands in for the SDK's native engine: the audio device test. The mic test records what is
 * spoken into the microphone (AudioService.speakIntoMic) and plays it back; the speaker test plays
 * the init params' speakerTestFilePath, or the engine's own tone.
 */
@Implements(value = IZoomVideoSDKTestAudioDeviceHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKTestAudioDeviceHelper {

    private static void micStatus(int status) {
        AudioService.micTestStatus = status;
        Engine.emit(d -> d.onTestMicStatusChanged(status));
    }

    @Implementation
    protected static int startMicTestRecordingImpl(long handle, String microphoneID) {
        if (!AudioService.listed(false, microphoneID)) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        AudioService.micRecording.reset();
        micStatus(AudioService.MIC_RECORDING);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int stopMicTestRecordingImpl(long handle) {
        if (AudioService.micTestStatus == AudioService.MIC_CAN_TEST) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        micStatus(AudioService.micRecording.size() > 0 ? AudioService.MIC_CAN_PLAY : AudioService.MIC_CAN_TEST);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int playMicTestRecordingImpl(long handle) {
        if (AudioService.micTestStatus != AudioService.MIC_CAN_PLAY) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        // This stub plays no sound: it only reports the recording's level through
        // onMicSpeakerVolumeChanged, whereas the SDK plays the recording back through the speaker.
        int level = AudioService.level(AudioService.micRecording.toByteArray());
        Engine.emit(d -> d.onMicSpeakerVolumeChanged(0, level));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int startSpeakerTestImpl(long handle, String speakerID) {
        if (!AudioService.listed(true, speakerID)) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        ZoomVideoSDKInitParams params = Engine.initParams();
        String path = params == null || params.extendParam == null ? null : params.extendParam.speakerTestFilePath;
        byte[] sound;
        try {
            sound = path == null ? AudioService.testTone() : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        AudioService.speakerTesting = true;
        // This stub plays no sound here either: it only reports the level of the file or tone,
        // whereas the SDK plays it through the chosen speaker.
        int level = AudioService.level(sound);
        Engine.emit(d -> d.onMicSpeakerVolumeChanged(0, level));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int stopSpeakerTestImpl(long handle) {
        if (!AudioService.speakerTesting) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        AudioService.speakerTesting = false;
        return ZoomVideoSDKErrors.Errors_Success;
    }
}

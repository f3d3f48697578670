/*
 * Wraps the native audio-device test helper for microphone and speaker tests. The mic test first
 * checks runtime permissions according to the device API level. It then takes the first microphone
 * the native audio helper lists and starts recording on it; the speaker test picks the first
 * speaker the same way. When the native call returns 0, a start or play sets the shared testing
 * flag and asks AudioSessionMgr to check the loud speaker. Stop calls clear the flag before
 * reaching native code, and the flag can be read or set from outside through public methods.
 */
package us.zoom.internal;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKTestAudioDeviceHelper;

/**
 * Runs microphone and speaker tests through the native test helper. Start and play calls that
 * succeed set isAudioTesting; stop calls clear it.
 */
public class ZoomVideoSDKTestAudioDeviceHelperImpl implements ZoomVideoSDKTestAudioDeviceHelper {

    /**
     * Tag passed to ZMLog for this class's error lines.
     */
    private static final String TAG = "ZoomVideoSDKTestAudioDeviceHelper";

    //use in audio testing
    private boolean isAudioTesting;

    public boolean isAudioTesting() {
        return isAudioTesting;
    }

    /**
     * Only flips the flag: no native call is made, so setting it does not start or stop any test.
     */
    public void setAudioTesting(boolean audioTesting) {
        isAudioTesting = audioTesting;
    }

    @Override
    public int startMicTest() {
        ContextWrapper context = SDKApplication.getInstance();
        // RECORD_AUDIO is checked at runtime only on API 23 (M) and above. A denial returns the
        // permission error before the native helper is touched.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ZMLog.e(TAG, "startMicTestRecording permission RECORD_AUDIO fail");
                return ZoomVideoSDKErrors.Errors_Permission_RECORD_AUDIO;
            }
        }

        // On API 31 (S) and above, READ_PHONE_STATE is checked before BLUETOOTH_CONNECT, and the
        // first one missing decides the error code returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ZMLog.e(TAG,  "startMicTestRecording permission READ_PHONE_STATE fail");
                return ZoomVideoSDKErrors.Errors_Permission_READ_PHONE_STATE;
            }
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ZMLog.e(TAG,  "startMicTestRecording permission BLUETOOTH_CONNECT fail");
                return ZoomVideoSDKErrors.Errors_Permission_BLUETOOTH_CONNECT;
            }
        }

        // Microphones come back as native handles. A null or empty list gives the session audio
        // error, and no test starts.
        List<Long> microphoneListNative = IZoomVideoSDKAudioHelper.getMicList(IZoomVideoSDK.getAudioHelper());
        if(microphoneListNative == null || microphoneListNative.isEmpty()) {
            return ZoomVideoSDKErrors.Errors_Session_Audio_Error;
        }
        // The first listed mic is always the one tested. For a list [h1, h2], the device id of h1
        // goes to the native recorder.
        String firstMicId = IZoomVideoSDKMicDevice.getDeviceId(microphoneListNative.get(0));
        int ret = IZoomVideoSDKTestAudioDeviceHelper.startMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper(), firstMicId);
        // The flag and the loud-speaker check follow only when the native call returns 0.
        if (ret == 0){
            setAudioTesting(true);
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return ret;
    }

    @Override
    public int stopMicTest() {
        // The flag is cleared before the native stop, so it stays false even when the stop returns
        // a non-zero code.
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
    }

    @Override
    public int playMicTest() {
        // Playback makes no permission or device checks and depends on the native helper's own
        // state.
        int ret = IZoomVideoSDKTestAudioDeviceHelper.playMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
        if (ret == 0){
            setAudioTesting(true);
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return  ret;
    }

    @Override
    public int startSpeakerTest() {
        // Same device selection as the mic test, but with no permission checks before listing
        // speakers.
        List<Long> speakerListNative = IZoomVideoSDKAudioHelper.getSpeakerList(IZoomVideoSDK.getAudioHelper());
        if(speakerListNative == null || speakerListNative.isEmpty())
        {
            return ZoomVideoSDKErrors.Errors_Session_Audio_Error;
        }
        String firstSpeakerId = IZoomVideoSDKSpeakerDevice.getDeviceId(speakerListNative.get(0));
        int ret = IZoomVideoSDKTestAudioDeviceHelper.startSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper(), firstSpeakerId);
        if (ret == 0){
            setAudioTesting(true);
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return  ret;
    }

    @Override
    public int stopSpeakerTest() {
        // As with stopMicTest, the flag is cleared whatever the native stop returns.
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper());
    }

}

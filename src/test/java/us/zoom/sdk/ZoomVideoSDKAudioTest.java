/*
 * Drives the audio helper, the audio test helper and the raw-audio callbacks as an app would after
 * joining, while AudioService and Engine supply remote users, speech and PCM frames. Each test
 * starts from setUp's device state: the permissions the audio paths check are granted, the package
 * manager reports telephony, and one built-in speaker and one built-in microphone are the devices.
 * join initializes through the shared Recorder, joins and settles, so assertions then read
 * callbacks from app.calls and state from the SDK singleton. Most calls queue engine work that
 * reaches listeners only on Engine.settle().
 */
package us.zoom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.webrtc.voiceengine.VoiceEnginContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AudioService;
import standin.Engine;
import standin.ShareService;
import us.zoom.internal.SDKApplication;

/**
 * Audio as an app drives it after joining, on the engine stand-in: my audio, muting, the speaker,
 * the device test, raw audio and the voice engine's audio device.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomVideoSDKAudioTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final ZoomVideoSDKTest.Recorder app = new ZoomVideoSDKTest.Recorder();
    /**
     * Frames collected by the raw-audio listeners, in arrival order; JUnit makes a new instance
     * per test, so this starts empty each time.
     */
    private final List<ZoomVideoSDKAudioRawData> frames = new ArrayList<>();

    @Before
    public void setUp() {
        // As in a fresh process: the SDK's application wraps this test's application.
        SDKApplication.clean();
        // Grants all three permissions the mic test checks; tests that need a failure deny one of
        // them afterwards.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        // A phone; the SDK reads this once per process.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Outputs are replaced as a whole; speakerSwitchConditions calls outputs again to add a
        // wired headset.
        outputs(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        shadowOf(audioManager).setInputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_BUILTIN_MIC)));
    }

    @After
    public void tearDown() {
        ZoomVideoSDK.getInstance().cleanup();
        Engine.reset();
    }

    /**
     * Builds a Robolectric AudioDeviceInfo with only its type set.
     */
    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    private void outputs(int... types) {
        List<AudioDeviceInfo> devices = new ArrayList<>();
        for (int type : types) {
            devices.add(device(type));
        }
        shadowOf(audioManager).setOutputDevices(devices);
    }

    private static ZoomVideoSDK sdk() {
        return ZoomVideoSDK.getInstance();
    }

    private static ZoomVideoSDKAudioHelper audio() {
        return sdk().getAudioHelper();
    }

    private static ZoomVideoSDKUser me() {
        return sdk().getSession().getMySelf();
    }

    /** Initialized, listening and joined; with a virtual speaker when asked. */
    private void join(ZoomVideoSDKVirtualAudioSpeaker speaker) {
        app.initialize();
        // The app takes its audio helper before it joins.
        audio();
        ZoomVideoSDKSessionContext session = ZoomVideoSDKTest.session("room", null);
        // Set even when null, so a plain join carries no virtual speaker.
        session.virtualAudioSpeaker = speaker;
        sdk().joinSession(session);
        // Delivers the queued join, so the session and myself exist before the test goes on.
        Engine.settle();
    }

    /** A remote participant who joined the session's audio. */
    private ZoomVideoSDKUser remoteInAudio(String name) {
        // The engine user joins and then enters audio; app.joined settles both and returns the
        // app's user from the latest onUserJoin.
        Engine.User user = Engine.remoteUserJoins(name);
        AudioService.startsAudio(user);
        return app.joined();
    }

    private static ZoomVideoSDKAudioStatus status(ZoomVideoSDKUser user) {
        return user.getAudioStatus();
    }

    /**
     * Argument 1 of these callbacks is the user list; argument 0 is the helper that sent it.
     */
    private List<?> lastUsers(String callback) {
        return (List<?>) app.last(callback)[1];
    }

    /** 16-bit little-endian PCM of the given samples. */
    private static byte[] pcm(int... samples) {
        // Two bytes per sample, low byte first. 16384 becomes 0x00, 0x40, and -8192 becomes 0x00,
        // 0xE0, because the cast keeps the low 8 bits and >> keeps the sign.
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    // ---- one test a job ----

    @Test
    public void startAndStopMyAudio() {
        join(null);
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None, status(me()).getAudioType());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().startAudio());
        Engine.settle();
        // One status callback names only me, and its first argument is the same audio helper the
        // app holds.
        assertEquals(Arrays.asList(me()), lastUsers("onUserAudioStatusChanged"));
        assertSame(audio(), app.last("onUserAudioStatusChanged")[0]);
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP, status(me()).getAudioType());
        assertFalse(status(me()).isMuted());
        assertFalse(status(me()).isTalking());

        // Clearing the record isolates the stop, after which exactly one callback must follow.
        app.calls.clear();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().stopAudio());
        Engine.settle();
        assertEquals(Arrays.asList("onUserAudioStatusChanged"), app.calls);
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None, status(me()).getAudioType());
    }

    @Test
    public void hostMutesAndUnmutesOthersAndIsAskedToUnmute() {
        join(null);
        audio().startAudio();
        ZoomVideoSDKUser guest = remoteInAudio("guest");
        ZoomVideoSDKUser other = remoteInAudio("other");

        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().muteAudio(guest));
        Engine.settle();
        assertEquals(Arrays.asList(guest), lastUsers("onUserAudioStatusChanged"));
        assertTrue(status(guest).isMuted());
        // Checked without settling: the unmute shows in the guest's status at once.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().unMuteAudio(guest));
        assertFalse(status(guest).isMuted());

        // Mute-all reports the remote users in join order and leaves my own audio unmuted.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().muteAllAudio(false));
        Engine.settle();
        assertEquals(Arrays.asList(guest, other), lastUsers("onUserAudioStatusChanged"));
        assertTrue(status(guest).isMuted() && status(other).isMuted());
        assertFalse(status(me()).isMuted());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().unmuteAllAudio());
        assertFalse(status(guest).isMuted() || status(other).isMuted());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().allowAudioUnmutedBySelf(true));

        // Index 1 of the engine's users is the guest here: the test then expects the guest
        // talking, the other silent, and the active-audio callback listing the guest and me.
        AudioService.talk(Engine.users().get(1), Engine.myself());
        AudioService.hostAsksUnmute();
        Engine.settle();
        assertEquals(Arrays.asList(guest, me()), lastUsers("onUserActiveAudioChanged"));
        assertTrue(status(guest).isTalking());
        assertFalse(status(other).isTalking());
        assertTrue(app.calls.contains("onHostAskUnmute"));
    }

    @Test
    public void speakerIsSwitchedWhenMyAudioPlaysOnAPhone() {
        join(null);
        audio().startAudio();
        Engine.settle();
        assertTrue(audio().canSwitchSpeaker());
        // Joining opened the loud speaker.
        assertTrue(audio().getSpeakerStatus());
        // The switch goes through to AudioManager's speakerphone flag, which is read back through
        // the Robolectric shadow.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().setSpeaker(false));
        assertFalse(audio().getSpeakerStatus());
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().setSpeaker(true));
        assertTrue(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void micAndSpeakerTest() {
        join(null);
        ZoomVideoSDKTestAudioDeviceHelper test = sdk().getTestAudioDeviceHelper();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, test.startMicTest());
        // The loudest sample, 16384, is half of the 16-bit full scale of 32768. The pair that
        // follows is mic then speaker: recording gives 50 on the first, and playing the recording
        // back gives 50 on the second.
        AudioService.speakIntoMic(pcm(0, 16384, -8192));
        Engine.settle();
        assertEquals(ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_Recording, app.last("onTestMicStatusChanged")[0]);
        assertArrayEquals(new Object[]{50, 0}, app.last("onMicSpeakerVolumeChanged"));
        assertEquals(ZoomVideoSDKErrors.Errors_Success, test.stopMicTest());
        Engine.settle();
        assertEquals(ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_CanPlay, app.last("onTestMicStatusChanged")[0]);
        assertEquals(ZoomVideoSDKErrors.Errors_Success, test.playMicTest());
        Engine.settle();
        assertArrayEquals(new Object[]{0, 50}, app.last("onMicSpeakerVolumeChanged"));

        assertEquals(ZoomVideoSDKErrors.Errors_Success, test.startSpeakerTest());
        Engine.settle();
        // The engine's own tone, at half scale.
        assertArrayEquals(new Object[]{0, 49}, app.last("onMicSpeakerVolumeChanged"));
        assertEquals(ZoomVideoSDKErrors.Errors_Success, test.stopSpeakerTest());
        // A second stop fails with wrong usage because no speaker test is running any more.
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, test.stopSpeakerTest());
    }

    @Test
    public void subscribedRawAudioArrivesAsFrames() {
        // Collects every raw-audio kind into frames; the one-way callback also checks that its
        // frame comes from the guest.
        ZoomVideoSDKDelegate collector = new us.zoom.internal.SimpleZoomVideoSDKDelegate() {
            @Override
            public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
                frames.add(rawData);
            }

            @Override
            public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData, ZoomVideoSDKUser user) {
                frames.add(rawData);
                assertEquals("guest", user.getUserName());
            }

            @Override
            public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
                frames.add(rawData);
            }
        };
        join(null);
        sdk().addListener(collector);
        Engine.User guest = Engine.remoteUserJoins("guest");
        // Fed before subscribing, and the test expects it to be dropped rather than held for
        // later.
        AudioService.feedMixedAudio(pcm(1), 48000, 1);
        Engine.settle();
        assertTrue("nothing arrives before subscribing", frames.isEmpty());

        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().subscribe());
        // Shared audio needs this switch in addition to subscribe;
        // sharedAudioArrivesOnlyWhileEnabled tests the switch alone.
        sdk().getShareHelper().enablePlaySharingAudioRawdata(true);
        AudioService.feedMixedAudio(pcm(1, 2), 48000, 2);
        AudioService.feedOneWayAudio(guest, pcm(3), 32000, 1);
        AudioService.feedSharedAudio(pcm(4, 5, 6), 44100, 1);
        Engine.settle();
        // One frame per feed, in feed order: mixed, one-way, shared.
        assertEquals(3, frames.size());
        ZoomVideoSDKAudioRawData mixed = frames.get(0);
        assertArrayEquals(pcm(1, 2), mixed.getArray());
        // The length is in bytes: two 16-bit samples make 4.
        assertEquals(4, mixed.getBufferLen());
        assertEquals(48000, mixed.getSampleRate());
        assertEquals(2, mixed.getChannelNum());
        assertEquals(32000, frames.get(1).getSampleRate());
        assertArrayEquals(pcm(4, 5, 6), frames.get(2).getArray());

        // After unSubscribe the count stays at 3, so later feeds no longer reach the listener.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, audio().unSubscribe());
        AudioService.feedMixedAudio(pcm(7), 48000, 1);
        Engine.settle();
        assertEquals(3, frames.size());
    }

    @Test
    public void sharedAudioArrivesOnlyWhileEnabled() {
        join(null);
        sdk().addListener(new us.zoom.internal.SimpleZoomVideoSDKDelegate() {
            @Override
            public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
                frames.add(rawData);
            }
        });
        audio().subscribe();
        // Fed before enabling but settled only after it, yet the test expects it not to arrive:
        // the switch counts at the moment a frame is fed, not when it is delivered.
        AudioService.feedSharedAudio(pcm(1), 44100, 1);
        assertEquals(ZoomVideoSDKErrors.Errors_Success, sdk().getShareHelper().enablePlaySharingAudioRawdata(true));
        AudioService.feedSharedAudio(pcm(2), 44100, 1);
        Engine.settle();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, sdk().getShareHelper().enablePlaySharingAudioRawdata(false));
        AudioService.feedSharedAudio(pcm(3), 44100, 1);
        Engine.settle();
        assertEquals(1, frames.size());
        assertArrayEquals(pcm(2), frames.get(0).getArray());
    }

    @Test
    public void othersVolumesReadBackAsSet() {
        join(null);
        ZoomVideoSDKUser guest = remoteInAudio("guest");
        ZoomVideoSDKUser other = remoteInAudio("other");
        // Each user keeps a separate volume. With false the calls act on the user's own audio;
        // volumeRights uses true for a share.
        assertTrue(guest.setUserVolume(3f, false));
        assertTrue(other.setUserVolume(7f, false));
        assertEquals(3f, guest.getUserVolume(false), 0f);
        assertEquals(7f, other.getUserVolume(false), 0f);
    }

    @Test
    public void voiceEngineDeviceFollowsMyAudioAndTheMeeting() {
        join(null);
        // Starts from the music stream, so the assertion below shows startAudio moving the voice
        // engine to the voice-call stream.
        VoiceEnginContext.setSelectedPlayerStreamType(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Set to the maximum first, so the playout volume read after starting is the top of the
        // 0..255 scale.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max, 0);
        audio().startAudio();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertEquals(AudioManager.STREAM_VOICE_CALL, VoiceEnginContext.getSelectedPlayerStreamType());
        // The device's 0..255 scale, truncated.
        assertEquals((int) (max * (255f / max)), AudioService.playoutVolume());

        // The device tells the engine when the call volume changes.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
        // For a maximum of, say, 7, volume 1 gives (int)(255f / 7) = 36. The expectation uses the
        // same float expression, so the truncation matches.
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_VOICE_CALL)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 1));
        Engine.settle();
        assertEquals((int) (255f / max), AudioService.playoutVolume());

        sdk().leaveSession(false);
        Engine.settle();
        // Leaving the session returns AudioManager to normal mode.
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void speakerSwitchConditions() {
        join(null);
        // No audio yet.
        assertFalse(audio().canSwitchSpeaker());
        // With no audio started the switch is rejected with a non-success code.
        assertEquals(1, audio().setSpeaker(false));
        audio().startAudio();
        // Even with audio started, the music stream rules switching out; the voice-call stream set
        // next allows it.
        VoiceEnginContext.setSelectedPlayerStreamType(AudioManager.STREAM_MUSIC);
        assertFalse(audio().canSwitchSpeaker());
        VoiceEnginContext.setSelectedPlayerStreamType(AudioManager.STREAM_VOICE_CALL);
        // The speaker counts as off while a headset plays.
        outputs(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_WIRED_HEADSET);
        assertTrue(audio().canSwitchSpeaker());
        audioManager.setSpeakerphoneOn(true);
        assertFalse(audio().getSpeakerStatus());
        // Leave, settle and clean up, so the second join initializes again and carries a fresh
        // session context.
        sdk().leaveSession(false);
        Engine.settle();
        sdk().cleanup();

        // A virtual speaker is never switched.
        join(new ZoomVideoSDKVirtualAudioSpeaker() {
        });
        audio().startAudio();
        assertFalse(audio().canSwitchSpeaker());
    }

    @Test
    public void micTestNeedsPermissionsAndAMicrophone() {
        join(null);
        ZoomVideoSDKTestAudioDeviceHelper test = sdk().getTestAudioDeviceHelper();
        // Denials accumulate without regranting, so each newer error shows precedence: a missing
        // record permission is reported before phone state, and phone state before Bluetooth.
        shadowOf(context).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals(ZoomVideoSDKErrors.Errors_Permission_BLUETOOTH_CONNECT, test.startMicTest());
        shadowOf(context).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(ZoomVideoSDKErrors.Errors_Permission_READ_PHONE_STATE, test.startMicTest());
        shadowOf(context).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(ZoomVideoSDKErrors.Errors_Permission_RECORD_AUDIO, test.startMicTest());
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        // All permissions are back but no input device is present, so the start fails with the
        // audio error instead.
        shadowOf(audioManager).setInputDevices(new ArrayList<>());
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Audio_Error, test.startMicTest());
        // Nothing recorded: nothing to play.
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, test.playMicTest());
        Engine.settle();
        // None of the failed starts produced a mic status callback.
        assertFalse(app.calls.contains("onTestMicStatusChanged"));
    }

    @Test
    public void myAudioDoesNotStartWithoutTheRecordPermission() {
        join(null);
        // Denied only after joining, so only startAudio sees it; the failure leaves both my audio
        // type and the AudioManager mode unchanged.
        shadowOf(context).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(ZoomVideoSDKErrors.Errors_Permission_RECORD_AUDIO, audio().startAudio());
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None, status(me()).getAudioType());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }

    @Test
    public void volumeRights() {
        join(null);
        ZoomVideoSDKUser guest = remoteInAudio("guest");
        // Not my own; a share's only while it has sound.
        assertFalse(me().canSetUserVolume(false));
        assertFalse(me().setUserVolume(5f, false));
        assertTrue(guest.canSetUserVolume(false));
        // The guest has no share yet, so setting the share volume fails.
        assertFalse(guest.setUserVolume(2f, true));
        ShareService.Share share = ShareService.remoteShareStarts(Engine.users().get(1), ShareService.TYPE_NORMAL, 640, 480);
        // Once the guest shares, the share volume can be set and read back; after the share stops,
        // it can no longer be set.
        assertTrue(guest.setUserVolume(2f, true));
        assertEquals(2f, guest.getUserVolume(true), 0f);
        ShareService.remoteShareStops(share);
        assertFalse(guest.canSetUserVolume(true));
    }

    @Test
    public void rawAudioFramesLiveWhileReferenced() {
        join(null);
        ZoomVideoSDKDelegate collector = new us.zoom.internal.SimpleZoomVideoSDKDelegate() {
            @Override
            public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
                frames.add(rawData);
                // Only the first frame gets an extra reference inside the callback; the second is
                // left to the engine.
                if (frames.size() == 1) {
                    assertTrue(rawData.canAddRef());
                    rawData.addRef();
                }
            }
        };
        sdk().addListener(collector);
        audio().subscribe();
        AudioService.feedMixedAudio(pcm(1), 16000, 1);
        AudioService.feedMixedAudio(pcm(2), 16000, 1);
        Engine.settle();
        ZoomVideoSDKAudioRawData kept = frames.get(0);
        ZoomVideoSDKAudioRawData dropped = frames.get(1);
        // The engine let go of the frame nobody referenced.
        assertFalse(dropped.canAddRef());
        assertTrue(kept.canAddRef());
        // After settle only the callback's reference holds this frame. addRef raises the count to
        // 2, releaseRef drops it to 1 with the handle kept, and the second releaseRef reaches 0,
        // after which the handle reads 0.
        kept.addRef();
        kept.releaseRef();
        assertNotEquals(0, kept.getNativeHandle());
        kept.releaseRef();
        assertEquals(0, kept.getNativeHandle());
        assertFalse(kept.canAddRef());
        // The data stays readable after release.
        assertArrayEquals(pcm(1), kept.getArray());
    }
}

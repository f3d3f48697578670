package standin;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.webrtc.voiceengine.AudioDeviceAndroidAAudio;

import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKSessionContext;

/**
 * Stands in for the SDK's native engine: its audio part (devices, the device test, raw audio
 * frames, the voice engine's AAudio device), and the audio side of the service that tests and the
 * example play through the public static methods below.
 */
public final class AudioService {
    private AudioService() {
    }

    /** ZoomVideoSDKAudioType ordinals the engine sends. */
    static final int AUDIO_NONE = 0;
    static final int AUDIO_VOIP = 1;
    /** Test mic states, as onTestMicStatusChanged sends them. */
    static final int MIC_CAN_TEST = 0;
    static final int MIC_RECORDING = 1;
    static final int MIC_CAN_PLAY = 2;
    static final String VIRTUAL_SPEAKER = "zoom_virtual_speaker";
    static final String VIRTUAL_MIC = "zoom_virtual_mic";

    /** An audio device as the engine lists it. */
    static final class Device {
        final String id;
        final String name;

        Device(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** One raw audio frame handed up to Java; it lives while references are held. */
    static final class Frame {
        final ByteBuffer buffer;
        final int sampleRate;
        final int channels;
        final long timeStamp = SystemClock.uptimeMillis();
        int references = 1;

        Frame(byte[] pcm, int sampleRate, int channels) {
            buffer = ByteBuffer.allocateDirect(pcm.length);
            buffer.put(pcm).flip();
            this.sampleRate = sampleRate;
            this.channels = channels;
        }
    }

    private static final Map<String, Long> deviceHandles = new HashMap<>();
    static boolean virtualMic;
    static boolean virtualSpeaker;
    static boolean allowUnmuteBySelf = true;
    static boolean subscribed;
    static int micTestStatus = MIC_CAN_TEST;
    static final ByteArrayOutputStream micRecording = new ByteArrayOutputStream();
    static boolean speakerTesting;
    static AudioDeviceAndroidAAudio audioDevice;
    static long audioDeviceCallback;
    /** The playout volume (0..255) the AAudio device last reported. */
    static int playoutVolume;
    /** The volume I set for each participant's voice and share audio. */
    static final Map<Engine.User, Float> volumes = new HashMap<>();
    static final Map<Engine.User, Float> shareVolumes = new HashMap<>();
    /** Whether the shares' audio reaches the app as raw data. */
    static boolean shareAudioRawData;
    /** Bytes of audio my client sent and received in the session joined last. */
    static long sentBytes;
    static long receivedBytes;

    static void reset() {
        stopAudioDevice();
        deviceHandles.clear();
        virtualMic = false;
        virtualSpeaker = false;
        allowUnmuteBySelf = true;
        subscribed = false;
        micTestStatus = MIC_CAN_TEST;
        micRecording.reset();
        speakerTesting = false;
        audioDevice = null;
        playoutVolume = 0;
        volumes.clear();
        shareVolumes.clear();
        shareAudioRawData = false;
        sentBytes = receivedBytes = 0;
    }

    /** The engine reads the app's virtual audio devices from the session it joins. */
    static void joining(ZoomVideoSDKSessionContext context) {
        virtualMic = context.virtualAudioMic != null;
        virtualSpeaker = context.virtualAudioSpeaker != null;
        sentBytes = receivedBytes = 0;
    }

    static void leaving() {
        stopAudioDevice();
        subscribed = false;
        virtualMic = false;
        virtualSpeaker = false;
    }

    // ---- devices ----

    /** The virtual device the session was joined with, else the phone's devices Android lists. */
    static ArrayList<Long> devices(boolean speakers) {
        ArrayList<Long> out = new ArrayList<>();
        if (speakers ? virtualSpeaker : virtualMic) {
            String name = speakers ? VIRTUAL_SPEAKER : VIRTUAL_MIC;
            out.add(deviceHandle(new Device(name, name)));
            return out;
        }
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (AudioDeviceInfo info : audioManager.getDevices(speakers ? AudioManager.GET_DEVICES_OUTPUTS : AudioManager.GET_DEVICES_INPUTS)) {
            String id = (speakers ? "speaker-" : "mic-") + info.getType() + "-" + info.getId();
            out.add(deviceHandle(new Device(id, id)));
        }
        return out;
    }

    private static synchronized long deviceHandle(Device device) {
        return deviceHandles.computeIfAbsent(device.id, id -> Engine.register(device));
    }

    static Device device(long handle) {
        return Engine.lookup(handle, Device.class);
    }

    static boolean listed(boolean speakers, String id) {
        for (long handle : devices(speakers)) {
            if (device(handle).id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    // ---- the voice engine's AAudio device, driven as the engine drives it ----

    /**
     * When my audio starts the engine opens its device: context, record permission (without it my
     * audio does not start), volume callback, call mode, the playout route the app left (the call
     * mode may reset it), volume. 0, or why my audio cannot start.
     */
    static int startAudioDevice() {
        if (audioDevice == null) {
            audioDevice = new AudioDeviceAndroidAAudio();
            try {
                Field context = AudioDeviceAndroidAAudio.class.getDeclaredField("_context");
                context.setAccessible(true);
                context.set(audioDevice, RuntimeEnvironment.getApplication());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!(Boolean) call("CheckAudioRecordPermission")) {
            return ZoomVideoSDKErrors.Errors_Permission_RECORD_AUDIO;
        }
        audioDeviceCallback = Engine.newHandle();
        audioDevice.RegisterCallbackHandle(audioDeviceCallback);
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        boolean loudSpeaker = audioManager.isSpeakerphoneOn();
        call("SetAudioMode", true);
        if ((Integer) call("SetPlayoutSpeaker", loudSpeaker) != 0) {
            stopAudioDevice();
            return ZoomVideoSDKErrors.Errors_Session_Audio_Error;
        }
        playoutVolume = (Integer) call("GetPlayoutVolume");
        return ZoomVideoSDKErrors.Errors_Success;
    }

    static void stopAudioDevice() {
        if (audioDevice != null && audioDeviceCallback != 0) {
            audioDevice.UnRegisterCallbackHandle();
            call("SetAudioMode", false);
            audioDeviceCallback = 0;
        }
    }

    private static Object call(String name, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i] instanceof Boolean ? boolean.class : args[i].getClass();
            }
            Method method = AudioDeviceAndroidAAudio.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(audioDevice, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- levels ----

    /** The peak of 16-bit little-endian PCM, 0..100. */
    static int level(byte[] pcm) {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return Math.min(100, peak * 100 / Short.MAX_VALUE);
    }

    /** The engine's own test sound when the app gave no file: one second of a half-scale 440 Hz tone. */
    static byte[] testTone() {
        ByteBuffer tone = ByteBuffer.allocate(2 * 16000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16000; i++) {
            tone.putShort((short) (Short.MAX_VALUE / 2 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        return tone.array();
    }

    // ---- raw audio frames ----

    /** Hands a frame up while audio is subscribed; the engine drops its own reference afterwards. */
    private static void deliver(byte[] pcm, int sampleRate, int channels, RawAudioCallback callback) {
        receivedBytes += pcm.length;
        Engine.post(() -> {
            if (!subscribed || Engine.delegate() == null) {
                return;
            }
            Frame frame = new Frame(pcm, sampleRate, channels);
            long handle = Engine.register(frame);
            callback.deliver(handle);
            release(handle);
        });
    }

    private interface RawAudioCallback {
        void deliver(long frame);
    }

    static synchronized Frame frame(long handle) {
        Object object = Engine.lookup(handle);
        return object instanceof Frame && ((Frame) object).references > 0 ? (Frame) object : null;
    }

    static synchronized boolean addRef(long handle) {
        Frame frame = frame(handle);
        if (frame == null) {
            return false;
        }
        frame.references++;
        return true;
    }

    static synchronized int release(long handle) {
        Frame frame = frame(handle);
        if (frame == null) {
            return 0;
        }
        if (--frame.references == 0) {
            Engine.unregister(handle);
        }
        return frame.references;
    }

    // ---- control API: the service side ----

    /** The session's mixed audio (16-bit PCM) reaches my client. */
    public static void feedMixedAudio(byte[] pcm, int sampleRate, int channels) {
        deliver(pcm, sampleRate, channels, frame -> Engine.delegate().onMixedAudioRawDataReceived(frame));
    }

    /** One user's own audio reaches my client. */
    public static void feedOneWayAudio(Engine.User user, byte[] pcm, int sampleRate, int channels) {
        deliver(pcm, sampleRate, channels, frame -> Engine.delegate().onOneWayAudioRawDataReceived(frame, user.handle));
    }

    /** The audio of a share reaches my client; the app gets it while it enabled share audio raw data. */
    public static void feedSharedAudio(byte[] pcm, int sampleRate, int channels) {
        if (!shareAudioRawData) {
            return;
        }
        deliver(pcm, sampleRate, channels, frame -> Engine.delegate().onSharedAudioRawDataReceived(frame));
    }

    /** A remote participant joins the session's audio. */
    public static void startsAudio(Engine.User user) {
        user.audioType = AUDIO_VOIP;
        ArrayList<Long> changed = Engine.handles(user);
        Engine.emit(d -> d.onUserAudioStatusChanged(changed));
    }

    /** These participants talk now (muted ones stay silent); the others stop. */
    public static void talk(Engine.User... talkers) {
        List<Engine.User> talking = new ArrayList<>();
        for (Engine.User user : talkers) {
            if (user.audioType != AUDIO_NONE && !user.muted) {
                talking.add(user);
            }
        }
        for (Engine.User user : Engine.users()) {
            user.talking = talking.contains(user);
        }
        ArrayList<Long> active = Engine.handles(talking.toArray(new Engine.User[0]));
        Engine.emit(d -> d.onUserActiveAudioChanged(active));
    }

    /** The host asks me to unmute. */
    public static void hostAsksUnmute() {
        Engine.emit(d -> d.onHostAskUnmute());
    }

    /**
     * I speak into the microphone (16-bit PCM): in the session it is sent while my audio is on and
     * unmuted; the device test records it while it runs.
     */
    public static void speakIntoMic(byte[] pcm) {
        Engine.User me = Engine.myself();
        if (Engine.inSession() && me.audioType != AUDIO_NONE && !me.muted) {
            sentBytes += pcm.length;
        }
        if (micTestStatus != MIC_RECORDING) {
            return;
        }
        micRecording.write(pcm, 0, pcm.length);
        int level = level(pcm);
        Engine.emit(d -> d.onMicSpeakerVolumeChanged(level, 0));
    }

    /** The playout volume the engine's AAudio device last reported (0..255). */
    public static int playoutVolume() {
        return playoutVolume;
    }
}

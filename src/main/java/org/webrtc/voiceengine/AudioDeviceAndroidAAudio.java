/*
 * Connects the Android audio system to a native audio engine by switching the speakerphone,
 * setting the audio mode for calls, checking the record-audio permission and reporting volume
 * changes. The AudioManager is fetched from _context when first needed and cached in _audioManager
 * for later calls. For volume, RegisterCallbackHandle stores a native handle and registers a
 * broadcast receiver. Voice-call volume broadcasts are then turned into a 0..255 level by
 * getVirtualLevel and passed through volumeChange to the native onVolumeChange.
 * UnRegisterCallbackHandle removes the receiver and resets the handle to 0.
 */
package org.webrtc.voiceengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.SDKApplication;
import us.zoom.video_sdk.PermissionHelper;
import us.zoom.video_sdk.StringFormatter;

public class AudioDeviceAndroidAAudio {
    private final String TAG;
    private static final int LOUDSPEAKER_STATUS_NOTSET = -1;
    private static final int LOUDSPEAKER_STATUS_OFF = 0;
    private static final int LOUDSPEAKER_STATUS_ON = 1;
    private Context _context;
    /**
     * Stays at LOUDSPEAKER_STATUS_NOTSET (-1) until SetPlayoutSpeaker first reaches the
     * AudioManager. After that it holds the last requested ON or OFF state.
     */
    private int mLoudSpeakerStatus;
    final String logTag;
    @Nullable
    private AudioManager _audioManager;
    private boolean _registerCallback;
    /**
     * Native handle passed back with each volume report; 0 means nothing is registered.
     */
    private long _callback_handle;
    private int _lastSpeakerVol;
    /**
     * Raw stream level from the last broadcast that was forwarded, used to drop repeated
     * broadcasts carrying the same level.
     */
    private int _lastRealLevel;
    /**
     * Stream whose volume getVirtualLevel reads; it starts as the voice-call stream, which is the
     * same stream the receiver filters on.
     */
    private int _streamType;
    private BroadcastReceiver _volumeChangeReceiver;

    public AudioDeviceAndroidAAudio() {
        this.TAG = "AudioDeviceAndroidAAudio";
        this.mLoudSpeakerStatus = LOUDSPEAKER_STATUS_NOTSET;
        this.logTag = "webrtc";
        this._registerCallback = false;
        this._callback_handle = 0L;
        this._lastSpeakerVol = 0;
        this._lastRealLevel = 0;
        this._streamType = AudioManager.STREAM_VOICE_CALL;
        this._volumeChangeReceiver = null;
        this.DoLog("AudioDeviceAndroidAAudio.<init>");
    }

    /**
     * Returns -1 only when no AudioManager can be obtained, otherwise 0.
     * isUsingNewAudioRouterforMeeting returns false, so the AudioManager branch is always taken.
     */
    private int SetPlayoutSpeaker(boolean loudSpeakerOn) {
        this.DoLog("SetPlayoutSpeaker, loudspeakerOn=" + loudSpeakerOn + ", mLoudSpeakerStatus=" + this.mLoudSpeakerStatus);
        ZMLog.i("AudioDeviceAndroidAAudio", "SetPlayoutSpeaker, loudspeakerOn=" + loudSpeakerOn + ", mLoudSpeakerStatus=" + this.mLoudSpeakerStatus);
        if (!this.isUsingNewAudioRouterforMeeting()) {
            if (this._audioManager == null && this._context != null) {
                this._audioManager = (AudioManager)this._context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (this._audioManager == null) {
                this.DoLogErr("Could not change audio routing - no audio manager");
                return -1;
            }

            // The status is recorded before setSpeakerphoneOn is called, so it reflects the
            // request even if the platform does not apply it.
            this.mLoudSpeakerStatus = loudSpeakerOn ? LOUDSPEAKER_STATUS_ON : LOUDSPEAKER_STATUS_OFF;
            this._audioManager.setSpeakerphoneOn(loudSpeakerOn);
        }

        return 0;
    }

    /**
     * Returns false without a context; otherwise returns the result of the RECORD_AUDIO permission
     * check.
     */
    private boolean CheckAudioRecordPermission() {
        if (this._context == null) {
            return false;
        } else {
            boolean result = PermissionHelper.hasPermission(this._context, "android.permission.RECORD_AUDIO");
            ZMLog.i("AudioDeviceAndroidAAudio", "CheckAudioRecordPermission, result = %b", new Object[]{ Boolean.valueOf(result) });
            return result;
        }
    }

    private boolean isUsingNewAudioRouterforMeeting() {
        return false;
    }

    private boolean isEnableConnectionServce() {
        return false;
    }

    private void SetAudioMode(boolean startCall) {
        this.DoLog("SetAudioMode, startCall=" + startCall);
        ZMLog.i("AudioDeviceAndroidAAudio", "SetAudioMode, startCall = %b", new Object[]{ startCall });
        if (this._audioManager == null && this._context != null) {
            this._audioManager = (AudioManager)this._context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (this._audioManager == null) {
            this.DoLogErr("Could not set audio mode - no audio manager");
        } else {
            // Entering a call uses MODE_IN_COMMUNICATION and leaving one uses MODE_NORMAL.
            int mode = startCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;

            try {
                // With a connection service the system sets the mode itself.
                if (!this.isEnableConnectionServce()) {
                    this._audioManager.setMode(mode);
                }
            } catch (Exception e) {
                this.DoLogErr("SetAudioMode got an exception, catched-->");
                this.DoLogErr(e.getMessage());
            }

            this.DoLog(StringFormatter.concat("Set audio mode to ", mode));
            // Reading the mode back catches a request the platform ignored; a mismatch is only
            // logged, not returned.
            if (this._audioManager.getMode() != mode) {
                this.DoLogErr("Could not set audio mode for device");
            }

            // When startCall is true the mode is MODE_IN_COMMUNICATION, so the shared player
            // stream type is set to the voice-call stream.
            if (startCall) {
                if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                    VoiceEnginContext.setSelectedPlayerStreamType(AudioManager.STREAM_VOICE_CALL);
                } else {
                    VoiceEnginContext.setSelectedPlayerStreamType(AudioManager.STREAM_MUSIC);
                }
            }

        }
    }

    private boolean isPTApp() {
        return false;
    }

    private void DoLog(String msg) {
        ZMLog.i("AudioDeviceAndroidAAudio", msg);
    }

    private void DoLogErr(String msg) {
        ZMLog.e("AudioDeviceAndroidAAudio", msg);
    }

    private void stopListenVolumeChange() {
        // The null check makes repeated calls harmless and lets startListenVolumeChange create a
        // new receiver afterwards.
        if (this._volumeChangeReceiver != null) {
            SDKApplication.getInstance().unregisterReceiver(this._volumeChangeReceiver);
            this._volumeChangeReceiver = null;
        }

    }

    private void startListenVolumeChange() {
        // The null guard prevents a second receiver from being registered while one is already
        // active.
        if (this._volumeChangeReceiver == null) {
            this._volumeChangeReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (!action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                        return;
                    }

                    int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    int value = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                    AudioDeviceAndroidAAudio.this.DoLog("AudioDeviceAndroidAAudio:onReceive " + action + ", streamType = " + streamType + ", value = " + value);
                    // Changes on any other stream, and broadcasts missing the extra (-1), are
                    // ignored.
                    if (streamType != AudioManager.STREAM_VOICE_CALL) {
                        return;
                    }

                    int virtualLevel = AudioDeviceAndroidAAudio.this.getVirtualLevel();
                    // The first argument 0 is passed as the type. The report is sent only when the
                    // raw level differs from the last forwarded one, and the new raw level is then
                    // saved.
                    if (AudioDeviceAndroidAAudio.this._lastRealLevel != value) {
                        AudioDeviceAndroidAAudio.this.volumeChange(AudioDeviceAndroidAAudio.this._callback_handle, 0, virtualLevel);
                        AudioDeviceAndroidAAudio.this._lastRealLevel = value;
                    }

                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            this._context.registerReceiver(this._volumeChangeReceiver, filter);
        }

    }

    // Maps the stream volume onto a 0..255 scale, keeping the last set level if it still matches.
    private int getVirtualLevel() {
        int volume = 0;
        AudioManager audioManager = this.getAudioManager();
        if (audioManager != null) {
            int current = audioManager.getStreamVolume(this._streamType);
            int max = audioManager.getStreamMaxVolume(this._streamType);
            // Worked example with a maximum volume of 7: ratio is 255/7, about 36.43. If
            // _lastSpeakerVol is 200, then 200/36.43 is about 5.49, which truncates to 5. At a
            // current volume of 5 the result is 200; at a current volume of 4 it is 4*36.43, about
            // 145.7, which truncates to 145.
            float ratio = 255.0F / (float)max;
            int lastVirtualLevel = (int)((float)this._lastSpeakerVol / ratio);
            if (lastVirtualLevel == current) {
                volume = this._lastSpeakerVol;
            } else {
                volume = (int)((float)current * ratio);
            }
        }

        // The result is 0 when no AudioManager is available.
        return volume;
    }

    /**
     * Lazily fetches the AudioManager and caches it in _audioManager. It returns null while there
     * is no context.
     */
    private AudioManager getAudioManager() {
        if (this._audioManager == null && this._context != null) {
            this._audioManager = (AudioManager)this._context.getSystemService(Context.AUDIO_SERVICE);
        }

        return this._audioManager;
    }

    private int GetPlayoutVolume() {
        int level = this.getVirtualLevel();
        this.DoLog(StringFormatter.concat("AudioDeviceAndroidAAudio.GetPlayoutVolume: virtual level = ", level));
        return level;
    }

    /**
     * Implemented in native code; it receives the registered handle, a type and a 0..255 level.
     */
    public native int onVolumeChange(long handle, int type, int volume);

    /**
     * Always returns 0. Below API 23 it neither listens nor stores the handle. Otherwise the
     * receiver is registered at most once while _registerCallback is set, and every call replaces
     * the stored handle.
     */
    public int RegisterCallbackHandle(long handle) {
        this.DoLog("AudioDeviceAndroid.RegisterCallbackHandle");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        } else {
            if (this._context != null && !this._registerCallback) {
                this.startListenVolumeChange();
                this._registerCallback = true;
            }

            this._callback_handle = handle;
            return 0;
        }
    }

    /**
     * Resets the flag so that a later RegisterCallbackHandle registers a fresh receiver.
     */
    public void UnRegisterCallbackHandle() {
        this.DoLog("AudioDeviceAndroid.UnRegisterCallbackHandle");
        this.stopListenVolumeChange();
        this._registerCallback = false;
        this._callback_handle = 0L;
    }

    /**
     * Forwards to the native onVolumeChange and returns its result unchanged.
     */
    public int volumeChange(long cppCallback, int streamType, int volume) {
        return this.onVolumeChange(cppCallback, streamType, volume);
    }
}

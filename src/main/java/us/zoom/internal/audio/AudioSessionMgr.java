package us.zoom.internal.audio;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Routes the session's audio to the loud speaker or away from it, over Android's AudioManager.
 */
public class AudioSessionMgr {
    private static final String TAG = "AudioSessionMgr";
    @Nullable
    private static AudioSessionMgr instance;
    /**
     * The loud-speaker state last asked for; on until the app turns it off.
     */
    private boolean mLoudSpeakerWanted = true;

    @NonNull
    public static synchronized AudioSessionMgr getInstance() {
        if (instance == null) {
            instance = new AudioSessionMgr();
        }
        return instance;
    }

    /**
     * Puts the loud speaker in the state last asked for, unless a headset carries the audio.
     */
    public void checkOpenLoudSpeaker() {
        if (HeadsetUtil.getInstance().isHeadsetAudioOn()) {
            ZMLog.i(TAG, "checkOpenLoudSpeaker: headset audio on, loud speaker left off");
            return;
        }
        AudioManager audioManager = getAudioManager();
        if (audioManager != null && audioManager.isSpeakerphoneOn() != mLoudSpeakerWanted) {
            audioManager.setSpeakerphoneOn(mLoudSpeakerWanted);
        }
    }

    public int setLoudSpeakerStatus(boolean on) {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            ZMLog.e(TAG, "setLoudSpeakerStatus: no audio manager");
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        mLoudSpeakerWanted = on;
        audioManager.setSpeakerphoneOn(on);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    public boolean getLoudSpeakerStatus() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    @Nullable
    private AudioManager getAudioManager() {
        Context context = ZMContextUtil.getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}

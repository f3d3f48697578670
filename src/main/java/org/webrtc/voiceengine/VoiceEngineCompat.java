package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioManager;

import us.zoom.libtools.utils.ZMContextUtil;

/**
 * Audio state the voice engine shares with the SDK.
 */
public class VoiceEngineCompat {
    /**
     * Whether the device can route call audio over Bluetooth SCO. False without a context.
     */
    public static boolean isBluetoothScoSupported() {
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isBluetoothScoAvailableOffCall();
    }

    /**
     * Told as a session is joined and left; nothing in this library reads it back.
     */
    public static void setIsInMeeting(boolean isInMeeting) {
    }
}

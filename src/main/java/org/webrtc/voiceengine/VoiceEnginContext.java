package org.webrtc.voiceengine;

import android.media.AudioManager;

/**
 * The stream that plays the session's audio, as the voice engine's audio device chooses it when a
 * call starts: 0 (STREAM_VOICE_CALL) or 3 (STREAM_MUSIC).
 */
public class VoiceEnginContext {
    private static volatile int sSelectedPlayerStreamType = AudioManager.STREAM_VOICE_CALL;

    public static int getSelectedPlayerStreamType() {
        return sSelectedPlayerStreamType;
    }

    public static void setSelectedPlayerStreamType(int streamType) {
        sSelectedPlayerStreamType = streamType;
    }
}

package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.voiceengine.AudioDeviceAndroidAAudio;

/** Stands in for the SDK's native engine: the voice engine hears of playout volume changes. */
@Implements(value = AudioDeviceAndroidAAudio.class, isInAndroidSdk = false)
public class ShadowAudioDeviceAndroidAAudio {

    @Implementation
    protected int onVolumeChange(long handle, int type, int volume) {
        if (handle == 0 || handle != AudioService.audioDeviceCallback) {
            return -1;
        }
        AudioService.playoutVolume = volume;
        return 0;
    }
}

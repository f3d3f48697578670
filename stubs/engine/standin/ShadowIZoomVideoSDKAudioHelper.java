/*
 * Audio state is kept in Java rather than in native code, on the Engine.User records and the
 * AudioService statics. setAudio, setMuted and setAllMuted change those fields, then report the
 * users they changed in one onUserAudioStatusChanged callback passed to Engine.emit during the
 * same call. When nothing changed, no callback is sent. Device lists and the raw audio
 * subscription come straight from AudioService.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.IZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the audio helper's natives. My audio, mute rights (the
 * host and managers mute others; the others unmute themselves only when allowed), devices and the
 * raw audio subscription. Remote participants, played by the stand-in, accept an unmute request.
 */
@Implements(value = IZoomVideoSDKAudioHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKAudioHelper {

    private static boolean privileged(Engine.User user) {
        return user.host || user.manager;
    }

    private static void changed(List<Engine.User> users) {
        if (!users.isEmpty()) {
            ArrayList<Long> handles = Engine.handles(users.toArray(new Engine.User[0]));
            Engine.emit(d -> d.onUserAudioStatusChanged(handles));
        }
    }

    private static int setAudio(int audioType) {
        Engine.User myself = Engine.myself();
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (myself.audioType != audioType) {
            if (audioType == AudioService.AUDIO_VOIP) {
                int error = AudioService.startAudioDevice();
                if (error != ZoomVideoSDKErrors.Errors_Success) {
                    return error;
                }
            } else {
                AudioService.stopAudioDevice();
            }
            myself.audioType = audioType;
            myself.talking = false;
            changed(List.of(myself));
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int startAudioImpl(long helper) {
        return setAudio(AudioService.AUDIO_VOIP);
    }

    @Implementation
    protected static int stopAudioImpl(long helper) {
        return setAudio(AudioService.AUDIO_NONE);
    }

    private static int setMuted(long userHandle, boolean muted) {
        Engine.User myself = Engine.myself();
        Engine.User user = Engine.user(userHandle);
        if (!Engine.inSession() || user == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        if (user.audioType == AudioService.AUDIO_NONE) {
            return ZoomVideoSDKErrors.Errors_Session_Audio_Error;
        }
        boolean allowed = user == myself ? muted || AudioService.allowUnmuteBySelf || privileged(myself) : privileged(myself);
        if (!allowed) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        if (user.muted != muted) {
            user.muted = muted;
            user.talking = false;
            changed(List.of(user));
        }
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int muteAudioImpl(long helper, long user) {
        return setMuted(user, true);
    }

    @Implementation
    protected static int unMuteAudioImpl(long helper, long user) {
        return setMuted(user, false);
    }

    /** Mutes every other participant in audio; whether they may unmute themselves goes with it. */
    private static int setAllMuted(boolean muted) {
        Engine.User myself = Engine.myself();
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (!privileged(myself)) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        List<Engine.User> changed = new ArrayList<>();
        for (Engine.User user : Engine.users()) {
            if (user != myself && user.audioType != AudioService.AUDIO_NONE && user.muted != muted) {
                user.muted = muted;
                user.talking = false;
                changed.add(user);
            }
        }
        changed(changed);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int muteAllAudioImpl(long helper, boolean allowUnmuteBySelf) {
        int result = setAllMuted(true);
        if (result == ZoomVideoSDKErrors.Errors_Success) {
            AudioService.allowUnmuteBySelf = allowUnmuteBySelf;
        }
        return result;
    }

    @Implementation
    protected static int unmuteAllAudioImpl(long helper) {
        return setAllMuted(false);
    }

    @Implementation
    protected static int allowAudioUnmutedBySelfImpl(long helper, boolean allow) {
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.Errors_Session_Not_Started;
        }
        if (!privileged(Engine.myself())) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        AudioService.allowUnmuteBySelf = allow;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static List<Long> getSpeakerListImpl(long helper) {
        return AudioService.devices(true);
    }

    @Implementation
    protected static List<Long> getMicListImpl(long helper) {
        return AudioService.devices(false);
    }

    @Implementation
    protected static int subscribeImpl(long helper) {
        if (!Engine.inSession()) {
            return ZoomVideoSDKErrors.RawDataError_NOT_IN_Session;
        }
        AudioService.subscribed = true;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int unSubscribeImpl(long helper) {
        AudioService.subscribed = false;
        return ZoomVideoSDKErrors.Errors_Success;
    }
}

/*
 * Implements the SDK audio helper mostly by forwarding each call to the native audio helper handle
 * from IZoomVideoSDK and returning its int result. Speaker control is handled in Java.
 * canSwitchSpeaker decides whether the loudspeaker may be toggled, setSpeaker honours that
 * decision, and a listener registered at construction re-checks the loudspeaker on each session
 * join.
 */
package us.zoom.internal;

import java.util.List;

import org.webrtc.voiceengine.VoiceEnginContext;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKUser;

public class ZoomVideoSDKAudioHelperImpl implements ZoomVideoSDKAudioHelper {

    /**
     * Registered in the constructor and not removed in this class, so each instance keeps
     * receiving session-join callbacks for as long as the SDK holds the listener.
     */
    SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate(){
        @Override
        public void onSessionJoin() {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
    };

    public ZoomVideoSDKAudioHelperImpl(){
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    @Override
    public int startAudio() {
        return IZoomVideoSDKAudioHelper.startAudio(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int stopAudio() {
        return IZoomVideoSDKAudioHelper.stopAudio(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int muteAudio(ZoomVideoSDKUser user) {
        // The user must be a ZoomVideoSDKUserImpl; the cast supplies its native handle, and
        // unMuteAudio does the same.
        return IZoomVideoSDKAudioHelper.muteAudio(IZoomVideoSDK.getAudioHelper(), ((ZoomVideoSDKUserImpl)user).getNativeHandle());
    }

    @Override
    public int unMuteAudio(ZoomVideoSDKUser user) {
        return IZoomVideoSDKAudioHelper.unMuteAudio(IZoomVideoSDK.getAudioHelper(), ((ZoomVideoSDKUserImpl)user).getNativeHandle());
    }


    @Override
    public int setSpeaker(boolean enabled) {
        // Returns 1 without touching the speaker when switching is not allowed; otherwise it
        // returns the audio session manager's result.
        if (!canSwitchSpeaker()) {
            return 1;
        }
        return AudioSessionMgr.getInstance().setLoudSpeakerStatus(enabled);
    }

    @Override
    public boolean getSpeakerStatus() {
        // Reports false whenever headset audio is on, whatever the stored loudspeaker state is.
        if (HeadsetUtil.getInstance().isHeadsetAudioOn()) {
            return false;
        }
        return AudioSessionMgr.getInstance().getLoudSpeakerStatus();
    }

    @Override
    public boolean canSwitchSpeaker() {
        // Switching is refused if any speaker device's name contains zoom_virtual_speaker; a null
        // device list skips this check.
        List<Long> devices = IZoomVideoSDKAudioHelper.getSpeakerList(IZoomVideoSDK.getAudioHelper());
        if (null != devices) {
            for (long id : devices) {
                String name = IZoomVideoSDKSpeakerDevice.getDeviceName(id);
                if (null != name && name.contains("zoom_virtual_speaker")) {
                    return false;
                }
            }
        }

        // After that check, switching is allowed only when all of the following hold: the local
        // user exists, the selected player stream type is 0, the device supports telephony or has
        // a Bluetooth or wired headset on, and the local user's audio type is not None. Example:
        // with stream type 0, no telephony, a wired headset on and audio joined, the result is
        // true.
        ZoomVideoSDKUser myself = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (myself == null) {
            return false;
        }
        boolean hasAudio = myself.getAudioStatus().getAudioType() != ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None;
        int streamType = VoiceEnginContext.getSelectedPlayerStreamType();
        boolean deviceHasTelephone = ZmDeviceUtils.isFeatureTelephonySupported(SDKApplication.getInstance());
        boolean deviceHasHeadSet = HeadsetUtil.getInstance().isBluetoothHeadsetOn() || HeadsetUtil.getInstance().isWiredHeadsetOn();
        return streamType == 0 &&
                (deviceHasTelephone || deviceHasHeadSet) &&
                hasAudio;

    }

    @Override
    public int subscribe() {
        return IZoomVideoSDKAudioHelper.subscribe(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int unSubscribe() {
        return IZoomVideoSDKAudioHelper.unSubscribe(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int muteAllAudio(boolean muteAudioOnEntry) {
        return IZoomVideoSDKAudioHelper.muteAllAudio(IZoomVideoSDK.getAudioHelper(), muteAudioOnEntry);
    }

    @Override
    public int unmuteAllAudio() {
        return IZoomVideoSDKAudioHelper.unmuteAllAudio(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int allowAudioUnmutedBySelf(boolean allow) {
        return IZoomVideoSDKAudioHelper.allowAudioUnmutedBySelf(IZoomVideoSDK.getAudioHelper(), allow);
    }
}

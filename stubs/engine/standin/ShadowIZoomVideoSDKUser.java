package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

import us.zoom.internal.IZoomVideoSDKUser;
import us.zoom.internal.JNIOutPut;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: a user's natives, answered from {@link Engine.User}. */
@Implements(value = IZoomVideoSDKUser.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKUser {

    @Implementation
    protected static String getCustomIdentityImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user == null ? "" : user.customIdentity;
    }

    @Implementation
    protected static String getUserNameImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user == null ? "" : user.name;
    }

    @Implementation
    protected static String getUserIDImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user == null ? "" : String.valueOf(user.id);
    }

    @Implementation
    protected static JNIOutPut getAudioStatusImpl(long handle) {
        JNIOutPut out = new JNIOutPut();
        Engine.User user = Engine.user(handle);
        if (user != null) {
            out.audioType = user.audioType;
            out.isMuted = user.muted;
            out.isTalking = user.talking;
        }
        return out;
    }

    @Implementation
    protected static boolean isHostImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user != null && user.host;
    }

    @Implementation
    protected static boolean isManagerImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user != null && user.manager;
    }

    @Implementation
    protected static long getVideoPipeImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user == null ? 0 : user.videoPipe;
    }

    @Implementation
    protected static String getUserReferenceImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user == null ? "" : user.reference;
    }

    /**
     * Whose volume I may set, as the engine rules it: the volume is how my client plays a
     * participant, so not mine (I do not play myself), and a share's audio only while the
     * participant shares something with sound (a screen or audio share, not a camera).
     */
    private static boolean volumeSettable(Engine.User user, boolean isShareAudio) {
        if (!Engine.inSession() || user == null || user == Engine.myself()) {
            return false;
        }
        if (!isShareAudio) {
            return true;
        }
        for (long handle : ShareService.sharesOf(user)) {
            ShareService.Share share = ShareService.share(handle);
            if (share != null && share.status == ShareService.STATUS_START && share.type != ShareService.TYPE_CAMERA) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static boolean canSetUserVolumeImpl(long handle, boolean isShareAudio) {
        return volumeSettable(Engine.user(handle), isShareAudio);
    }

    @Implementation
    protected static boolean setUserVolumeImpl(long handle, float volume, boolean isShareAudio) {
        Engine.User user = Engine.user(handle);
        if (!volumeSettable(user, isShareAudio)) {
            return false;
        }
        (isShareAudio ? AudioService.shareVolumes : AudioService.volumes).put(user, volume);
        return true;
    }

    /** The volume last set for the participant; false while none is. */
    @Implementation
    protected static boolean getUserVolumeImpl(long handle, JNIOutPut out, boolean isShareAudio) {
        Float volume = (isShareAudio ? AudioService.shareVolumes : AudioService.volumes).get(Engine.user(handle));
        if (volume == null) {
            return false;
        }
        out.volume = volume;
        return true;
    }

    @Implementation
    protected static boolean hasIndividualRecordingConsentImpl(long handle) {
        return StreamService.consented(Engine.user(handle));
    }

    @Implementation
    protected static boolean isVideoSpotLightedImpl(long handle) {
        return VideoService.spotlighted.contains(Engine.user(handle));
    }

    @Implementation
    protected static boolean isIncomingLiveStreamUserImpl(long handle) {
        return StreamService.isStreamUser(Engine.user(handle));
    }

    @Implementation
    protected static boolean isInSubSessionImpl(long handle) {
        return SubSessionService.kitOf(Engine.user(handle)) != null;
    }

    /** To this participant alone. */
    @Implementation
    protected static int transferFileImpl(long handle, String filePath) {
        Engine.User user = Engine.user(handle);
        return user == null || user == Engine.myself() ? ZoomVideoSDKErrors.Errors_Wrong_Usage : FileService.send(filePath, user);
    }

    /** One per remote participant; none for myself. */
    @Implementation
    protected static long getRemoteCameraControlHelperImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user == null || user == Engine.myself() ? 0 : Engine.helper("remoteCameraControl" + handle);
    }

    /** The shares the participant is sending. */
    @Implementation
    protected static List<Long> getShareActionListImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return user == null ? null : ShareService.sharesOf(user);
    }

    @Implementation
    protected static JNIOutPut getVideoStatisticInfoImpl(long handle) {
        return VideoService.statistic(Engine.user(handle));
    }

    @Implementation
    protected static JNIOutPut getShareStatisticInfoImpl(long handle) {
        Engine.User user = Engine.user(handle);
        return ShareService.statistic(sharer -> sharer == user);
    }
}

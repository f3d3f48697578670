/*
 * Exposes audio control for a native audio helper to Java as static pass-throughs. Every public
 * method takes the helper as a long handle, forwards its arguments unchanged to a private native
 * method and returns that method's result. No state is kept in Java, so each call depends only on
 * the handle and the native side. Calling any method before the library that defines these native
 * functions is loaded fails with UnsatisfiedLinkError.
 */
package us.zoom.internal;

/**
 * Has no fields and is used only through its static methods. The handle argument is never checked
 * here, not even for 0.
 */
public class IZoomVideoSDKAudioHelper {
    public static int startAudio(long iZoomVideoSDKAudioHelper) {
        return startAudioImpl(iZoomVideoSDKAudioHelper);
    }

    private static native int startAudioImpl(long iZoomVideoSDKAudioHelper);

    public static int stopAudio(long iZoomVideoSDKAudioHelper) {
        return stopAudioImpl(iZoomVideoSDKAudioHelper);
    }

    private static native int stopAudioImpl(long iZoomVideoSDKAudioHelper);

    /**
     * Unlike the session-wide calls, the mute pair also takes pUser, a second long handle that
     * names one user. Both longs reach native code exactly as given.
     */
    public static int muteAudio(long iZoomVideoSDKAudioHelper, long pUser) {
        return muteAudioImpl(iZoomVideoSDKAudioHelper, pUser);
    }

    private static native int muteAudioImpl(long iZoomVideoSDKAudioHelper, long pUser);

    public static int unMuteAudio(long iZoomVideoSDKAudioHelper, long pUser) {
        return unMuteAudioImpl(iZoomVideoSDKAudioHelper, pUser);
    }

    private static native int unMuteAudioImpl(long iZoomVideoSDKAudioHelper, long pUser);

    /**
     * The boolean travels with the mute-all request in the same native call, while unmuteAllAudio
     * takes no flag.
     */
    public static int muteAllAudio(long iZoomVideoSDKAudioHelper, boolean allowUnmuteBySelf) {
        return muteAllAudioImpl(iZoomVideoSDKAudioHelper, allowUnmuteBySelf);
    }

    private static native int muteAllAudioImpl(long iZoomVideoSDKAudioHelper, boolean allowUnmuteBySelf);

    public static int unmuteAllAudio(long iZoomVideoSDKAudioHelper) {
        return unmuteAllAudioImpl(iZoomVideoSDKAudioHelper);
    }

    private static native int unmuteAllAudioImpl(long iZoomVideoSDKAudioHelper);

    public static int allowAudioUnmutedBySelf(long iZoomVideoSDKAudioHelper, boolean bAllow) {
        return allowAudioUnmutedBySelfImpl(iZoomVideoSDKAudioHelper, bAllow);
    }

    private static native int allowAudioUnmutedBySelfImpl(long iZoomVideoSDKAudioHelper, boolean bAllow);

    /**
     * The device list comes back from native code as boxed Long values and is returned as is. Java
     * adds no copy, filter or null check.
     */
    public static java.util.List<Long> getSpeakerList(long iZoomVideoSDKAudioHelper) {
        return getSpeakerListImpl(iZoomVideoSDKAudioHelper);
    }

    private static native java.util.List<Long> getSpeakerListImpl(long iZoomVideoSDKAudioHelper);

    public static java.util.List<Long> getMicList(long iZoomVideoSDKAudioHelper) {
        return getMicListImpl(iZoomVideoSDKAudioHelper);
    }

    private static native java.util.List<Long> getMicListImpl(long iZoomVideoSDKAudioHelper);

    /**
     * Device id and name are both forwarded, and neither string is checked for null or emptiness
     * before the native call.
     */
    public static int selectSpeaker(long iZoomVideoSDKAudioHelper, String AudioDeviceId, String AudioDeviceName) {
        return selectSpeakerImpl(iZoomVideoSDKAudioHelper, AudioDeviceId, AudioDeviceName);
    }

    private static native int selectSpeakerImpl(long iZoomVideoSDKAudioHelper, String AudioDeviceId, String AudioDeviceName);

    public static int selectMic(long iZoomVideoSDKAudioHelper, String AudioDeviceId, String AudioDeviceName) {
        return selectMicImpl(iZoomVideoSDKAudioHelper, AudioDeviceId, AudioDeviceName);
    }

    private static native int selectMicImpl(long iZoomVideoSDKAudioHelper, String AudioDeviceId, String AudioDeviceName);

    public static int subscribe(long iZoomVideoSDKAudioHelper) {
        return subscribeImpl(iZoomVideoSDKAudioHelper);
    }

    private static native int subscribeImpl(long iZoomVideoSDKAudioHelper);

    public static int unSubscribe(long iZoomVideoSDKAudioHelper) {
        return unSubscribeImpl(iZoomVideoSDKAudioHelper);
    }

    private static native int unSubscribeImpl(long iZoomVideoSDKAudioHelper);
}

/*
 * Wraps a native phone helper handle so callers can check phone support, list supported countries
 * and dial-in numbers, and start, cancel or poll a phone invitation. Every method forwards its
 * arguments unchanged to a private native method and returns its result.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKInvitePhoneUserInfo;

public class IZoomVideoSDKPhoneHelper {
    public static boolean isSupportPhoneFeature(long iZoomVideoSDKPhoneHelper) {
        return isSupportPhoneFeatureImpl(iZoomVideoSDKPhoneHelper);
    }

    private static native boolean isSupportPhoneFeatureImpl(long iZoomVideoSDKPhoneHelper);

    /**
     * Country entries come back from native code as boxed Long values, with no copy or check in
     * Java. getSessionDialInNumbers returns its list the same way.
     */
    public static java.util.List<Long> getSupportCountryInfo(long iZoomVideoSDKPhoneHelper) {
        return getSupportCountryInfoImpl(iZoomVideoSDKPhoneHelper);
    }

    private static native java.util.List<Long> getSupportCountryInfoImpl(long iZoomVideoSDKPhoneHelper);

    /**
     * There are two ways to invite. This one takes country code, number and name as separate
     * strings, while invitePhoneUser passes a single ZoomVideoSDKInvitePhoneUserInfo object to
     * native code as is.
     */
    public static int inviteByPhone(long iZoomVideoSDKPhoneHelper, String countryCode, String phoneNumber, String name) {
        return inviteByPhoneImpl(iZoomVideoSDKPhoneHelper, countryCode, phoneNumber, name);
    }

    private static native int inviteByPhoneImpl(long iZoomVideoSDKPhoneHelper, String countryCode, String phoneNumber, String name);

    public static int invitePhoneUser(long iZoomVideoSDKPhoneHelper, ZoomVideoSDKInvitePhoneUserInfo info) {
        return invitePhoneUserImpl(iZoomVideoSDKPhoneHelper, info);
    }

    private static native int invitePhoneUserImpl(long iZoomVideoSDKPhoneHelper, ZoomVideoSDKInvitePhoneUserInfo info);

    public static int cancelInviteByPhone(long iZoomVideoSDKPhoneHelper) {
        return cancelInviteByPhoneImpl(iZoomVideoSDKPhoneHelper);
    }

    private static native int cancelInviteByPhoneImpl(long iZoomVideoSDKPhoneHelper);

    public static int getInviteByPhoneStatus(long iZoomVideoSDKPhoneHelper) {
        return getInviteByPhoneStatusImpl(iZoomVideoSDKPhoneHelper);
    }

    private static native int getInviteByPhoneStatusImpl(long iZoomVideoSDKPhoneHelper);

    public static java.util.List<Long> getSessionDialInNumbers(long iZoomVideoSDKPhoneHelper) {
        return getSessionDialInNumbersImpl(iZoomVideoSDKPhoneHelper);
    }

    private static native java.util.List<Long> getSessionDialInNumbersImpl(long iZoomVideoSDKPhoneHelper);
}

/*
 * Wraps a native CRC helper handle in static pass-throughs that check availability, start or
 * cancel a device call and read the session SIP address. Each one returns the native result
 * directly.
 */
package us.zoom.internal;

public class IZoomVideoSDKCRCHelper {
    public static boolean isCRCEnabled(long iZoomVideoSDKCRCHelper) {
        return isCRCEnabledImpl(iZoomVideoSDKCRCHelper);
    }

    private static native boolean isCRCEnabledImpl(long iZoomVideoSDKCRCHelper);

    /**
     * eProtocol is a raw int forwarded without any range check, and sAddress is forwarded as
     * given.
     */
    public static int callCRCDevice(long iZoomVideoSDKCRCHelper, String sAddress, int eProtocol) {
        return callCRCDeviceImpl(iZoomVideoSDKCRCHelper, sAddress, eProtocol);
    }

    private static native int callCRCDeviceImpl(long iZoomVideoSDKCRCHelper, String sAddress, int eProtocol);

    public static int cancelCallCRCDevice(long iZoomVideoSDKCRCHelper) {
        return cancelCallCRCDeviceImpl(iZoomVideoSDKCRCHelper);
    }

    private static native int cancelCallCRCDeviceImpl(long iZoomVideoSDKCRCHelper);

    public static String getSessionSIPAddress(long iZoomVideoSDKCRCHelper) {
        return getSessionSIPAddressImpl(iZoomVideoSDKCRCHelper);
    }

    private static native String getSessionSIPAddressImpl(long iZoomVideoSDKCRCHelper);
}

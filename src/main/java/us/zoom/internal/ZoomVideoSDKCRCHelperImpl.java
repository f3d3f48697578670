/*
 * Forwards each CRC call to the native CRC helper handle, fetched from IZoomVideoSDK on every
 * call, and returns the native result unchanged.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCRCHelper;

class ZoomVideoSDKCRCHelperImpl implements ZoomVideoSDKCRCHelper
{

    private static final String TAG = "ZoomVideoSDKCRCHelperImpl";

    public ZoomVideoSDKCRCHelperImpl() {
    }

    @Override
    public boolean isCRCEnabled() {
        return IZoomVideoSDKCRCHelper.isCRCEnabled(IZoomVideoSDK.getCRCHelper());
    }


    @Override
    public int callCRCDevice(String strDeviceAddress, ZoomVideoSDKCRCProtocol protocol) {
        // The protocol is passed as its ordinal, so the enum's constant order must match the
        // values the native side expects.
        return IZoomVideoSDKCRCHelper.callCRCDevice(IZoomVideoSDK.getCRCHelper(), strDeviceAddress, protocol.ordinal());
    }

    @Override
    public int cancelCallCRCDevice() {
        return IZoomVideoSDKCRCHelper.cancelCallCRCDevice(IZoomVideoSDK.getCRCHelper());
    }

    @Override
    public String getSessionSIPAddress() {
        return IZoomVideoSDKCRCHelper.getSessionSIPAddress(IZoomVideoSDK.getCRCHelper());
    }
}

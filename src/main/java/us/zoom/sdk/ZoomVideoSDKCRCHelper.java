package us.zoom.sdk;

/**
 * callCRCDevice and cancelCallCRCDevice return ZoomVideoSDKErrors codes. isCRCEnabled tells
 * whether CRC is enabled.
 */
public interface ZoomVideoSDKCRCHelper {
    /**
     * Whether to enable CRC.
     * @return boolean returns whether CRC is enable or not.
     */
    boolean isCRCEnabled();

    /**
     * Call CRC device.
     * @param deviceIP deviceIP
     * @param protocol protocol
     * @return refer to ZoomVideoSDKErrors.
     */
    int callCRCDevice(String deviceIP, ZoomVideoSDKCRCProtocol protocol);

    /**
     * Cancel calling CRC device.
     * @return refer to ZoomVideoSDKErrors.
     */
    int cancelCallCRCDevice();

    /**
     * Gets the SIP address of the session.
     * @return SIP address.
     */
    String getSessionSIPAddress();

    public static enum ZoomVideoSDKCRCProtocol{
        ZoomVideoSDKCRCProtocol_H323,
        ZoomVideoSDKCRCProtocol_SIP;
        private ZoomVideoSDKCRCProtocol(){}

        /**
         * Builds a new array in declaration order on each call. New protocols must be added here
         * too.
         */
        public static ZoomVideoSDKCRCProtocol[] getAllProtocols(){
            ZoomVideoSDKCRCProtocol[] all = new ZoomVideoSDKCRCProtocol[]{
                    ZoomVideoSDKCRCProtocol_H323,
                    ZoomVideoSDKCRCProtocol_SIP
            };
            return all;
        }
    }
}

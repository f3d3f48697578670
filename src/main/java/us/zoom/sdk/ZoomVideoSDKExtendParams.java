/*
 * Carries extra SDK setup options as public fields with defaults.
 */
package us.zoom.sdk;

public class ZoomVideoSDKExtendParams {
    public ZoomVideoSDKExtendParams(){}
    
    public int wrapperType = 0;  //ZoomVideoSDKWrapperType value

    public ZoomVideoSDKPreferVideoResolution preferVideoResolution = ZoomVideoSDKPreferVideoResolution.ZoomVideoSDKPreferVideoResolution_720P;

    /**
     * Has no default, so it stays null unless set.
     */
    public String speakerTestFilePath;
}

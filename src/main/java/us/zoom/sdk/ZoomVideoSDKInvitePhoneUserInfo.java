package us.zoom.sdk;

/**
 * phoneNumber, countryCode and name have no defaults and stay null until set; both flags default
 * to false.
 */
public class ZoomVideoSDKInvitePhoneUserInfo {
    //Invited user's phone number
    public String phoneNumber;
    //Invited user's phone number country code.
    public String countryCode;

     /**
     * Optional, Invited user's name.
     */
    public String name;

    /**
     * Optional, Invited user will press one.
     */
    public boolean bPressOne; //Invited user will press one.

     /**
     * Optional, Invited user will be greeted.
     */
    public boolean bGreeting; //Invited user will be greeted.
}

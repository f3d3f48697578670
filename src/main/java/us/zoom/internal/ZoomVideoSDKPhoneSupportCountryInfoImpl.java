/*
 * Holds the country id, name and code strings given at construction and returns them unchanged. No
 * native handle is kept, so the values stay fixed for the object's life.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKPhoneSupportCountryInfo;

/**
 * A country that phone invitations support, read from the native handle at once.
 */
public class ZoomVideoSDKPhoneSupportCountryInfoImpl implements ZoomVideoSDKPhoneSupportCountryInfo {
    private final String countryID;
    private final String countryName;
    private final String countryCode;

    /**
     * Stores the strings as given; null values pass straight through to the getters.
     */
    public ZoomVideoSDKPhoneSupportCountryInfoImpl(String countryID, String countryName, String countryCode) {
        this.countryID = countryID;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    @Override
    public String getCountryID() {
        return countryID;
    }

    @Override
    public String getCountryName() {
        return countryName;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }
}

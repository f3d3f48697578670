/*
 * Three string getters for one country: its ID, name and code.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKPhoneSupportCountryInfo {
    String getCountryID();

    String getCountryName();

    String getCountryCode();
}

/*
 * One dial-in number with its country, raw and display forms, and its toll type.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKSessionDialInNumberInfo {
    String getCountryId();

    String getCountryCode();

    String getCountryName();

    String getNumber();

    String getDisplayNumber();

    ZoomVideoSDKDialInNumberType getType();
}

package us.zoom.sdk;

public interface ZoomVideoSDKPhoneSupportCountryInfo {
}

/*
 * Gives a proxy's host, port and description through three getters.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKProxySettingHandler {
    String getProxyHost();

    int getProxyPort();

    String getProxyDescription();
}

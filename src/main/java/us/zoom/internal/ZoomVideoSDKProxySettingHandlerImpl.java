/*
 * Carries the proxy host, port and description captured at construction and returns them through
 * plain getters. None of the getters call native code, so their answers never change after
 * construction.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKProxySettingHandler;

/**
 * The proxy the engine asks about, read when the notification arrived, with the native handler.
 */
public class ZoomVideoSDKProxySettingHandlerImpl implements ZoomVideoSDKProxySettingHandler {
    private final String proxyHost;
    /**
     * The port as passed in, with no range check here.
     */
    private final int proxyPort;
    private final String proxyDescription;
    private final long nativeHandle;

    public ZoomVideoSDKProxySettingHandlerImpl(String proxyHost, int proxyPort, String proxyDescription, long nativeHandle) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyDescription = proxyDescription;
        this.nativeHandle = nativeHandle;
    }

    @Override
    public String getProxyHost() {
        return proxyHost;
    }

    @Override
    public int getProxyPort() {
        return proxyPort;
    }

    @Override
    public String getProxyDescription() {
        return proxyDescription;
    }
}

/*
 * Enumerates five mainboard application kinds in declaration order, with no extra data.
 */
package us.zoom.core.model;

public enum ZmMainboardType {
    zChatApp,
    zVideoApp,
    zPSApp,
    zSipApp,
    zSdkApp,
}

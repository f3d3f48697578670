/*
 * Holds two share flags, both false by default, readable and writable only by code in this
 * package.
 */
package us.zoom.internal;

public class ShareOption {
    boolean isWithDeviceAudio = false;
    boolean isOptimizeForSharedVideo = false;
}

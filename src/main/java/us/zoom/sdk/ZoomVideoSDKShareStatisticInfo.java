/*
 * Adds no members, giving the video statistics getters under another type.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKShareStatisticInfo extends ZoomVideoSDKVideoStatisticInfo {
}

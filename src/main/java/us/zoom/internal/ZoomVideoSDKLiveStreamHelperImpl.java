/*
 * Declares no members of its own beyond implementing the live-stream interface.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;

public class ZoomVideoSDKLiveStreamHelperImpl implements ZoomVideoSDKLiveStreamHelper {
}

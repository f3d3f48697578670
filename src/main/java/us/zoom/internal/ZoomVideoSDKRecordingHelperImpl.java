/*
 * Implements the recording helper interface with an empty class body that adds nothing.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRecordingHelper;

public class ZoomVideoSDKRecordingHelperImpl implements ZoomVideoSDKRecordingHelper {
}

/*
 * Declares no members of its own beyond implementing the command-channel interface.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCmdChannel;

public class ZoomVideoSDKCmdChannelImpl implements ZoomVideoSDKCmdChannel {
}

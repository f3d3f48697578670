/*
 * Declares no members of its own beyond implementing the chat-helper interface.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKChatHelper;

public class ZoomVideoSDKChatHelperImpl implements ZoomVideoSDKChatHelper {
}

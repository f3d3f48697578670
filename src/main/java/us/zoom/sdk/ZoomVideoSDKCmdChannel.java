/*
 * Declares no members, so a holder can only pass its reference along.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKCmdChannel {
}

/*
 * Declares no members of its own beyond implementing the audio-setting interface.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioSettingHelper;

public class ZoomVideoSDKAudioSettingHelperImpl implements ZoomVideoSDKAudioSettingHelper {
}

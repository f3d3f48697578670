/*
 * Declares no fields or methods beyond those inherited from Object.
 */
package us.zoom.sdk;

public class ZoomVideoSDKAudioOption {
}

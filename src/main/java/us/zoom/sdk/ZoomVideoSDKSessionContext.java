/*
 * Plain mutable holder of the settings for joining a session: name, password, token, user name,
 * media options and sources, a 40-minute idle timeout and 5G high bandwidth off.
 */
package us.zoom.sdk;

public class ZoomVideoSDKSessionContext {
	public String sessionName = null;
	public String sessionPassword  = null;
	public String token = null;
	public String userName = null;
	public ZoomVideoSDKVideoOption videoOption;
	public ZoomVideoSDKAudioOption audioOption;
	public ZoomVideoSDKVideoSourcePreProcessor preProcessor;
	public ZoomVideoSDKVideoSource externalVideoSource;
	public ZoomVideoSDKVirtualAudioMic virtualAudioMic;
	public ZoomVideoSDKVirtualAudioSpeaker virtualAudioSpeaker;
	public int sessionIdleTimeoutMins = 40;
	public boolean enable5GHighBandWidth = false;
}

package us.zoom.sdk;

import java.nio.ByteBuffer;

/**
 * The video sender, this sender can send video frame to SDK
 */
public interface ZoomVideoSDKVideoSender {
	/**
	 * Rotation values for sendVideoFrame.
	 */
	int ROTATION_ACTION_0 = 0;	//rotate 0 degrees
	/**
	 * These values are action indexes 0..3, not degrees. For a 90-degree clockwise turn pass 1,
	 * not 90.
	 */
	int ROTATION_ACTION_90 = 1;	//rotate 90 degrees clockwise
	int ROTATION_ACTION_180 = 2;	//rotate 180 degrees clockwise
	int ROTATION_ACTION_270 = 3;	//rotate 270 degrees clockwise

	/**
     * Send video frame data to the SDK to display.
     * @param buffer the video data.
     * @param width  Width is the number of pixels unfolded by a horizontal line of the video.
     * @param height Height is the number of pixels unfolded by a verticalnline of the video.
	 * @param lineStride Total number of bytes used to display a line of video.
     * @param rotation one of the ROTATION_ACTION values.
     * @param format	the format of the video data.
     */
	void sendVideoFrame(ByteBuffer buffer, int width, int height, int lineStride, int rotation, ExternalSourceDataFormat format);
}

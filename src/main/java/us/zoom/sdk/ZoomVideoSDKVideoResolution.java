/*
 * Maps video resolution levels to the integer codes 0 to 4, with 100 for automatic resolution.
 */
package us.zoom.sdk;

public enum ZoomVideoSDKVideoResolution {
	/**
	 * camera low resolution
	 */
	VideoResolution_90P(0),
	/**
	 * camera low resolution
	 */
	VideoResolution_180P(1),
	VideoResolution_360P(2),
	/**
	 * camera high resolution
	 */
	VideoResolution_720P(3),
	VideoResolution_1080P(4),

	/*
	auto resolution
	 */
	ZoomVideoSDKResolution_Auto(100);
	private int value;

	ZoomVideoSDKVideoResolution(int value){
		this.value = value;
	}
	/**
	 * Only codes 0 to 4 map back to their own constants; any other code, including 100, returns
	 * VideoResolution_90P rather than ZoomVideoSDKResolution_Auto.
	 */
	public static ZoomVideoSDKVideoResolution fromValue(int value) {
		switch (value) {
			case 0:
				return VideoResolution_90P;
			case 1:
				return VideoResolution_180P;
			case 2:
				return VideoResolution_360P;
			case 3:
				return VideoResolution_720P;
			case 4:
				return VideoResolution_1080P;
			default:
				return VideoResolution_90P;
		}
	}

	public int getValue() {
		return value;
	}
}

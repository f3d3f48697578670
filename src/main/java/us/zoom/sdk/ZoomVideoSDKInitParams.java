package us.zoom.sdk;

public class ZoomVideoSDKInitParams {
	/**
	 * Defaults: domain and log prefix set, logging and full HD off, all three raw data memory
	 * modes Stack, and a fresh ExtendParams. extendParam is therefore non-null unless a caller
	 * nulls it, and it is never shared between instances.
	 */
	public ZoomVideoSDKInitParams(){
		this.domain="https://zoom.us";
		this.logFilePrefix="ZoomVideoSDK";
		this.audioRawDataMemoryMode=ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeStack;
		this.videoRawDataMemoryMode=ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeStack;
		this.shareRawDataMemoryMode=ZoomVideoSDKRawDataMemoryMode.ZoomVideoSDKRawDataMemoryModeStack;
		this.enableLog=false;
		this.enableFullHD=false;
		this.extendParam=new ZoomVideoSDKExtendParams();
	}
    public String domain;//server domain
    public String logFilePrefix;//log file's prefix name. It is used to specify the log output directory and file prefix when enable local log.
    public ZoomVideoSDKRawDataMemoryMode audioRawDataMemoryMode;// audio raw data memory mode, default by ZoomVideoSDKRawDataMemoryModeStack
    public ZoomVideoSDKRawDataMemoryMode videoRawDataMemoryMode;// video raw data memory mode, default by ZoomVideoSDKRawDataMemoryModeStack
    public ZoomVideoSDKRawDataMemoryMode shareRawDataMemoryMode;// share raw data memory mode, default by ZoomVideoSDKRawDataMemoryModeStack
    public ZoomVideoSDKExtendParams extendParam;
    public boolean enableLog;
    public boolean enableFullHD;
}

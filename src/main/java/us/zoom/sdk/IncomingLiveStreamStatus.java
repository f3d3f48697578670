package us.zoom.sdk;

/**
 * Plain holder with public fields. Until set they read false, false and null.
 */
public class IncomingLiveStreamStatus {
    //成功拉流时为true, false: 失败或者停止拉流
    public boolean isStreamPushed;

    //在录制/直播时, 当SDK连接RTMP服务器成功时为true, 失败时为false
    public boolean isRTMPConnected;

    //当前流通道的 ID
    public String streamKeyID;


}

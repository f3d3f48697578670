package us.zoom.internal;

/**
 * Out-parameter holder that the native engine fills, or builds and returns. Each query sets only
 * the fields it reports.
 */
public class JNIOutPut {
    public int audioType;
    public boolean isMuted;
    public boolean isTalking;

    public int width;
    public int height;
    public int fps;
    public int bpf;
    public int videoNetworkStatus;

    public float volume;

    public boolean isHasVideoDevice;
    public boolean isOn;

    /**
     * Annotation tool settings: type ordinal, colour index and line width.
     */
    public int toolType;
    public long toolColor;
    public long toolWidth;

    /**
     * Session statistics as the engine hands them up; they go unread into the statistic info
     * objects.
     */
    public Object audio_send_info;
    public Object audio_recv_info;
    public Object send_info;
    public Object recv_info;
}

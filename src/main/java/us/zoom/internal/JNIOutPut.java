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
     * Session statistics, one holder per direction: audio in bytes, video and share in the size,
     * frame-rate, bits-per-frame and network-status fields above.
     */
    public JNIOutPut audio_send_info;
    public JNIOutPut audio_recv_info;
    public JNIOutPut send_info;
    public JNIOutPut recv_info;

    public long bytes;

    /**
     * The virtual background item that addVirtualBackgroundItem added.
     */
    public long imageItem;
}

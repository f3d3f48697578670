package us.zoom.rawdatarender;

/**
 * The raw data a render view draws: a video pipe's or a share's.
 */
public enum RawDataBufferType {
    VIDEO(0),
    SHARE(1);

    private final int value;

    RawDataBufferType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}

package us.zoom.sdk;

/**
 * Receives the frames of a raw data pipe or of the camera preview.
 */
public interface ZoomVideoSDKRawDataPipeDelegate {
    void onRawDataFrameReceived(ZoomVideoSDKVideoRawData rawData);

    void onRawDataStatusChanged(RawDataStatus status);

    /**
     * Mapped by ordinal from the engine's int: 0 Off; any value outside the constants reads as Off.
     */
    enum RawDataStatus {
        RawData_Off
    }
}

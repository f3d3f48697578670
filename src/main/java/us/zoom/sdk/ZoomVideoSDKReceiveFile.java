package us.zoom.sdk;

/**
 * Download is started and cancelled here; its status changes arrive through
 * ZoomVideoSDKDelegate.onReceiveFileStatus.
 */
public interface  ZoomVideoSDKReceiveFile extends ZoomVideoSDKFileTransferBaseInfo{
    /**
     * Download the file.
     * @param fileSavePath the path to save the file to.
     * @return the error code, see {@link ZoomVideoSDKErrors}.
     */
    int startReceive(String fileSavePath);

    /**
     * Cancel download the filed you received.
     * @return the error code, see {@link ZoomVideoSDKErrors}.
     */
    int cancelReceive();

    /**
     * Get the file user.
     * @return The user who sent this file.
     */
    ZoomVideoSDKUser getSender();
}

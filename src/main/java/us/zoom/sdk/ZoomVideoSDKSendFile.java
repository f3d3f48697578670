package us.zoom.sdk;

/**
 * The handler for send file which contains send file information.
 */
public interface ZoomVideoSDKSendFile extends ZoomVideoSDKFileTransferBaseInfo {
    /**
     * Get the receiver of the file.
     *
     * @return the receiver.
     */
    ZoomVideoSDKUser getReceiver();

    /**
     * Cancel the file send.
     */
    int cancelSend();
}

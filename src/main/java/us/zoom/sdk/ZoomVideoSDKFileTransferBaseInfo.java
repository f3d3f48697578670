package us.zoom.sdk;

/**
 * Common file accessors; ZoomVideoSDKReceiveFile extends this and adds the download controls and
 * the sender.
 */
public interface ZoomVideoSDKFileTransferBaseInfo {
    /**
     * Get the file name.
     * @return the file name.
     */
    String getFileName();
    /**
     * Get the file status.
     * @return the file status.
     */
    ZoomVideoSDKFileStatus getStatus();
    /**
     * Is send file to all
     * @return true if you have send to all, or false.
     */
    boolean isSendToAll();
    /**
     * Get the time send/receive file.
     * @return time.
     */
    long getTimeStamp();
    /**
     * Get the file size.
     * @return file size.
     */
    long getFileSize();
}

/*
 * Pairs a file transfer status, defaulting to None, with progress, which starts null.
 */
package us.zoom.sdk;

public class ZoomVideoSDKFileStatus {
    //status
    public ZoomVideoSDKFileTransferStatus transStatus = ZoomVideoSDKFileTransferStatus.FileTransferState_None;

    //progress
    public ZoomVideoSDKFileTransferProgress transProgress;
}

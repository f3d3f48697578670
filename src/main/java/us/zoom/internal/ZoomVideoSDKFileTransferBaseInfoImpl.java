/*
 * Presents a file transfer that lives on the native side through the
 * ZoomVideoSDKFileTransferBaseInfo interface. Each getter forwards the stored handle to
 * ZoomVideoSDKFileTransferBaseInfoJNI, so values are read live on each call rather than cached.
 * getStatus also converts the native FileStatus into the SDK's status and progress objects.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKFileStatus;
import us.zoom.sdk.ZoomVideoSDKFileTransferBaseInfo;
import us.zoom.sdk.ZoomVideoSDKFileTransferProgress;

public class ZoomVideoSDKFileTransferBaseInfoImpl implements ZoomVideoSDKFileTransferBaseInfo {
    /**
     * This handle is the only state and is passed unchanged to every JNI call. It is protected so
     * that subclasses can reuse the same handle for their own native lookups.
     */
    protected long nativeHandle;

    public ZoomVideoSDKFileTransferBaseInfoImpl(long nativeHandle)
    {
        this.nativeHandle = nativeHandle;
    }

    public long getTimeStamp()
    {
        return ZoomVideoSDKFileTransferBaseInfoJNI.getTimeStamp(nativeHandle);
    }
    public boolean isSendToAll()
    {
        return ZoomVideoSDKFileTransferBaseInfoJNI.isSendToAll(nativeHandle);
    }
    public long getFileSize()
    {
        return ZoomVideoSDKFileTransferBaseInfoJNI.getFileSize(nativeHandle);
    }

    public String getFileName()
    {
        return ZoomVideoSDKFileTransferBaseInfoJNI.getFileName(nativeHandle);
    }

    /**
     * The progress object is created before the native call. That way every returned status
     * carries a non-null transProgress, even when the native side gives nothing back.
     */
    public ZoomVideoSDKFileStatus getStatus()
    {
        ZoomVideoSDKFileStatus ret = new ZoomVideoSDKFileStatus();
        ret.transProgress = new ZoomVideoSDKFileTransferProgress();

        FileStatus fileStatus = ZoomVideoSDKFileTransferBaseInfoJNI.getStatus(nativeHandle);
        // With no native status, the caller gets default transStatus and zeroed progress fields,
        // not null.
        if(fileStatus == null)
        {
            return ret;
        }

        ret.transStatus = JNIMappingHelper.mappingFileTransferStatus(fileStatus.transStatus);
        // Progress is copied field by field into the object created above. If native progress is
        // missing, the zeroed defaults stay in place.
        if(fileStatus.transProgress != null)
        {
            ret.transProgress.ratio = fileStatus.transProgress.ratio;
            ret.transProgress.completeSize = fileStatus.transProgress.completeSize;
            ret.transProgress.bitPerSecond = fileStatus.transProgress.bitPerSecond;
        }
        return ret;
    }
}

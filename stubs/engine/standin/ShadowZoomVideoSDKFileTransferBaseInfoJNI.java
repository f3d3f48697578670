package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.FileStatus;
import us.zoom.internal.FileTransferProgress;
import us.zoom.internal.ZoomVideoSDKFileTransferBaseInfoJNI;

/** Stands in for the SDK's native engine: a transferred file's natives, read from {@link FileService.Transfer}. */
@Implements(value = ZoomVideoSDKFileTransferBaseInfoJNI.class, isInAndroidSdk = false)
public class ShadowZoomVideoSDKFileTransferBaseInfoJNI {

    @Implementation
    protected static long getTimeStampImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        return transfer == null ? 0 : transfer.timeStamp;
    }

    @Implementation
    protected static boolean isSendToAllImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        return transfer != null && transfer.toAll;
    }

    @Implementation
    protected static long getFileSizeImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        return transfer == null ? 0 : transfer.data.length;
    }

    @Implementation
    protected static String getFileNameImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        return transfer == null ? null : transfer.name;
    }

    /** Progress in percent and bytes; a completed transfer has all of them. */
    @Implementation
    protected static FileStatus getStatusImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        if (transfer == null) {
            return null;
        }
        boolean done = transfer.status == 1;
        return new FileStatus(transfer.status, new FileTransferProgress(done ? 100 : 0, done ? transfer.data.length : 0, 0));
    }
}

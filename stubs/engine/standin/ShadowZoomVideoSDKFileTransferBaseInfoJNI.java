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

    /** Progress in percent and bytes moved, and the bytes per second they moved at. */
    @Implementation
    protected static FileStatus getStatusImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        if (transfer == null) {
            return null;
        }
        int ratio = transfer.status == 1 ? 100 : (int) (100L * transfer.moved / Math.max(1, transfer.data.length));
        return new FileStatus(transfer.status, new FileTransferProgress(ratio, transfer.moved, transfer.rate));
    }
}

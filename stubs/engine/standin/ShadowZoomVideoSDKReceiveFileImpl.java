package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import us.zoom.internal.ZoomVideoSDKReceiveFileImpl;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: a received file's natives; the file arrives in chunks and is saved where the app says. */
@Implements(value = ZoomVideoSDKReceiveFileImpl.class, isInAndroidSdk = false)
public class ShadowZoomVideoSDKReceiveFileImpl {

    private static boolean waiting(FileService.Transfer transfer) {
        return transfer != null && transfer.status != 1 && !transfer.canceled;
    }

    /** The save path must take a file; the file is written once all of it arrived. */
    @Implementation
    protected static int startReceiveImpl(long handle, String fileSavePath) {
        FileService.Transfer transfer = FileService.transfer(handle);
        if (!waiting(transfer) || transfer.savePath != null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        try {
            Files.write(Paths.get(fileSavePath), new byte[0]);
        } catch (IOException | RuntimeException e) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        transfer.savePath = fileSavePath;
        FileService.move(handle, (d, status) -> d.onReceiveFileStatus(handle, status));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The app hears where it stopped; nothing is left at the save path. */
    @Implementation
    protected static int cancelReceiveImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        if (!waiting(transfer)) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        transfer.canceled = true;
        if (transfer.savePath != null) {
            new File(transfer.savePath).delete();
        }
        Engine.emit(d -> d.onReceiveFileStatus(handle, transfer.status));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static long getSenderImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        return transfer == null ? 0 : transfer.sender;
    }
}

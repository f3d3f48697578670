package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import us.zoom.internal.ZoomVideoSDKReceiveFileImpl;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: a received file's natives; the file is saved where the app says. */
@Implements(value = ZoomVideoSDKReceiveFileImpl.class, isInAndroidSdk = false)
public class ShadowZoomVideoSDKReceiveFileImpl {

    private static boolean waiting(FileService.Transfer transfer) {
        return transfer != null && transfer.status != 1 && !transfer.canceled;
    }

    @Implementation
    protected static int startReceiveImpl(long handle, String fileSavePath) {
        FileService.Transfer transfer = FileService.transfer(handle);
        if (!waiting(transfer)) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        try {
            Files.write(Paths.get(fileSavePath), transfer.data);
        } catch (IOException | RuntimeException e) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        transfer.status = 1;
        Engine.emit(d -> d.onReceiveFileStatus(handle, 1));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int cancelReceiveImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        if (!waiting(transfer)) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        transfer.canceled = true;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static long getSenderImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        return transfer == null ? 0 : transfer.sender;
    }
}

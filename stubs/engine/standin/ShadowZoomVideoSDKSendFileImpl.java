package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.ZoomVideoSDKSendFileImpl;
import us.zoom.sdk.ZoomVideoSDKErrors;

/** Stands in for the SDK's native engine: a sent file's natives. */
@Implements(value = ZoomVideoSDKSendFileImpl.class, isInAndroidSdk = false)
public class ShadowZoomVideoSDKSendFileImpl {

    @Implementation
    protected static long getReceiverImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        return transfer == null ? 0 : transfer.receiver;
    }

    /** Only a transfer still under way can be cancelled; the app hears where it stopped, the receivers are told. */
    @Implementation
    protected static int cancelSendImpl(long handle) {
        FileService.Transfer transfer = FileService.transfer(handle);
        if (transfer == null || transfer.status == 1 || transfer.canceled) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        transfer.canceled = true;
        FileService.state().canceled.add(transfer);
        Engine.emit(d -> d.onSendFileStatus(handle, transfer.status));
        return ZoomVideoSDKErrors.Errors_Success;
    }
}

package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;

/**
 * A user's video pipe, or a given native pipe. The user's pipe is asked for on every call, so it
 * follows the user's current handle. After onRemovePipe there is no pipe and the status getters
 * return null.
 */
public class ZoomVideoSDKRawDataPipeProxy implements ZoomVideoSDKRawDataPipe {
    protected ZoomVideoSDKUserImpl user;
    private long pipe;

    public ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUserImpl user) {
        this(user, 0);
    }

    protected ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUserImpl user, long pipe) {
        this.user = user;
        this.pipe = pipe;
    }

    /**
     * The native pipe, or 0 when there is none.
     */
    public long getPipe() {
        if (pipe == 0 && user != null && user.getNativeHandle() != 0) {
            return IZoomVideoSDKUser.getVideoPipe(user.getNativeHandle());
        }
        return pipe;
    }

    public void onRemovePipe() {
        user = null;
        pipe = 0;
    }

    @Override
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        long pipeHandle = getPipe();
        if (pipeHandle == 0) {
            return null;
        }
        JNIOutPut r = IZoomVideoSDKRawDataPipe.getVideoStatus(pipeHandle);
        return new ZoomVideoSDKVideoStatusImpl(r.isHasVideoDevice, r.isOn);
    }

    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        long pipeHandle = getPipe();
        if (pipeHandle == 0) {
            return null;
        }
        return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKRawDataPipe.getShareStatus(pipeHandle));
    }
}

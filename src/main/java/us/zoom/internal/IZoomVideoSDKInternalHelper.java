/*
 * Groups video extras behind a native video helper handle: a video mask, a video-effects query and
 * rotation of a multi-stream camera.
 */
package us.zoom.internal;

public class IZoomVideoSDKInternalHelper {
    /**
     * Here the helper handle is the last argument, not the first.
     */
    public static int setVideoMask(String maskFilePath, String backgroundColor, long videoHelper) {
        return setVideoMaskImpl(maskFilePath, backgroundColor, videoHelper);
    }

    public static boolean isVideoEffectsInUse(long iZoomVideoSDKVideoHelper) {
        // A zero handle returns false without calling native code, whereas the other methods here
        // forward zero unchecked.
        if(iZoomVideoSDKVideoHelper == 0l){
            return false;
        }
        return isVideoEffectsInUseImpl(iZoomVideoSDKVideoHelper);
    }

    private static native int setVideoMaskImpl(String maskFilePath, String backgroundColor, long videoHelper);

    private static native boolean isVideoEffectsInUseImpl(long videoHelper);

    public static boolean rotateMultiStreamVideo(long videoHelper, String cameraDeviceId, int rotation) {
        return rotateMultiStreamVideoImpl(videoHelper, cameraDeviceId, rotation);
    }

    private static native boolean rotateMultiStreamVideoImpl(long pVideoHelper, String cameraDeviceId, int rotation);
}

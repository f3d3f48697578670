/*
 * Shares the local camera as a screen-share stream and pauses it into a still frame for
 * annotation, through a lazily created singleton that tracks a stop/start/pause status.
 * startShareCamera checks the session and camera, opens a share session, switches the share
 * capture object and subscribes the view's renderer to the selected camera.
 * pauseCameraShareForAnnotation asks the capturer for a picture; the capture callback then rotates
 * and scales that picture, unsubscribes the live camera, shows the frame in the view's image view
 * and hands that view to the share server. resumeCameraShareForAnnotation ends the paused share
 * and runs startShareCamera again on the stored view, while stopShare resets the view and status.
 */
package us.zoom.internal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.nydus.camera.AbsCameraCapture;

import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.share.ShareServer;
import us.zoom.internal.share.ShareSessionMgr;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKCameraShareView;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;
import us.zoom.video_sdk.CameraCaptureCallback;

public class ZoomVideoSDKShareCameraHelper {
    private final static String TAG = "ZoomVideoSDKShareCameraHelper";
    /**
     * Built on the first getInstance call; clearInstance drops it so the next call builds a fresh
     * helper.
     */
    private static ZoomVideoSDKShareCameraHelper instance = null;
    @NonNull
    public static ZoomVideoSDKShareCameraHelper getInstance() {
        if (instance == null) {
            instance = new ZoomVideoSDKShareCameraHelper();
        }
        return instance;
    }
    /**
     * The next getInstance creates a new helper, which reads the share helper from the SDK again
     * and starts in the stop status.
     */
    public static void clearInstance() {
        instance = null;
    }
    /**
     * Taken from the SDK once, in the constructor; the share-session calls need it to be a
     * ZoomVideoSDKShareHelperImpl.
     */
    private final ZoomVideoSDKShareHelper zoomVideoSDKShareHelper;
    /**
     * START means the live camera is shared, PAUSE means a still frame is shared for annotation,
     * and STOP means no camera share.
     */
    public enum ShareCameraStatus {
        Share_CAMERA_STOP,
        Share_CAMERA_START,
        SHARE_CAMERA_PAUSE
    }
    private ShareCameraStatus shareCameraStatus = ShareCameraStatus.Share_CAMERA_STOP;
    /**
     * Set only after a successful startShareCamera and kept through a pause so that resume can
     * restart on the same view; cleared by stopShare.
     */
    @Nullable
    private ZoomVideoSDKCameraShareView myShareCameraVideoView;
    /**
     * Registered on the camera only while a pause waits for its picture, and removed again on the
     * first picture it receives.
     */
    private final CameraCaptureCallback cameraCaptureCallback;
    private ZoomVideoSDKShareCameraHelper() {
        this.zoomVideoSDKShareHelper = ZoomVideoSDK.getInstance().getShareHelper();
        cameraCaptureCallback = new CameraCaptureCallback() {
            // Turns the captured picture into the paused share: it unsubscribes the live camera,
            // switches the capture object and shows the still frame, or ends the share session
            // when either step fails.
            @Override
            public void onPictureTaken(@NonNull Bitmap preBitmap, int width, int height) {
                VideoCapturer videoCapturer = getCurrentVideoCapturer();
                if (videoCapturer == null) return;
                // The callback removes itself first, so a later picture from the same camera does
                // not pause again.
                AbsCameraCapture camera = videoCapturer.getCamera();
                if (camera != null) {
                    camera.removeCameraCaptureCallback(cameraCaptureCallback);
                }
                if (!(zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl)) {
                    ZMLog.e(TAG, "onPictureTaken zoomVideoSDKShareHelper is null");
                    return;
                }

                if (myShareCameraVideoView == null) {
                    ZMLog.e(TAG, "onPictureTaken myShareCameraVideoView is null");
                    return;
                }

                Bitmap shareBitmap = convertBitmapToShare(preBitmap, width, height);
                if (shareBitmap == null) {
                    ZMLog.e(TAG, "onPictureTaken fail for null shareBitmap");
                    return;
                }
                // stopShareCamera succeeds only in the START status, so a share that was stopped
                // while the picture was being taken ends its session here.
                if (stopShareCamera() != 0) {
                    ((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper).stopShareSession();
                    return;
                }
                ShareSessionMgr shareSessionMgr = ShareSessionMgr.getInstance();
                boolean setCaptureObject = shareSessionMgr.setCaptureObject(false, false);
                if (setCaptureObject) {
                    updateShareStatus(ShareCameraStatus.SHARE_CAMERA_PAUSE);
                    myShareCameraVideoView.showImageView();
                    myShareCameraVideoView.getImageView().setImageBitmap(shareBitmap);
                    // The image view, not the camera renderer, is now the source the share server
                    // sends.
                    ShareServer.getInstance().setShareView(myShareCameraVideoView.getImageView());
                } else {
                    ((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper).stopShareSession();
                }
            }
        };
    }
    /**
     * Follows the video helper's selected camera device to the capturer registered for that device
     * id; null when no helper or no device is selected.
     */
    private VideoCapturer getCurrentVideoCapturer() {
        ZoomVideoSDKVideoHelper videoHelper = ZoomVideoSDK.getInstance().getVideoHelper();
        ZoomVideoSDKVideoHelperImpl videoHelperImpl = (ZoomVideoSDKVideoHelperImpl) videoHelper;
        if (videoHelperImpl == null) {
            return null;
        }

        ZoomVideoSDKCameraDevice device = videoHelperImpl.getSelectDevice();
        if (device == null) {
            return null;
        }
        return VideoCapturer.getInstance(device.getDeviceId());
    }
    /**
     * Returns 1 when nothing is being shared out; otherwise it ends the share server's share and
     * returns stopShareSession's result, where 0 lets resume restart.
     */
    private int stopShareBeforeResume(@NonNull ZoomVideoSDKShareHelperImpl zoomVideoSDKShareHelperImpl) {
        if (!zoomVideoSDKShareHelperImpl.isSharingOut()) {
            return 1;
        }
        ShareServer.getInstance().endShare();
        return  zoomVideoSDKShareHelperImpl.stopShareSession();
    }

    /**
     * The status is logged at error level on every change.
     */
    private void updateShareStatus(ShareCameraStatus shareCameraStatus) {
        this.shareCameraStatus = shareCameraStatus;
        ZMLog.e(TAG, "updateShareStatus: " + shareCameraStatus);
    }
    // Rotates the picture as the local video is rotated and scales it down so its area stays within the memory limit.
    private Bitmap convertBitmapToShare(@NonNull Bitmap src, int width, int height) {
        // The local video rotate action is mapped to degrees, so the shared frame matches the
        // rotated local video.
        int rot = convertMcVideoActionToRotation(JNIMappingHelper.getRotateMyVideoAction());
        // Headroom factor: the area limit is divided by its square, and getBitmap only scales when
        // the size factor goes over it.
        float dstBitmapScaledOnMemory = 1.3F;
        Point basePoint = getBasePoint(width, height);
        // 4096 squared divided by 1.69 gives about 9,927,346 pixels as the top limit.
        double maxThreshold = Math.pow(MEM_BITMAP_THRESHOLD, 2.0D) / Math.pow(dstBitmapScaledOnMemory, 2.0D);
        double areaSpecLimit = Math.min(basePoint.x * basePoint.y, maxThreshold);
        int areaLimit = (int) areaSpecLimit;
        // Square root of the area ratio, used as the size factor. Example: with a 640x480 preview
        // on a 1080x2400 screen the base point is 2400x2400, so the limit is 5,760,000; a
        // 4000x3000 picture gives sqrt(12,000,000 / 5,760,000), about 1.44.
        double srcScale4Size = Math.sqrt(src.getHeight() * src.getWidth() * 1.0F / areaLimit);
        return getBitmap(src, rot, (float) srcScale4Size);
    }
    /**
     * Chooses an area budget from the preview size and the screen size. Zero sizes or no
     * application give 1920x1080, and an unknown screen gives twice the preview size.
     */
    @NonNull
    private static Point getBasePoint(int width, int height) {
        SDKApplication instance = SDKApplication.getInstance();
        if (width == 0 || height == 0 || instance == null) {
            return new Point(1920, 1080);
        }
        Point screenPoint = ZmAppUtils.getDisplayInfo(instance);
        if (screenPoint != null) {
            Integer mScreenWidth = screenPoint.x;
            Integer mScreenHeight = screenPoint.y;
            Object[] args = new Object[]{mScreenWidth, mScreenHeight};
            ZMLog.d(TAG, "getBasePoint  screenPoint screenWidth=%d screenHeight=%d", args);
        }

        float ratio;
        if (screenPoint == null || screenPoint.x == 0 || screenPoint.y == 0) {
            return new Point(width * 2, height * 2);
        }
        // Screen area divided by preview area. Example: 1080x2400 against 1280x720 gives about
        // 2.81.
        ratio = screenPoint.x * screenPoint.y * 1.0f / (width * height);

        if (ratio < 1.0f) {
            // Screen area below the product: a square of twice the width.
            return new Point(width * 2, width * 2);
        } else if (ratio >= 1.0f && ratio < 4.0f) {
            // Ratio from 1 up to 4: a square whose side is 2.5 times the longer screen side, so
            // 2400 gives 6000x6000.
            int maxLen = Math.max(screenPoint.x, screenPoint.y);
            return new Point(maxLen * 5 / 2, maxLen * 5 / 2);
        } else {
            // Ratio of 4 or more: a square with the longer screen side, so 1080x2400 gives
            // 2400x2400.
            return new Point(Math.max(screenPoint.x, screenPoint.y), Math.max(screenPoint.x, screenPoint.y));
        }
    }
    /**
     * Applies the rotation and shrinks the picture by 1/factor, but only when the factor is above
     * 1.3. Returns the source itself when nothing changes, null when the source is recycled or the
     * copy fails, and otherwise a new bitmap after recycling the source.
     */
    private Bitmap getBitmap(Bitmap src, int rot, float dstBitmapScaledOnMemory) {
        // Factors up to 1.3 are left alone, so a picture whose area is up to 1.69 times the limit
        // is not scaled.
        if (rot == 0 && dstBitmapScaledOnMemory - 1.0F <= 0.3F) {
            return src;
        } else {
            Matrix matrix = new Matrix();
            if (rot != 0) {
                matrix.postRotate(rot);
            }

            if (dstBitmapScaledOnMemory - 1.0F > 0.3F) {
                float scale = 1.0F / dstBitmapScaledOnMemory;
                matrix.postScale(scale, scale);
            }
            try {
                if (src.isRecycled()) {
                    return null;
                }
                // Rotation runs before scaling. Example: a factor of 1.44 scales by about 0.69, so
                // 4000x3000 becomes about 2772x2079, close to the 5,760,000 limit.
                Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                // The caller's bitmap is no longer usable after this line; only the returned copy
                // is valid.
                src.recycle();
                return dst;

            } catch (Exception e) {
                ZMLog.e(TAG, "[getBitmap] error:" + e);
                return null;
            }
        }
    }

    /** Returns 0 on success, otherwise an error code. */
    public int startShareCamera(@Nullable ZoomVideoSDKCameraShareView view) {
        if (!(zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl)) {
            ZMLog.e(TAG, "startShareCamera zoomVideoSDKShareHelper is null");
            return 2;
        }

        // A paused share passes this check, which lets resumeCameraShareForAnnotation restart
        // through this method.
        if (shareCameraStatus == ShareCameraStatus.Share_CAMERA_START) {
            return 1;
        }

        if (view == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }

        ZoomVideoSDKSession sessionItem = ZoomVideoSDK.getInstance().getSession();
        if (sessionItem == null) {
            return 3;
        }
        ZoomVideoSDKUser me = sessionItem.getMySelf();
        if (me == null) {
            return 3;
        }
        ZoomVideoSDKVideoStatus videoStatus = me.getVideoCanvas().getVideoStatus();
        if (videoStatus == null) {
            return 3;
        }
        if (!videoStatus.isOn()) {
            return ZoomVideoSDKErrors.Errors_Session_Share_Camera_Video_Not_Start;
        }

        if (IZoomVideoSDKInternalHelper.isVideoEffectsInUse(IZoomVideoSDK.getInternalHelper())) {
            return ZoomVideoSDKErrors.Errors_Session_Share_Camera_Conflict_With_Video_Effects;
        }
        ZoomVideoSDKVideoHelper zoomVideoSDKVideoHelper = ZoomVideoSDK.getInstance().getVideoHelper();
        if (zoomVideoSDKVideoHelper == null) {
            return 3;
        }
        List<ZoomVideoSDKCameraDevice> cameraList = zoomVideoSDKVideoHelper.getCameraList();
        if (cameraList == null) {
            return 1;
        }
        // The last selected device in the list wins, and no selected device returns 1.
        String curDeviceId = "";
        for (ZoomVideoSDKCameraDevice cameraDevice : cameraList) {
            if (cameraDevice != null && cameraDevice.isSelectedDevice()) {
                curDeviceId = cameraDevice.getDeviceId();
            }
        }
        if (ZmStringUtils.isEmptyOrNull(curDeviceId)) {
            return 1;
        }
        // The share session is keyed by the view's hash code; each failure after this point stops
        // the session again before returning 2.
        int startStatus = ((ZoomVideoSDKShareHelperImpl) this.zoomVideoSDKShareHelper).startShareSession(view.hashCode());
        if (startStatus != 0) {
            return startStatus;
        }
        ShareSessionMgr shareSessionMgr = ShareSessionMgr.getInstance();
        // The second argument is true here and false when pausing for a still frame, which
        // switches what the share captures.
        boolean setCaptureObject = shareSessionMgr.setCaptureObject(false, true);
        if (!setCaptureObject) {
            ((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper).stopShareSession();
            return 2;
        }
        // The renderer is found through a tag on the view's video view; a view without one cannot
        // show the camera share.
        FrameLayout frameLayout = (FrameLayout) view.getVideoView();
        SDKVideoRender sdkRender = (SDKVideoRender) frameLayout.getTag(SDKVideoRender.KEY_TAG);
        if (sdkRender == null) {
            ((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper).stopShareSession();
            return 2;
        }
        // The status and stored view change only after the renderer has subscribed to the device.
        boolean subscribeMyShareCamera = sdkRender.subscribeMyShareCamera(2, curDeviceId);
        if (subscribeMyShareCamera) {
            updateShareStatus(ShareCameraStatus.Share_CAMERA_START);
            myShareCameraVideoView = view;
            myShareCameraVideoView.showVideoView();
            myShareCameraVideoView.hideImageView();

        } else {
            ((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper).stopShareSession();
            return 2;
        }
        return 0;
    }
    /**
     * Passes a rotate action to the video session for this share's render info. Returns 1 when not
     * in the START status or when there is no view, 2 when the renderer or render info is missing
     * or the rotation fails, and 0 on success.
     */
    public int rotateShareCamera(int action) {
        if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
            return 1;
        }
        if (myShareCameraVideoView != null) {
            FrameLayout frameLayout =  (FrameLayout) myShareCameraVideoView.getVideoView();
            SDKVideoRender sdkRender = (SDKVideoRender) frameLayout.getTag(SDKVideoRender.KEY_TAG);
            if (sdkRender == null) {
                return 2;
            }

            long renderInfo = SDKVideoUnitMgr.getInstance().getMyShareCameraRenderInfo(sdkRender);
            if (renderInfo == 0) {
                return 2;
            }

            boolean rotateSuccess = VideoSessionMgr.getInstance().rotateDevice(action, renderInfo);
            return rotateSuccess ? 0 : 2;
        }
        return 1;
    }
    /**
     * Unsubscribes the share renderer while the camera is live-shared; switchCamera subscribes it
     * again to the new device.
     */
    public void beforeSwitchCamera() {
        if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) return;
        if (myShareCameraVideoView == null) return;

        FrameLayout frameLayout =  (FrameLayout) myShareCameraVideoView.getVideoView();
        SDKVideoRender sdkRender = (SDKVideoRender) frameLayout.getTag(SDKVideoRender.KEY_TAG);
        if (sdkRender == null) return;
        sdkRender.unSubscribeVideo();
    }
    /**
     * Sets the capture object back to camera capture and subscribes the share renderer to the
     * given device; it does nothing unless the status is START and a view is stored.
     */
    public void switchCamera(@Nullable ZoomVideoSDKCameraDevice device) {
        if (device == null) return;
        if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) return;
        if (myShareCameraVideoView == null) return;

        ShareSessionMgr shareSessionMgr = ShareSessionMgr.getInstance();
        shareSessionMgr.setCaptureObject(false, true);

        FrameLayout frameLayout =  (FrameLayout) myShareCameraVideoView.getVideoView();
        SDKVideoRender sdkRender = (SDKVideoRender) frameLayout.getTag(SDKVideoRender.KEY_TAG);
        if (sdkRender == null) return;
        sdkRender.subscribeMyShareCamera(2, device.getDeviceId());
    }
    /**
     * True for both START and PAUSE, since a paused still frame is still a camera share.
     */
    public boolean isInCameraSharing() {
        return shareCameraStatus != ShareCameraStatus.Share_CAMERA_STOP;
    }
    /**
     * Returns 0 once the picture request is queued, before the pause has taken place; the pause
     * finishes later in the capture callback, and a wrong status or a missing camera then only
     * logs.
     */
    public int pauseCameraShareForAnnotation() {
        if (myShareCameraVideoView == null) {
            ZMLog.e(TAG, "pauseCameraShareForAnnotation null share camera video view");
            return 2;
        }
        FrameLayout frameLayout = (FrameLayout) myShareCameraVideoView.getVideoView();
        SDKVideoRender sdkRender = (SDKVideoRender) frameLayout.getTag(SDKVideoRender.KEY_TAG);
        if (sdkRender == null) {
            ZMLog.e(TAG, "pauseCameraShareForAnnotation null share camera video render");
            return 2;
        }
        // The status is read when the renderer is ready, not at call time, so a share stopped in
        // between is not paused.
        sdkRender.runOnRendererInited(new Runnable() {
            @Override
            public void run() {
                if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
                    ZMLog.e(TAG, "pauseCameraShareForAnnotation fail for wrong status");
                    return;
                }
                VideoCapturer videoCapturer = getCurrentVideoCapturer();
                if (videoCapturer == null) return;
                AbsCameraCapture camera = videoCapturer.getCamera();
                if (camera == null) {
                    ZMLog.e(TAG, "pauseCameraShareForAnnotation null camera");
                    return;
                }
                // The callback must be added before takePicture so that it receives the resulting
                // picture.
                camera.addCameraCaptureCallback(cameraCaptureCallback);
                videoCapturer.takePicture();
            }
        });
        return 0;
    }

    /**
     * Returns 1 unless paused and 3 without the share helper implementation; otherwise it passes
     * on the stop result or the result of the restart.
     */
    public int resumeCameraShareForAnnotation() {
        if (shareCameraStatus != ShareCameraStatus.SHARE_CAMERA_PAUSE) {
            return 1;
        }
        if (!(zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl)) {
            return 3;
        }
        int stopShareState = stopShareBeforeResume((ZoomVideoSDKShareHelperImpl)zoomVideoSDKShareHelper);
        if (stopShareState == 0) {
            // The stored view may be null here, and startShareCamera then returns the
            // invalid-parameter error.
            return startShareCamera(myShareCameraVideoView);
        } else {
            return stopShareState;
        }
    }

    /**
     * From PAUSE, stopShareCamera returns 1 without doing anything, and only the image view is
     * hidden before the status is reset.
     */
    public void stopShare() {
        if (shareCameraStatus == ShareCameraStatus.Share_CAMERA_STOP) return;
        stopShareCamera();
        if(myShareCameraVideoView != null) {
            myShareCameraVideoView.hideImageView();
        }
        myShareCameraVideoView = null;
        updateShareStatus(ShareCameraStatus.Share_CAMERA_STOP);
    }
    /**
     * Unsubscribes the live camera renderer and hides the video view without changing the status;
     * callers set PAUSE or STOP afterwards. Returns 1 outside START, 2 on a missing view, renderer
     * or failed unsubscribe, and 0 on success.
     */
    public int stopShareCamera() {
        if (shareCameraStatus != ShareCameraStatus.Share_CAMERA_START) {
            return 1;
        }
        if (myShareCameraVideoView == null) {
            return 2;
        }
        FrameLayout frameLayout =  (FrameLayout) myShareCameraVideoView.getVideoView();
        SDKVideoRender render = (SDKVideoRender) frameLayout.getTag(SDKVideoRender.KEY_TAG);
        if (render == null) {
            return 2;
        }
        boolean unSubscribeVideo = render.unSubscribeVideo();
        if (!unSubscribeVideo) {
            return 2;
        }
        myShareCameraVideoView.hideVideoView();
        return 0;
    }

    /**
     * Action 1 maps to 90 degrees, 2 to 180, 3 to 270, and any other value to 0.
     */
    public int convertMcVideoActionToRotation(int videoAction) {
        return videoAction == 2 ? 180 : (videoAction == 3 ? 270 : (videoAction == 1 ? 90 : 0));
    }
    /**
     * A side length in pixels; it is squared to cap the area of the shared still frame.
     */
    private static final int MEM_BITMAP_THRESHOLD = 4096;
}

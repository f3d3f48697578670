/*
 * Abstract base for one camera capture path: init stores the camera id, requested format and
 * listener, and subclasses supply start, stop, output format and preview restart. Picture results
 * and preview restarts are posted to a handler, so registered callbacks and restartPreview run on
 * the handler's thread. Flashlight support comes from the shared CameraParams, and whether the
 * flashlight is on comes from ConfDataHelper.
 */
package com.belrozo.nydus.camera;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoFormat;

import java.util.HashSet;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.ConfDataHelper;
import us.zoom.internal.SDKCaptureHelper;
import us.zoom.video_sdk.CameraCaptureCallback;

public abstract class AbsCameraCapture implements ICameraZoomCapability, IShareCameraFeature {
    private static final String TAG = "AbsCameraCapture";

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this object, and posted work runs there.
     */
    protected Handler mHandler = new Handler();

    /**
     * Because this is a set, adding the same callback twice keeps one entry, and the second add
     * returns false.
     */
    @NonNull
    private final HashSet<CameraCaptureCallback> mCameraCaptureCallbackSet = new HashSet<>();

    @Nullable
    String mCameraId = null;

    @Nullable
    VideoFormat mCaptureVideoFormat = null;

    @Nullable
    CaptureListener mCaptureListener = null;

    @NonNull
    CameraParams mCameraParams = new CameraParams();

    /**
     * Only records the values that subclasses read. Nothing is started here.
     */
    public void init(@Nullable String cameraId, VideoFormat fmt,
                     CaptureListener captureListener) {
        mCameraId = cameraId;
        mCaptureVideoFormat = fmt;
        mCaptureListener = captureListener;
    }

    @Override
    public boolean isSupportFlashlight() {
        return mCameraParams.isSupportFlashTorch();
    }

    /**
     * True only when the camera can torch and the shared flashlight flag in ConfDataHelper is on.
     */
    public boolean isNeedTurnOnFlashLight() {
        return isSupportFlashlight() && ConfDataHelper.getInstance().isFlashLightOn();
    }

    public void reset() {
        mCameraParams.reset();
    }

    public abstract boolean startCapture();

    public abstract boolean stopCapture();

    public abstract boolean isCapturing();

    @Nullable
    public abstract VideoFormat getOutputVideoFormat();

    public abstract void restartPreview();

    @Nullable
    public abstract Point getPictureSize();

    public void onTakePictureFailure(@NonNull String reason) {
        ZMLog.e(TAG, "onTakePictureFailure reason = " + reason);
        // The restart is posted rather than called directly, so it runs on the handler's thread
        // and not on the thread that reported the failure.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                restartPreview();
            }
        });
    }

    public boolean addCameraCaptureCallback(@NonNull CameraCaptureCallback callback) {
        return mCameraCaptureCallbackSet.add(callback);
    }

    public boolean removeCameraCaptureCallback(@NonNull CameraCaptureCallback callback) {
        return mCameraCaptureCallbackSet.remove(callback);
    }

    public void onPictureTaken(@NonNull final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraCaptureCallback callback : mCameraCaptureCallbackSet) {
                    if (callback != null) {
                        // The format is read when the runnable runs, not when it was posted. With
                        // no format set, callbacks get 0 by 0 as the size.
                        VideoFormat format = mCaptureVideoFormat;
                        if (format != null) {
                            callback.onPictureTaken(bitmap, format.width, format.height);
                        } else {
                            callback.onPictureTaken(bitmap, 0, 0);
                        }
                    }
                }
            }
        });
    }

    public void onCameraClose() {
        // Only switches the flashlight off, and only when the shared flag reports it on.
        if (ConfDataHelper.getInstance().isFlashLightOn()) {
            ZMCameraMgr.turnOnOrOffFlashlight(mCameraId, false);
        }
    }

    /**
     * The base version accepts no holder and reports false. getSDKSurfaceHolder returns
     * sdkUserSurfaceHolder, which stays null unless a subclass assigns it.
     */
    public boolean setSDKSurfaceHolder(SurfaceHolder surfaceHolder) {
        return false;
    }

    public SurfaceHolder getSDKSurfaceHolder() {
        return sdkUserSurfaceHolder;
    }

    public void onErrorInBackground() {
        SDKCaptureHelper.getInstance().onErrorInBackground(this);
    }

    protected SurfaceHolder sdkUserSurfaceHolder;
}

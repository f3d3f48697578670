/*
 * Drives a device camera through the legacy android.hardware.Camera API, turning preview frames
 * into callbacks for a capture listener and taking JPEG still pictures on request. startCapture
 * opens the camera under mLockCamera, configures format, size, focus, flash and zoom, queues two
 * reusable frame buffers and starts preview, and stopCapture undoes this and schedules
 * onCameraClose. onPreviewFrame runs under the same lock, forwards each frame and hands its buffer
 * back so the camera can refill it. Picture requests run under handler-posted watchdogs that
 * restart capture when a shot stalls or fails, and flash, zoom and picture-size queries act only
 * on the open camera.
 */
package com.belrozo.nydus.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoFormat;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.ConfDataHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZmCollectionsUtils;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.video_sdk.PermissionHelper;

/**
 * Registered with setPreviewCallbackWithBuffer in startCapture, so onPreviewFrame receives frames
 * only in the buffers this class has queued.
 */
class CameraCaptureImplV1 extends AbsCameraCapture
        implements Camera.PreviewCallback {

    private static final String TAG = "CameraCaptureImplV1";

    /**
     * Milliseconds the first picture attempt may take before mTakePictureRetryRunnable restarts
     * capture and tries once more.
     */
    private static final long TAKE_PICTURE_TIMEOUT_LOW = 1500;
    /**
     * Milliseconds the second picture attempt may take before mTakePictureRebootRunnable restarts
     * capture without another attempt.
     */
    private static final long REBOOT_TIMEOUT_LOW = 3000;
    /**
     * Guards mCamera and mIsCapturing across startCapture, stopCapture, getOutputVideoFormat and
     * onPreviewFrame, which can run on different threads.
     */
    private final Object mLockCamera = new Object();
    @Nullable
    private Camera mCamera = null;
    /**
     * Set only after startPreview succeeds and cleared by stopCapture; the flash, picture and
     * zoom-support checks also require it.
     */
    private boolean mIsCapturing = false;

    /**
     * Length of the first queued preview buffer; onPreviewFrame drops any frame whose array has a
     * different length.
     */
    private int mCurBuffSize = 0;

    /**
     * Created on the first start that has no SurfaceHolder and reused by later starts; cleared
     * when attaching a preview surface throws, so the next start builds a fresh one.
     */
    @Nullable
    private SurfaceTexture mDummySurfaceTexture;

    /**
     * Receives the camera's parameters on each start and null on stop; handleZoom and the zoom
     * queries go through it.
     */
    @NonNull
    private CameraHandleZoomV1 mCameraHandleZoomV1 = new CameraHandleZoomV1();

    /**
     * Builds one preview callback buffer sized by NydusUtil from the current preview width, height
     * and format; returns null when the camera reports no preview size or the allocation throws an
     * exception.
     */
    @Nullable
    private byte[] newCallbackBuffer(@NonNull Parameters parameters) {
        Size size = parameters.getPreviewSize();
        if (size == null) {
            return null;
        }
        int imageFormat = parameters.getPreviewFormat();
        int bufferSize = NydusUtil.getFrameBufferSize(size.width, size.height, imageFormat);
        ZMLog.i(TAG, "newCallbackBuffer: format=%d, width=%d, height=%d, size=%d", imageFormat,
                size.width, size.height, bufferSize);

        try {
            return new byte[bufferSize];
        } catch (Exception e) {
            ZMLog.e(TAG, e, "newCallbackBuffer: allocate callback buffer failed. size: %d", bufferSize);
        }
        return null;
    }

    /**
     * Rebuilds mCameraParams from what the camera reports: JPEG support for pictures, and torch
     * support only when both the torch and off flash modes are listed.
     */
    private void initParam(@NonNull Parameters parameters) {
        mCameraParams.reset();
        // Stores the flag right after the reset, so the session value reflects this camera even
        // when the lookups below throw or find no flash modes.
        ConfDataHelper.getInstance().setSupportFlashLightInLastCaptureSession(mCameraParams.isSupportFlashTorch());
        try {
            List<Integer> supportedPictureFormats = parameters.getSupportedPictureFormats();
            ZmCollectionsUtils.print("supportedPictureFormats", supportedPictureFormats);
            if (!ZmCollectionsUtils.isCollectionEmpty(supportedPictureFormats)) {
                // 判断是否包含jpeg
                for (Integer pictureFormat : supportedPictureFormats) {
                    if (pictureFormat != null && pictureFormat == ImageFormat.JPEG) {
                        mCameraParams.setSupportJPEGForPicture(true);
                        break;
                    }
                }
            }

            List<String> flashModes = parameters.getSupportedFlashModes();
            ZmCollectionsUtils.print("flashModes", flashModes);
            if (!ZmCollectionsUtils.isCollectionEmpty(flashModes)) {
                mCameraParams.setSupportFlashTorch(flashModes.contains(Parameters.FLASH_MODE_TORCH)
                        && flashModes.contains(Parameters.FLASH_MODE_OFF));
                ConfDataHelper.getInstance().setSupportFlashLightInLastCaptureSession(mCameraParams.isSupportFlashTorch());
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "initParam ");
        }
    }

    /**
     * One picture attempt; isRetry is true on the first attempt from takePicture and false on the
     * attempt made after a restart. It arms a watchdog before calling takePicture, and the
     * callback disarms it. For example, when the first shot stalls for 1500 ms, the retry runnable
     * restarts capture and calls this with false under a 3000 ms watchdog. If that shot also
     * stalls or fails, capture is restarted again and no further shot is made, so one request
     * makes at most two attempts.
     */
    private void doTakePicture(final boolean isRetry) {
        ZMLog.d(TAG, "takePicture start isCapturing =%b isRetry=%b", isCapturing(), isRetry);
        // Quietly does nothing when the camera is closed, no format is known, preview is not
        // running, or the camera cannot produce JPEG.
        if (mCamera == null || mCaptureVideoFormat == null || !isCapturing()) {
            return;
        }

        if (!mCameraParams.isSupportJPEGForPicture()) {
            return;
        }

        ZMLog.d(TAG, "takePicture mCaptureVideoFormat width =%d, height =%d ",
                mCaptureVideoFormat.width, mCaptureVideoFormat.height);
        try {
            if (isRetry) {
                mHandler.postDelayed(mTakePictureRetryRunnable, TAKE_PICTURE_TIMEOUT_LOW);
            } else {
                mHandler.postDelayed(mTakePictureRebootRunnable, REBOOT_TIMEOUT_LOW);
            }
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, new PictureCallback() {

                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    ZMLog.d(TAG, "takePicture end");
                    // Both watchdogs are removed because only one of them was posted, and this
                    // clears whichever it was.
                    mHandler.removeCallbacks(mTakePictureRetryRunnable);
                    mHandler.removeCallbacks(mTakePictureRebootRunnable);
                    Bitmap bitmap = null;
                    if (data != null) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                    // A missing or undecodable JPEG is treated like a timeout and runs the same
                    // watchdog at once rather than waiting for its delay.
                    if (data == null || bitmap == null) {
                        if (isRetry) {
                            mHandler.post(mTakePictureRetryRunnable);
                        } else {
                            mHandler.post(mTakePictureRebootRunnable);
                        }
                        return;
                    }
                    CameraCaptureImplV1.this.onPictureTaken(bitmap);
                }
            });
        } catch (RuntimeException e) {
            // When takePicture throws, the matching watchdog runs synchronously on this thread
            // instead of through the handler.
            ZMLog.e(TAG, e, "takePicture exception isRetry=" + isRetry);
            mHandler.removeCallbacks(mTakePictureRetryRunnable);
            mHandler.removeCallbacks(mTakePictureRebootRunnable);
            if (isRetry) {
                mTakePictureRetryRunnable.run();
            } else {
                mTakePictureRebootRunnable.run();
            }
        }
    }

    @NonNull
    private Runnable mTakePictureRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Removed first because this can also run directly from the exception path while a
            // delayed copy is still queued.
            mHandler.removeCallbacks(mTakePictureRetryRunnable);
            ZMLog.d(TAG, "takePicture timeout");
            reboot();
            doTakePicture(false);
        }
    };

    @NonNull
    private Runnable mTakePictureRebootRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mTakePictureRebootRunnable);
            ZMLog.d(TAG, "takePicture timeout");
            reboot();
        }
    };

    /**
     * Restarts the camera by stopping and starting capture again.
     */
    private void reboot() {
        // Stopping first releases the camera so startCapture opens it again and reapplies all
        // parameters and buffers.
        stopCapture();
        startCapture();
    }

    @Override
    public boolean isCapturing() {
        return mIsCapturing;
    }

    /**
     * Returns true when preview is already running, and false when no camera id is set, camera
     * permission is missing, the stored camera_is_freezed preference is true, or opening,
     * configuring or starting preview fails. Each failure after opening releases the camera and
     * nulls mCamera, so the next call opens it again.
     */
    @Override
    public boolean startCapture() {
        if (this.mCameraId == null) {
            return false;
        }

        ZMLog.i(TAG, "startCapture: begin, cameraId: %s", mCameraId);
        if (!PermissionHelper.hasPermission(SDKApplication.getInstance(), Manifest.permission.CAMERA)) {
            ZMLog.i(TAG, "startCapture: no permission, cameraId: %s", ZmStringUtils.safeString(this.mCameraId));
            return false;
        }

        synchronized (mLockCamera) {
            if (this.mCamera != null && this.mIsCapturing) {
                return true;
            }

            // If we already have an instance of the camera then no need to do anything
            if (this.mCamera == null) {
                if (PreferenceUtil.readBooleanValue("camera_is_freezed", false)) {
                    return false;
                }

                try {
                    // mCameraId is parsed as an integer index; a non-numeric id is caught here and
                    // reported as an open failure.
                    this.mCamera = Camera.open(Integer.parseInt(this.mCameraId));
                } catch (Exception e) {
                    ZMLog.w(TAG, e, "startCapture: open camera %s failed!", this.mCameraId);
                    return false;
                }
            }

            if (this.mCamera == null) {
                return false;
            }

            if (mCaptureVideoFormat != null) {
                ZMLog.i(TAG, "startCapture: format:%d, width:%d, height:%d",
                        NydusUtil.nydusVideoType2ImageFormat(mCaptureVideoFormat.videoType), mCaptureVideoFormat.width,
                        mCaptureVideoFormat.height);
            }

            // Camera errors are acted on only while the application is not in the foreground.
            this.mCamera.setErrorCallback(new ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    if (!SDKApplication.getInstance().isAtFront()) {
                        onErrorInBackground();
                    }
                }
            });

            // get parameters
            Parameters parameters = null;
            try {
                parameters = this.mCamera.getParameters();
                if (parameters != null) {
                    initParam(parameters);
                }
                // Zoom is reset to 0 on every start, and the helper is told whether zoom is
                // supported.
                if (parameters.isZoomSupported()) {
                    parameters.setZoom(0);
                    mCameraHandleZoomV1.updateCameraParameters(parameters, true);
                } else {
                    mCameraHandleZoomV1.updateCameraParameters(parameters, false);
                }
            } catch (Exception e) {
                ZMLog.e(TAG, e, "Camera.getParameters() failed");
                this.mCamera.release();
                this.mCamera = null;
                return false;
            }

            // set params to camera

            if (mCaptureVideoFormat != null) {
                // Computed before the preview format and size are changed, from the width and
                // height in mCaptureVideoFormat; when they are zero no picture size is set.
                Point p = getPictureSize();
                // A non-zero videoType means a format was requested and is applied as is; zero
                // means none was, so the default type is stored back and the camera's own preview
                // size and 30 fps are recorded.
                if (mCaptureVideoFormat.videoType != 0) {
                    parameters.setPreviewFormat(NydusUtil.nydusVideoType2ImageFormat(mCaptureVideoFormat.videoType));
                    parameters.setPreviewSize(mCaptureVideoFormat.width, mCaptureVideoFormat.height);
                    if (p != null) {
                        parameters.setPictureSize(p.x, p.y);
                        parameters.setPictureFormat(ImageFormat.JPEG);
                    }
                } else {
                    mCaptureVideoFormat.videoType = CameraMgrV1.DEFAULT_VIDEO_TYPE;
                    // Set default to NV21.
                    try {
                        parameters.setPreviewFormat(NydusUtil.nydusVideoType2ImageFormat(CameraMgrV1.DEFAULT_VIDEO_TYPE));
                        if (p != null) {
                            parameters.setPictureSize(p.x, p.y);
                            parameters.setPictureFormat(ImageFormat.JPEG);
                        }
                    } catch (Exception e) {
                        ZMLog.e(TAG, e, "setPreviewFormat to NV21 failed");
                        this.mCamera.release();
                        this.mCamera = null;
                        return false;
                    }
                    // The preview size is read back because, with no requested size, whatever size
                    // the camera already holds becomes the capture format.
                    Size size = parameters.getPreviewSize();
                    if (size == null) {
                        this.mCamera.release();
                        this.mCamera = null;
                        return false;
                    }
                    mCaptureVideoFormat.width = size.width;
                    mCaptureVideoFormat.height = size.height;
                    mCaptureVideoFormat.fps = 30.f;
                }
            }

            // set focus mode
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                String curFocusMode = parameters.getFocusMode();
                ZMLog.d(TAG, "setParameters: curFocusMode=%s", curFocusMode);

                // Continuous picture focus is preferred over continuous video focus; when neither
                // is listed the camera's current focus mode is kept.
                if (focusModes.indexOf(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) >= 0) {
                    parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    ZMLog.d(TAG, "setParameters: change focusMode to %s",
                            Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.indexOf(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) >= 0) {
                    parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    ZMLog.d(TAG, "setParameters: change focusMode to %s",
                            Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }

            try {
                // The torch is set on when the base class asks for it, otherwise switched off when
                // flash is supported, and left alone on cameras without flash.
                if (isNeedTurnOnFlashLight()) {
                    parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                } else if (isSupportFlashlight()) {
                    parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                }
                this.mCamera.setParameters(parameters);
            } catch (Exception e) {
                ZMLog.e(TAG, e, "setParameters: failed. mCameraId: %s", this.mCameraId);
                this.mCamera.release();
                this.mCamera = null;
                return false;
            }

            // allocate buffers
            byte[] buff = newCallbackBuffer(parameters);
            if (null != buff) {
                this.mCamera.addCallbackBuffer(buff);
                mCurBuffSize = buff.length;
            }

            byte[] buff2 = newCallbackBuffer(parameters);
            if (null != buff2) {
                this.mCamera.addCallbackBuffer(buff2);
            }
            this.mCamera.setPreviewCallbackWithBuffer(this);
            // A failure to attach a preview surface is only logged, and startPreview is still
            // tried below.
            try {
                if (sdkUserSurfaceHolder != null) {
                    this.mCamera.setPreviewDisplay(sdkUserSurfaceHolder);
                } else {
                    // No preview surface given: use a dummy surface texture so preview frames are still delivered
                    if (mDummySurfaceTexture == null) {
                        mDummySurfaceTexture = new SurfaceTexture(0);
                    }
                    this.mCamera.setPreviewTexture(mDummySurfaceTexture);
                }
            } catch (Exception e) {
                ZMLog.e(TAG, e, "startCapture: setPreviewDisplay failed!");
                mDummySurfaceTexture = null;
            }

            try {
                this.mCamera.startPreview();
            } catch (Exception e) {
                ZMLog.e(TAG, e, "startCapture: failed. mCameraId: %s", this.mCameraId);
                this.mCamera.setPreviewCallback(null);
                this.mCamera.release();
                this.mCamera = null;
                return false;
            }

            this.mIsCapturing = true;
        }
        ZMLog.i(TAG, "startCapture: end");
        return true;
    }

    /**
     * Starts the first of at most two attempts; the picture arrives through onPictureTaken only
     * when decoding succeeds.
     */
    @Override
    public void takePicture() {
        doTakePicture(true);
    }

    @Override
    public boolean turnOnOrOffFlashlight(boolean turnOn) {
        if (mCamera == null || mCaptureVideoFormat == null || !isCapturing()) {
            return false;
        }
        if (!mCameraParams.isSupportFlashTorch()) {
            return false;
        }
        try {
            Parameters parameters = mCamera.getParameters();
            if (parameters == null) {
                return false;
            }

            if (!turnOn && Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            } else if (turnOn) {
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            }
            mCamera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "turnOnOrOffFlashlight");
        }
        return false;
    }

    @Override
    public boolean isFlashlightOn() {
        if (mCamera == null || mCaptureVideoFormat == null
                || !isCapturing()) {
            return false;
        }
        if (!mCameraParams.isSupportFlashTorch()) {
            return false;
        }
        try {
            Parameters parameters;
            parameters = mCamera.getParameters();
            if (parameters == null)
                return false;

            if (Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                return true;
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "isFlashlightOn");
        }
        return false;
    }

    @Nullable
    @Override
    public Point getPictureSize() {
        if (mCamera == null || mCaptureVideoFormat == null || mCaptureVideoFormat.width == 0 || mCaptureVideoFormat.height == 0) {
            return null;
        }
        ZMLog.d(TAG, "getPictureSize mCaptureVideoFormat width=%d height=%d", mCaptureVideoFormat.width, mCaptureVideoFormat.height);
        Point preferPictureSize = new Point(0, 0);
        float minDiff = Float.MAX_VALUE;
        boolean hasPreferPictureSize = false;
        try {
            Parameters parameters = mCamera.getParameters();
            List<Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            if (ZmCollectionsUtils.isCollectionEmpty(supportedPictureSizes)) {
                return null;
            }

            final Point sizeMin = new Point();
            final Point sizeMax = new Point();
            Point[] range = new Point[]{sizeMin, sizeMax};
            float targetRatio = ZMCameraMgr.computePictureSizeRange(mCaptureVideoFormat.width, mCaptureVideoFormat.height, range);
            List<Point> preferPictureSizes = new ArrayList<>();
            for (Size size : supportedPictureSizes) {
                if (size == null) {
                    continue;
                }
                ZMLog.d(TAG, "getPictureSize size width=%d height=%d", size.width, size.height);
                if (size.width >= mCaptureVideoFormat.width && size.height >= mCaptureVideoFormat.height) {
                    if (size.width * mCaptureVideoFormat.height == size.height * mCaptureVideoFormat.width) {
                        preferPictureSizes.add(new Point(size.width, size.height));
                    }

                    // Checked after the add, so once two exact-ratio sizes have been collected the
                    // ratio-distance fallback stops updating.
                    if (preferPictureSizes.size() <= 1) {
                        if (size.width < sizeMin.x || size.height < sizeMin.y
                                || size.width > sizeMax.x || size.height > sizeMax.y) {
                            continue;
                        }
                        float diff = Math.abs(size.width * 1.0f / size.height - targetRatio);
                        if (diff < minDiff) {
                            minDiff = diff;
                            preferPictureSize.x = size.width;
                            preferPictureSize.y = size.height;
                            hasPreferPictureSize = true;
                        }
                    }
                }
            }
            // The fallback flag is kept when ZMCameraMgr.computePictureSize reports no choice from
            // the exact-ratio list.
            hasPreferPictureSize = ZMCameraMgr.computePictureSize(mCaptureVideoFormat.width, mCaptureVideoFormat.height, preferPictureSize, preferPictureSizes)
                    || hasPreferPictureSize;
            ZMLog.d(TAG, "getPictureSize result width=%d height=%d mCaptureVideoFormat width=%d height=%d hasPreferPictureSize=%b", preferPictureSize.x, preferPictureSize.y, mCaptureVideoFormat.width, mCaptureVideoFormat.height, hasPreferPictureSize);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "getPictureSize ");
            return null;
        }
        if (!hasPreferPictureSize) {
            return null;
        }
        return preferPictureSize;
    }

    @Override
    public boolean stopCapture() {
        ZMLog.i(TAG, "stopCapture: begin");
        // Pending picture watchdogs are removed so that a late one cannot restart the camera after
        // it has been stopped.
        mHandler.removeCallbacks(mTakePictureRetryRunnable);
        mHandler.removeCallbacks(mTakePictureRebootRunnable);
        mCameraHandleZoomV1.updateCameraParameters(null, false);
        synchronized (mLockCamera) {
            if (this.mIsCapturing == false) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCameraClose();
                    }
                }, 200);
                return true;
            }

            if (this.mCamera != null) {
                long t1 = System.currentTimeMillis();
                try {
                    if (this.mIsCapturing) {
                        this.mCamera.setPreviewCallback(null);
                        this.mCamera.stopPreview();
                    }
                    // mCamera is nulled below even when stopping or releasing throws, so the next
                    // start always opens a new instance.
                    this.mCamera.release();
                } catch (Exception e) {
                    ZMLog.w(TAG, e, "stopCapture exception");
                }
                this.mCamera = null;
                long t2 = System.currentTimeMillis();
                ZMLog.i(TAG, "stopCapture, timeUsed=%d", t2 - t1);
            }
            this.mIsCapturing = false;
        }

        ZMLog.i(TAG, "stopCapture: end");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCameraClose();
            }
        }, 200);
        return true;
    }

    @Override
    public boolean handleZoom(boolean isZoomIn, int step) {
        if (mCamera == null) {
            return false;
        }

        if (mCameraHandleZoomV1.handleZoom(isZoomIn, step)) {
            Parameters parameters = mCameraHandleZoomV1.getZoomParameters();
            if (parameters != null) {
                try {
                    Parameters current = mCamera.getParameters();
                    current.setZoom(parameters.getZoom());
                    mCamera.setParameters(current);
                } catch (Exception e) {
                    ZMLog.e(TAG, "handleZoom exception");
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public int getMaxZoom() {
        return mCameraHandleZoomV1.getMaxZoom();
    }

    @Override
    public boolean isZoomSupported() {
        return mCameraHandleZoomV1.isZoomSupported() && isCapturing();
    }

    @Nullable
    @Override
    public VideoFormat getOutputVideoFormat() {
        if (this.mCaptureVideoFormat == null) {
            synchronized (mLockCamera) {
                if (this.mCamera != null) {
                    Parameters parameters;
                    Size size;
                    try {
                        parameters = this.mCamera.getParameters();
                        size = parameters.getPreviewSize();
                    } catch (Exception e) {
                        ZMLog.e(TAG, "getOutputVideoFormat exception");
                        return null;
                    }

                    this.mCaptureVideoFormat = new VideoFormat();
                    this.mCaptureVideoFormat.videoType = NydusUtil.imageFormat2NydusVideoType(parameters.getPreviewFormat());
                    this.mCaptureVideoFormat.width = size.width;
                    this.mCaptureVideoFormat.height = size.height;
                    this.mCaptureVideoFormat.fps = parameters.getPreviewFrameRate();
                }
            }
        }
        return this.mCaptureVideoFormat;
    }

    @Override
    public void restartPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.startPreview();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "startCapture: failed. mCameraId: %s", this.mCameraId);
            this.mCamera.setPreviewCallback(null);
            this.mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (mLockCamera) {
            if (!this.mIsCapturing || this.mCamera == null || data == null || data.length != mCurBuffSize) {
                return;
            }
            try {
                // Called while already holding mLockCamera; Java monitors are reentrant, so the
                // nested synchronized block in getOutputVideoFormat does not block.
                VideoFormat inf = getOutputVideoFormat();
                if (this.mCaptureListener != null) {
                    this.mCaptureListener.onFrameCaptured(data, inf);
                }
            } catch (Exception e) {
                // Listener exceptions are caught so the buffer below is still handed back to the
                // camera.
                ZMLog.e(TAG, e, "onPreviewFrame: frame listener failed");
            }
            // The same array is queued again; with buffered callbacks the camera can only deliver
            // frames into buffers it has been given.
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public boolean setSDKSurfaceHolder(SurfaceHolder surfaceHolder) {
        sdkUserSurfaceHolder = surfaceHolder;
        return true;
    }
}

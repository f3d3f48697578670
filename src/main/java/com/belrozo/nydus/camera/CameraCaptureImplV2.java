/*
 * Drives one camera through the camera2 API and feeds its frames to a capture listener, either as
 * a repeating video stream or as a single JPEG still. startCapture checks permission, reads camera
 * features into mCameraParams and calls openCamera, which opens the device on a background
 * HandlerThread and blocks on mCameraStateLock until the callbacks settle mState to STATE_STARTED,
 * STATE_EVICTED or STATE_STOPPED. Once the device is open, doStartCapture builds an ImageReader, a
 * request builder and a capture session. The session callback then submits the request and marks
 * the state started, after which images pass through ImageReaderListener to the listener.
 * doStopCapture releases the reader, session, device and thread, and stopCapture, restartPreview
 * and takePicture reuse these steps.
 */
package com.belrozo.nydus.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.VideoFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.ConfDataHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.utils.ZmStringUtils;
import us.zoom.video_sdk.PermissionHelper;

/**
 * State machine over mState. startCapture moves it to STATE_OPENING, a configured session moves it
 * to STATE_STARTED, and failure or stop paths return it to STATE_STOPPED. A disconnect moves it to
 * STATE_EVICTED until stopCapture clears it. Each change made by changeCameraStateAndNotify wakes
 * the threads waiting on mCameraStateLock.
 */
class CameraCaptureImplV2 extends AbsCameraCapture {
    private static final String TAG = "CameraCaptureImplV2";
    private static final int STATE_STOPPED = 0; // The CameraDevice instance is closed.
    private static final int STATE_OPENING = 1; // Camera is not opened. Become this state when startCapture.
    private static final int STATE_STARTED = 2; // Start capture successfully.
    private static final int STATE_EVICTED = 3; // Camera.onDisconnect
    /**
     * Guards mState and is the monitor that startCapture, openCamera and stopCapture wait on. It
     * is also held while frames are acquired, so an image is only taken while the state is
     * STATE_STARTED.
     */
    @NonNull
    private final Object mCameraStateLock = new Object();
    /**
     * Written from camera callbacks on the background thread and read by caller threads. Changes
     * through changeCameraStateAndNotify happen under the lock; reads in isCapturing and in the
     * device callbacks do not take it.
     */
    int mState = STATE_STOPPED;

    /**
     * Set in onOpened and cleared by doStopCapture, onDisconnected and onError. doStartCapture
     * returns -4 while it is null.
     */
    @Nullable
    CameraDevice mCameraDevice;
    /**
     * Created by openCamera through startBackgroundThread and ended by stopBackgroundThread.
     * Device, availability and image callbacks are delivered on its handler.
     */
    @Nullable
    private HandlerThread mBackgroundThread;
    @Nullable
    private Handler mBackgroundHandler;

    /**
     * ImageFormat constant derived from the video type in startCapture. It is the reader format
     * for video and feeds the mCaptureFrameSize computation.
     */
    private int mCaptureFormat = 0;
    @Nullable
    private ImageReader mImageReader;

    /**
     * Rebuilt by each doStartCapture with the reader surface as its target. Later changes such as
     * the zoom crop or the flash mode are set on it and resubmitted as a new request.
     */
    @Nullable
    private CaptureRequest.Builder mPreviewRequestBuilder = null;
    /**
     * Assigned in onConfigured. Several paths null it after abortCaptures, or after the device
     * that owned it was closed.
     */
    @Nullable
    private CameraCaptureSession mCaptureSession = null;
    /**
     * Byte size of one frame for the requested width, height and mCaptureFormat, passed with every
     * video frame to the listener.
     */
    private int mCaptureFrameSize = 0;


    /**
     * Holds zoom state. It receives the camera characteristics after openCamera and null on
     * stopCapture, and it supplies the crop rectangle that setZoomRect applies.
     */
    @NonNull
    private CameraHandleZoomV2 mCameraHandleZoomV2 = new CameraHandleZoomV2();

    /**
     * These callbacks arrive on mBackgroundHandler because openCamera passes that handler to
     * CameraManager.openCamera.
     */
    @NonNull
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // The device must be stored before doStartCapture, which uses it to build both the
            // request and the session.
            mCameraDevice = cameraDevice;
            VideoFormat videoFormat = mCaptureVideoFormat;
            if (videoFormat != null) {
                // A negative result means no session was requested, so no session callback will
                // ever move the state. Setting it here ends openCamera's wait instead of leaving
                // it blocked. STATE_EVICTED is left alone because a disconnect has already woken
                // the waiters.
                if (doStartCapture(videoFormat, false) < 0) {
                    doStopCapture();
                    if (mState != STATE_EVICTED) {
                        changeCameraStateAndNotify(STATE_STOPPED);
                    }
                    ZMLog.e(TAG, "Camera startCapture failed!");
                }
            }
        }

        @Override
        public void onClosed(@NonNull CameraDevice cameraDevice) {
            super.onClosed(cameraDevice);
            // onCameraClose is posted on mHandler with a 200 ms delay rather than run on the
            // camera thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onCameraClose();
                }
            }, 200);
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            // A disconnect after stopCapture is ignored. STATE_EVICTED wakes every waiter on the
            // lock. stopCapture later releases the reader and thread and turns it into
            // STATE_STOPPED; the device is already closed here.
            if (mState != STATE_STOPPED) {
                ZMLog.w(TAG, "Camera device disconneted");

                // Closing here and nulling the field means the later doStopCapture from
                // stopCapture skips the device close.
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                }
                // When the application is not in the foreground, the loss is reported through
                // onErrorInBackground before the state changes.
                boolean isAtFront = SDKApplication.getInstance().isAtFront();
                if (!isAtFront) {
                   onErrorInBackground();
                }
                changeCameraStateAndNotify(STATE_EVICTED);
            }
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            // After an eviction the device is already closed and the state is waiting for
            // stopCapture, so later errors are ignored.
            if (mState == STATE_EVICTED) {
                return;
            }

            ZMLog.w(TAG, "Camera device error %d", error);
            // close may throw IllegalStateException, which is only logged. The field is cleared on
            // every path, and any other throwable is rethrown after clearing.
            if (mCameraDevice != null) {
                try {
                    mCameraDevice.close();
                    mCameraDevice = null;
                } catch (IllegalStateException e) {
                    String msg = ZmStringUtils.safeString(e.getMessage());
                    ZMLog.e(TAG, "close camera exception %s", msg);
                    mCameraDevice = null;
                } catch (Throwable th) {
                    mCameraDevice = null;
                    throw th;
                }
            }
            // The device and its session are closed; release the reader and thread too.
            mCaptureSession = null;
            // doStopCapture finds the device null and releases the reader and the background
            // thread. STATE_STOPPED then wakes any waiter in openCamera or stopCapture.
            doStopCapture();
            changeCameraStateAndNotify(STATE_STOPPED);
        }
    };

    /**
     * Registered on each openCamera and removed in stopCapture; it only logs when a camera becomes
     * unavailable.
     */
    @NonNull
    private CameraManager.AvailabilityCallback mAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            super.onCameraAvailable(cameraId);
        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            super.onCameraUnavailable(cameraId);
            ZMLog.e(TAG, "onCameraUnavailable!");
        }
    };

    /**
     * Receives images from mImageReader on the background handler. isTakePicture chooses between
     * forwarding video frames to the capture listener and decoding one JPEG still.
     */
    public class ImageReaderListener implements ImageReader.OnImageAvailableListener {
        private boolean isTakePicture;

        public ImageReaderListener(boolean isTakePicture) {
            this.isTakePicture = isTakePicture;
        }

        private int debugLogCount = 0;
        private boolean debugLogFlag = false;

        /**
         * Acquires an image only while mState is STATE_STARTED, checked under the lock. The
         * finally block closes whatever was acquired on every return path, including after
         * processImage. acquireLatestImage drops older queued images, so only the newest frame is
         * handled.
         */
        private void processImageReader(@Nullable ImageReader imageReader) {
            Image image = null;
            try {
                if (isTakePicture) {
                    if (imageReader != null) {
                        synchronized (mCameraStateLock) {
                            if (mState == STATE_STARTED) {
                                image = imageReader.acquireLatestImage();
                            }
                        }
                    }
                } else {
                    if (imageReader != null) {
                        synchronized (mCameraStateLock) {
                            if (mState == STATE_STARTED) {
                                image = imageReader.acquireLatestImage();
                            }
                        }
                    }
                }
                if (isTakePicture) {
                    if (image != null) {
                        image.toString();
                    }
                }
                // A null image covers both an empty reader and a state other than STATE_STARTED.
                if (image == null) {
                    ZMLog.i(TAG, "processImageReader image is null");
                    return;
                }
                // Format mismatches are only logged, and the frame is still delivered.
                if (!isTakePicture) {
                    if (image.getFormat() != mCaptureFormat) {
                        ZMLog.i(TAG, "processImageReader format is wrong");
                    }
                }
                if (isTakePicture) {
                    if (image.getFormat() != ImageFormat.JPEG) {
                        ZMLog.i(TAG, "processImageReader format1 is wrong");
                    }
                }
                // Unlike the format checks, a size mismatch drops the image; it is still closed in
                // finally.
                if (imageReader.getWidth() != image.getWidth() || imageReader.getHeight() != image.getHeight()) {
                    ZMLog.i(TAG, "processImageReader size is wrong");
                    return;
                }
                // The state, listener and format are checked again under the lock because a stop
                // may have run since the image was acquired.
                synchronized (mCameraStateLock) {
                    if (!isCapturing() || mCaptureListener == null || mCaptureVideoFormat == null) {
                        ZMLog.i(TAG, "processImageReader is not in capturing");
                        return;
                    }
                    if (image.getWidth() > 0 && image.getHeight() > 0) {
                        if (!isTakePicture) {
                            // The listener receives the Image itself, which is closed as soon as
                            // this call returns, so the listener must copy what it needs during
                            // the call.
                            mCaptureListener.onImageFrameCapture(mCaptureVideoFormat, mCaptureVideoFormat.videoType,
                                    mCaptureFrameSize, image);
                        } else {
                            // The still is decoded to a Bitmap and handed to onPictureTaken, and
                            // the image is closed in finally after the return.
                            processImage(image);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the listener, is logged, and the image is
                // still closed.
                ZMLog.e(TAG, "acquireLastest Image");
            } finally {
                if (image != null) {
                    try {
                        image.close();
                    } catch (IllegalStateException e) {
                        ZMLog.e(TAG, e, "close Image");
                    }
                }

            }
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            processImageReader(imageReader);
            if (isTakePicture) {
                onTakePictureFailure("share success");
            }
        }
    }


    /**
     * Decodes the JPEG data of the image and passes the bitmap to onPictureTaken.
     * @param image
     * @return always false
     */
    private boolean processImage(@NonNull final Image image) {
        try {
            Image.Plane[] planes = image.getPlanes();
            if(planes == null) {
                return false;
            }
            if(planes.length == 0) {
                return false;
            }
            // A JPEG image carries its whole compressed stream in its single first plane.
            ByteBuffer buffer =  planes[0].getBuffer();
            if (buffer == null) {
                return false;
            }
            // rewind moves the position to zero so that get reads from the start. The array is
            // sized by capacity, so the entire buffer is copied and BitmapFactory decodes the JPEG
            // from it.
            buffer.rewind();
            byte[] data = new byte[buffer.capacity()];
            buffer.get(data);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // null means the bytes could not be decoded, and onPictureTaken is not called.
            if (bitmap == null) {
                return false;
            }

            onPictureTaken(bitmap);

        } catch (Exception e) {
            ZMLog.e(TAG, e, "processImage");
        }
        return false;

    }

    /**
     * Session callbacks for the session built in doStartCapture. They set the state that
     * openCamera waits for.
     */
    public class CaptureSessionListener extends CameraCaptureSession.StateCallback {
        private boolean isTakePicture;

        public CaptureSessionListener(boolean isTakePicture) {
            this.isTakePicture = isTakePicture;
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
            // Stored first because createCaptureRequest returns false while mCaptureSession is
            // null.
            mCaptureSession = cameraCaptureSession;
            // For video this starts the repeating request; for a still it submits one capture.
            // Success moves the state to STATE_STARTED, which ends openCamera's wait with true.
            if (createCaptureRequest(isTakePicture)) {
                changeCameraStateAndNotify(STATE_STARTED);
            } else {
                // A failed still only reports the failure and leaves the device open, while a
                // failed video start releases everything. Both then set STATE_STOPPED.
                if (isTakePicture) {
                    onTakePictureFailure("onConfigured error");
                } else {
                    doStopCapture();
                }
                changeCameraStateAndNotify(STATE_STOPPED);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
            ZMLog.e(TAG, "onConfigureFailed");
            if (isTakePicture) {
                onTakePictureFailure("onConfigureFailed");
            } else {
                doStopCapture();
            }
            // An evicted state is kept so that stopCapture can still see STATE_EVICTED and release
            // the rest.
            if (mState != STATE_EVICTED) {
                changeCameraStateAndNotify(STATE_STOPPED);
            }
        }
    }

    /**
     * Writes the crop region into the shared builder and resubmits it as the repeating request. A
     * null rect changes nothing, and without a session createCaptureRequest returns before
     * submitting.
     */
    private void setZoomRect(@Nullable Rect rect) {
        if (rect == null) {
            return;
        }
        CaptureRequest.Builder currentRequestBuilder = mPreviewRequestBuilder;
        if (currentRequestBuilder != null) {
            currentRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);
        }
        createCaptureRequest(false);
    }

    /**
     * True only after both onOpened and doStartCapture have run. openCamera passes it to the zoom
     * handler together with the characteristics.
     */
    private boolean isSupported() {
        return (mCameraDevice != null && mPreviewRequestBuilder != null);
    }

    /**
     * Tries to open a {@link CameraDevice}. The result is listened by `mStateCallback`.
     */
    private boolean openCamera(boolean isResumeCapture) {
        final CameraManager cameraManager = CameraMgrV2.getCameraManager();
        if (cameraManager == null || mCameraId == null) {
            return false;
        }

        ZMLog.e(TAG, "open camera isResumeCapture: %b", isResumeCapture);
        // The thread must exist before the callbacks are registered, because its handler receives
        // them. If opening throws, the thread is stopped again below.
        startBackgroundThread();
        cameraManager.registerAvailabilityCallback(mAvailabilityCallback, mBackgroundHandler);
        try {
            // openCamera returns at once. The state callback then runs doStartCapture on the
            // background thread while this thread waits.
            cameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
            synchronized (mCameraStateLock) {
                // Waits until the open settles: STATE_STARTED after a configured session,
                // STATE_STOPPED after a failure, or STATE_EVICTED after a disconnect. Interrupts
                // are logged and the wait continues.
                while (mState != STATE_STARTED && mState != STATE_EVICTED && mState != STATE_STOPPED) {
                    try {
                        mCameraStateLock.wait();
                    } catch (InterruptedException ex) {
                        // Ignore InterruptedException.
                        ZMLog.w(TAG, "startCaptures interrupted exception!");
                    }
                }
                //update camera characteristic
                mCameraHandleZoomV2.updateCameraCharacteristic(CameraMgrV2.getCharacteristics(mCameraId),
                        isSupported());

                // Only STATE_STARTED counts as success. The characteristics are passed to the zoom
                // handler whatever the outcome, and the thread is left for doStopCapture to stop.
                return mState == STATE_STARTED;
            }
        } catch (CameraAccessException e) {
            // With isResumeCapture false, the state returns to STATE_STOPPED so that a later
            // startCapture does not keep waiting on STATE_OPENING. A resumed capture leaves the
            // state unchanged.
            if (!isResumeCapture) {
                changeCameraStateAndNotify(STATE_STOPPED);
            }
            String errMsg = e.toString();
            ZMLog.e(TAG, "open camera error: %s", errMsg);
        } catch (SecurityException e) {
            if (!isResumeCapture) {
                changeCameraStateAndNotify(STATE_STOPPED);
            }
            String errMsg = e.toString();
            ZMLog.e(TAG, "open camera error: %s", errMsg);
        } catch (IllegalArgumentException e) {
            String errMsg = e.toString();
            ZMLog.e(TAG, "open camera error: %s", errMsg);
            if (!isResumeCapture) {
                changeCameraStateAndNotify(STATE_STOPPED);
            }
        }
        // Reached only when opening threw; the thread started above is ended here.
        stopBackgroundThread();
        return false;
    }

    /**
     * Builds a request from mPreviewRequestBuilder and submits it on mCaptureSession. Video gets a
     * repeating request, which replaces any earlier one, and a still gets a single capture.
     * Returns false only when there is no session or the submission throws; a null builder still
     * yields true.
     */
    private boolean createCaptureRequest(boolean isTakePicture) {
        if (mCaptureSession == null) {
            return false;
        }
        try {
            if (!isTakePicture) {
                if (mPreviewRequestBuilder != null) {
                    CaptureRequest captureRequest = mPreviewRequestBuilder.build();
                    mCaptureSession.setRepeatingRequest(captureRequest, null, mBackgroundHandler);
                }
            } else {
                if (mPreviewRequestBuilder != null) {
                    CaptureRequest captureRequest = mPreviewRequestBuilder.build();
                    mCaptureSession.capture(captureRequest, null, mBackgroundHandler);
                }
            }
        } catch (Exception e) {
            String errMsg = e.toString();
            ZMLog.e(TAG, "setRepeatingRequest error: %s", errMsg);
            return false;
        }
        return true;
    }

    /**
     * Changes mState, and synchronize on mCameraStateLock to notify any thread waiting for this `mState`.
     */
    final void changeCameraStateAndNotify(int newState) {
        // Used from camera callbacks and caller threads alike. stopCapture writes mState directly
        // instead, because it already holds the lock.
        synchronized (mCameraStateLock) {
            mState = newState;
            mCameraStateLock.notifyAll();
        }
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraBackground");
        try {
            mBackgroundThread.start();
        } catch (IllegalThreadStateException ex) {
            String errMsg = ex.toString();
            ZMLog.e(TAG, "startBackgroundThread error: %s", errMsg);
        }
        // getLooper blocks until the new thread has prepared its looper, so the handler is ready
        // for the openCamera calls that follow.
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        if(mBackgroundThread != null) {
            // quitSafely lets messages that are already due run before the looper ends. Both
            // fields are cleared, and a call while no thread exists does nothing, so doStopCapture
            // can call this repeatedly.
            mBackgroundThread.quitSafely();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
    }

    /**
     * Start video capture. the video format is nydus video type.
     * @param videoFormat
     * @param isTakePicture
     * @return 0 if success, other still failure!
     */
    final int doStartCapture(@NonNull VideoFormat videoFormat, boolean isTakePicture) {

        ZMLog.i(TAG, "doStartCapture: format:%d, width:%d, height:%d", mCaptureFormat, videoFormat.width, videoFormat.height);
        // -4 marks a missing device, and -1 marks a request or session error.
        if (mCameraDevice == null) {
            if (isTakePicture) {
                onTakePictureFailure("doStartCapture mCameraDevice is null");
            }
            return -4;
        }

        // Computed from the video size even when taking a still.
        mCaptureFrameSize = NydusUtil.getFrameBufferSize(videoFormat.width, videoFormat.height, mCaptureFormat);
        //set the camera format
        if (isTakePicture) {
            Point pictureSize = getPictureSize();

            if (pictureSize != null) {
                mImageReader = ImageReader.newInstance(pictureSize.x, pictureSize.y, ImageFormat.JPEG, 1);
            } else {
                ZMLog.e(TAG, "doStartCapture there is no picture size");
                mImageReader = ImageReader.newInstance(videoFormat.width, videoFormat.height, ImageFormat.JPEG, 1);
            }
        } else {
            mImageReader = ImageReader.newInstance(videoFormat.width, videoFormat.height, mCaptureFormat, 2);

        }

        // The listener is bound to one mode, so each switch between video and still creates a new
        // reader and a new listener.
        ImageReaderListener onImageAvailableListener = new ImageReaderListener(isTakePicture);

        try {
            if (mImageReader != null) {
                // Images arrive on the background handler, the same thread that runs the device
                // callbacks. The request template then follows the mode: still capture or record.
                mImageReader.setOnImageAvailableListener(onImageAvailableListener, mBackgroundHandler);
            }

            // We set up a CaptureRequest.Builder with the output Surface.
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(isTakePicture ?
                    CameraDevice.TEMPLATE_STILL_CAPTURE : CameraDevice.TEMPLATE_RECORD);
        } catch (CameraAccessException e) {
            String errMsg = e.toString();
            ZMLog.e(TAG, "createCaptureRequest error: %s", errMsg);
            if (isTakePicture) {
                onTakePictureFailure("doStartCapture exception is " + errMsg);
            }
            // On these early returns the new reader stays in mImageReader until a later stop,
            // restart or picture closes it.
            return -1;
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            String errMsg = e.toString();
            ZMLog.e(TAG, "createCaptureRequest error: %s", errMsg);
            if (isTakePicture) {
                onTakePictureFailure("doStartCapture exception is " + errMsg);
            }
            return -1;
        }

        // The reader surface is the only request target and, below, the only session surface, so
        // every frame goes to ImageReaderListener.
        mPreviewRequestBuilder.addTarget(mImageReader.getSurface());

        // Auto exposure is turned on and left unlocked in both modes.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);

        //set af mode
        if (mCameraParams.isSupportContinuousVideoMode()) {
            // The feature flags read here were filled by initParam from the camera
            // characteristics.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        }
        //set stabilization mode
        if (mCameraParams.isHasOpticalStabilizationMode()) {
            // Optical and software stabilization are exclusive: the chosen one is turned on and
            // the other off. initOpticalStabilization sets at most one of the two flags and
            // prefers optical.
            mPreviewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        } else if (mCameraParams.isHasSoftWareStabilizationMode()){
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            mPreviewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        }

        //open flashlight
        if (isNeedTurnOnFlashLight()) {
            // Torch is requested only when isNeedTurnOnFlashLight says so. Otherwise the flash is
            // set off only on a camera that supports one, so other cameras get no FLASH_MODE key.
            mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else if (isSupportFlashlight()) {
            mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }

        // Stills skip the frame-rate range and keep the still template's default; video asks
        // CameraMgrV2 for a range suited to this camera.
        if (!isTakePicture) {
            //set fps
            Range<Integer> fpsRange = CameraMgrV2.getSuitableFPSRange(String.valueOf(mCameraId), 30, 1);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }

        // A single surface, matching the single request target above.
        final List<Surface> surfaceList = new ArrayList<>(1);
        surfaceList.add(mImageReader.getSurface());
        CaptureSessionListener captureSessionListener = new CaptureSessionListener(isTakePicture);
        try {
            // A null handler makes the session callbacks use the calling thread's looper; when
            // called from onOpened, that is the background thread.
            mCameraDevice.createCaptureSession(surfaceList, captureSessionListener, null);
            // 0 only means the session was requested; success or failure is decided later in
            // CaptureSessionListener.
            return 0;
        } catch (CameraAccessException e) {
            String errMsg = e.toString();
            ZMLog.e(TAG, "createCaptureSession error: %s", errMsg);
            if (isTakePicture) {
                onTakePictureFailure("doStartCapture exception is " + e.toString());
            }
        } catch (IllegalArgumentException | SecurityException e) {
            String errMsg = e.toString();
            ZMLog.e(TAG, "createCaptureSession error: %s", errMsg);
            if (isTakePicture) {
                onTakePictureFailure("doStartCapture exception is " + e.toString());
            }
        }

        return -1;
    }

    /**
     *
     * Stop capture.
     * @return 0 if success, other still failure!
     */
    final int doStopCapture() {
        // Each resource is checked for null before release, so repeated calls do nothing further.
        // If any step throws, -1 is returned before stopBackgroundThread runs.
        try {
            // The image listener is detached first so that no image callback uses the reader while
            // it is being closed.
            if (mImageReader != null) {
                mImageReader.setOnImageAvailableListener(null, null);
            }

            ZMLog.i(TAG, "doStopCapture abortCaptures");
            if (mCaptureSession != null) {
                // abortCaptures discards pending and repeating requests; closing the device below
                // also closes the session.
                mCaptureSession.abortCaptures();
                mCaptureSession = null;
            }
            ZMLog.i(TAG, "doStopCapture abortCaptures end");

            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }

            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        } catch (Exception e) {
            String errMsg = e.toString();
            ZMLog.e(TAG, "doStopCapture error: %s", errMsg);
            return -1;
        }
        stopBackgroundThread();
        ZMLog.i(TAG, "doStopCapture end");
        return 0;
    }

    /**
     * Clears the feature flags and refills them from the characteristics of mCameraId. These flags
     * steer doStartCapture, takePicture and the flashlight methods.
     */
    private void initParam() {
        //init
        mCameraParams.reset();
        // The stored flash flag is written right after reset, so with no id or no characteristics
        // it keeps the reset value.
        ConfDataHelper.getInstance()
                .setSupportFlashLightInLastCaptureSession(mCameraParams.isSupportFlashTorch());

        if (ZmStringUtils.isEmptyOrNull(mCameraId)) {
            return;
        }
        CameraCharacteristics characteristics = CameraMgrV2.getCharacteristics(mCameraId);
        if (characteristics == null) {
            return;
        }

        //judge support IMAGE_FORMAT_JPEG or not
        Size[] picSizes = CameraMgrV2.getSizeListByImageFormat(mCameraId, ImageFormat.JPEG);
        // takePicture refuses to run when this flag is false.
        mCameraParams.setSupportJPEGForPicture(picSizes != null && picSizes.length > 0);

        //judge support flash torch
        Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing key leaves flash support at its reset value. A camera without its own flash
        // still counts as torch-capable when hasSupportTorchCameraWithSameFace returns true.
        if (flashAvailable != null) {
            boolean flag = flashAvailable;
            if (!flag) {
                flag = CameraMgrV2.hasSupportTorchCameraWithSameFace(mCameraId);
            }
            mCameraParams.setSupportFlashTorch(flag);
            ConfDataHelper.getInstance()
                    .setSupportFlashLightInLastCaptureSession(mCameraParams.isSupportFlashTorch());
        }

        //judge support continuous video mode
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null && afModes.length > 0) {
            for (int afMode : afModes) {
                if (afMode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                    mCameraParams.setSupportContinuousVideoMode(true);
                    break;
                }
            }
        }
        initOpticalStabilization(characteristics);
    }

    /**
     * Sets at most one flag and returns at the first match. Optical is set when
     * LENS_OPTICAL_STABILIZATION_MODE_ON is listed; otherwise software is set when video
     * stabilization ON is listed. Flags not set keep the value from mCameraParams.reset.
     */
    private void initOpticalStabilization(@NonNull CameraCharacteristics characteristics) {
        //init support optical stabilization mode
        int[] stabilizationModes = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (stabilizationModes != null && stabilizationModes.length > 0) {
            for (int stabilizationMode : stabilizationModes) {
                //firstly use the optical stabilization mode
                if (stabilizationMode == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    mCameraParams.setHasOpticalStabilizationMode(true);
                    return;
                }
            }
        }

        //no support optical stabilization mode, then use software stabilization mode
        int[] stabilizationModes1 = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (stabilizationModes1 != null && stabilizationModes1.length > 0) {
            for (int stabilizationMode1 : stabilizationModes1) {
                if (stabilizationMode1 == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    mCameraParams.setHasSoftWareStabilizationMode(true);
                    return;
                }
            }
        }
    }

    @Override
    public void init(@Nullable String cameraId, VideoFormat videoFormat, CaptureListener listener) {
        super.init(cameraId, videoFormat, listener);
    }

    @Override
    public boolean startCapture() {
        ZMLog.w(TAG, "startCapture");
        // Without camera permission nothing is touched, not even mCameraParams.
        boolean granted = PermissionHelper.hasPermission(SDKApplication.getInstance(), Manifest.permission.CAMERA);
        if (!granted) {
            ZMLog.i(TAG, "startCapture: no permission, cameraId: %s", ZmStringUtils.safeString(mCameraId));
            return false;
        }

        // initParam must run before the camera is opened, because doStartCapture reads the flags
        // it fills.
        initParam();

        if (CameraMgrV2.getCameraManager() == null) {
            return false;
        }

        if (mCaptureVideoFormat == null) {
            return false;
        }
        VideoFormat videoFormat = mCaptureVideoFormat;
        // A zero videoType is replaced inside the shared mCaptureVideoFormat itself, along with an
        // fps of 30, so later calls see the default.
        if (videoFormat.videoType == 0) {
            videoFormat.videoType = CameraMgrV2.DEFAULT_VIDEO_TYPE;
            videoFormat.fps = 30;
        }

        // Must be set before openCamera, because onOpened calls doStartCapture, which uses it for
        // the reader and the frame size.
        mCaptureFormat = NydusUtil.nydusVideoType2ImageFormat(videoFormat.videoType);
        synchronized (mCameraStateLock) {
            // Waits out an open already in progress from another call; an already started camera
            // returns true without reopening.
            while (mState != STATE_STARTED && mState != STATE_EVICTED && mState != STATE_STOPPED) {
                try {
                    mCameraStateLock.wait();
                } catch (InterruptedException ex) {
                    // Ignore InterruptedException.
                    ZMLog.w(TAG, "startCaptures interrupted exception!");
                }
            }

            if (mState == STATE_STARTED) {
                return true;
            }
        }

        // STATE_OPENING keeps other startCapture or stopCapture calls waiting until the callbacks
        // from openCamera settle the state.
        changeCameraStateAndNotify(STATE_OPENING);
        return openCamera(false);
    }

    /**
     * Waits for any open in progress, then releases everything and sets STATE_STOPPED. It returns
     * true even when nothing was running, and false only when there is no CameraManager.
     */
    @Override
    public boolean stopCapture() {
        //update camera characteristic
        mCameraHandleZoomV2.updateCameraCharacteristic(null, false);
        final CameraManager cameraManager = CameraMgrV2.getCameraManager();
        if (cameraManager == null) {
            return false;
        }

        cameraManager.unregisterAvailabilityCallback(mAvailabilityCallback);

        synchronized (mCameraStateLock) {
            while (mState != STATE_STARTED && mState != STATE_EVICTED && mState != STATE_STOPPED) {
                try {
                    mCameraStateLock.wait();
                } catch (InterruptedException ex) {
                    // Ignore InterruptedException.
                    ZMLog.w(TAG, "Stop capture interrupted exception!");
                }
            }

            ZMLog.i(TAG, "stopCapture get mCameraStateLock.");

            if (mState == STATE_EVICTED) {
                // The device and its session are already closed; release the rest and stop.
                mCaptureSession = null;
                doStopCapture();
                // Written directly because the lock is held. The next block then sees
                // STATE_STOPPED and skips a second teardown.
                mState = STATE_STOPPED;
            }

            if (mState != STATE_STOPPED) {
                // From STATE_STARTED this aborts the session and closes the reader, device and
                // thread. notifyAll wakes waiters just as changeCameraStateAndNotify does.
                doStopCapture();
                mState = STATE_STOPPED;
                mCameraStateLock.notifyAll();
            }
            return true;
        }
    }

    @Override
    public boolean isCapturing() {
        // Read without the lock. It is true once a session has been configured and its request
        // submitted, until a stop or failure changes the state.
        return mState == STATE_STARTED;
    }

    @Nullable
    @Override
    public VideoFormat getOutputVideoFormat() {
        // The same object that startCapture may have filled with the default type and fps.
        return mCaptureVideoFormat;
    }


    @Override
    public void restartPreview() {
        // Rebuilds the video session with the current format without closing the device. The state
        // is not changed here; the new session's onConfigured sets it again.
        synchronized (mCameraStateLock) {
            try {
                if (mCaptureSession != null) {
                    mCaptureSession.abortCaptures();
                    mCaptureSession = null;
                }

                if (mImageReader != null) {
                    mImageReader.close();
                    mImageReader = null;
                }
            } catch (Exception e) {

                // If the abort or the close throws, no new session is started.
                ZMLog.i(TAG, "restartPreview abortCaptures end");
                return;
            }


            VideoFormat videoFormat = mCaptureVideoFormat;

            if (videoFormat != null) {
                // The new session is configured asynchronously, so only request errors are seen
                // here.
                if (doStartCapture(videoFormat, false) < 0) {
                    ZMLog.e(TAG, "restartPreview Camera startCapture failed!");
                }
            }


        }
    }


    @Override
    public void takePicture() {
        ZMLog.d(TAG, "takePicture isCapturing =%b", isCapturing());
        // Only proceeds while a video session is running and the camera offers JPEG sizes.
        if (mCameraDevice == null || mCaptureSession == null || mCaptureVideoFormat == null) {
            return;
        }

        if (!isCapturing()) {
            return;
        }

        if (!mCameraParams.isSupportJPEGForPicture()) {
            return;
        }

        // Releases the video session and reader, then opens a one-shot still session on the same
        // device; the result reaches processImage through the JPEG reader. No video session
        // remains afterwards until restartPreview or a new start builds one.
        synchronized (mCameraStateLock) {
            try {
                if (mCaptureSession != null) {
                    mCaptureSession.abortCaptures();
                    mCaptureSession = null;
                }

                if (mImageReader != null) {
                    mImageReader.close();
                    mImageReader = null;
                }

                if (doStartCapture(mCaptureVideoFormat, true) < 0) {
                    onTakePictureFailure("takePicture doStartCapture exception");
                    ZMLog.e(TAG, "takePicture Camera startCapture failed!");
                }


            } catch (Exception e) {
                ZMLog.i(TAG, "takePicture abortCaptures end");
                onTakePictureFailure("takePicture abortCaptures exception");
            }
        }
    }


    @Override
    public boolean turnOnOrOffFlashlight(boolean isOn) {
        ZMLog.i(TAG, "turnOnOrOffFlashlight mCameraParams.isSupportFlashTorch()=%b", mCameraParams.isSupportFlashTorch());

        // Needs a running session and a torch-capable camera.
        if (!mCameraParams.isSupportFlashTorch() || !isCapturing() || mPreviewRequestBuilder == null || mCaptureSession == null) {
            return false;
        }

        try {
            Object flashModeObject = mPreviewRequestBuilder.get(CaptureRequest.FLASH_MODE);
            // A builder without FLASH_MODE counts as off.
            int flashMode = flashModeObject == null ? CaptureRequest.FLASH_MODE_OFF : (int) flashModeObject;
            // Turning on when the mode is already torch leaves the builder as it is, but the
            // request is resubmitted in every case.
            if (isOn && flashMode != CaptureRequest.FLASH_MODE_TORCH) {
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else if (!isOn) {
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }
            // Replaces the repeating request. The builder keeps the new flash mode for later
            // resubmissions, such as zoom changes.
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, null);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "toggleFlashlight exception");
            return false;
        }

        return true;
    }

    @Override
    public boolean isFlashlightOn() {
        // Reports the flash mode stored in the builder, not a value read back from the camera.
        if (!mCameraParams.isSupportFlashTorch() || !isCapturing() || mPreviewRequestBuilder == null || mCaptureSession == null) {
            return false;
        }

        int flashMode;

        try {
            Object flashModeObject = mPreviewRequestBuilder.get(CaptureRequest.FLASH_MODE);
            flashMode = flashModeObject == null ? CaptureRequest.FLASH_MODE_OFF : (int) flashModeObject;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "isFlashlightOn exception");
            return false;
        }

        return flashMode == CaptureRequest.FLASH_MODE_TORCH;
    }


    @Override
    public void reset() {
        super.reset();
    }


    @Nullable
    @Override
    public Point getPictureSize() {
        if (mCaptureVideoFormat == null || mCaptureVideoFormat.width == 0 || mCaptureVideoFormat.height == 0) {
            return null;
        }

        ZMLog.d(TAG, "getPictureSize mCaptureVideoFormat width=%d height=%d", mCaptureVideoFormat.width, mCaptureVideoFormat.height);

        if (mCameraDevice == null) {
            return null;
        }

        CameraCharacteristics cameraCharacteristics = CameraMgrV2.getCharacteristics(mCameraId);
        if (cameraCharacteristics == null) {
            return null;
        }

        Size[] sizes = CameraMgrV2.getSizeListByImageFormat(mCameraId, ImageFormat.JPEG);
        if (sizes == null || sizes.length == 0) {
            return null;
        }


        Point minRange = new Point();
        Point maxRange = new Point();
        float targetRatio = ZMCameraMgr.computePictureSizeRange(mCaptureVideoFormat.width,
                mCaptureVideoFormat.height, new Point[]{minRange, maxRange});
        Point bestSize = new Point(0, 0);
        float minDistance = Float.MAX_VALUE;
        boolean hasBestSize = false;
        List<Point> srcSizesArray = new ArrayList<Point>();
        //before find best ratio. need to check if the resolution is supported
        for (Size size : sizes) {
            if (size != null) {

                ZMLog.d(TAG, "getPictureSize videoCapCapability width=%d height=%d", size.getWidth(), size.getHeight());
                //step 0 check is valid resolution, under normal case, the device can support same ratio mode resolution;
                if (size.getWidth() < mCaptureVideoFormat.width || size.getHeight() < mCaptureVideoFormat.height) {
                    continue;
                }
                //step 1 check is same ratio like 4:3 16:9, then this resolution will be first select range, 1080p, 640*480
                if (size.getWidth() * mCaptureVideoFormat.height == size.getHeight() * mCaptureVideoFormat.width) {
                    srcSizesArray.add(new Point(size.getWidth(), size.getHeight()));
                }

                // The count is checked after the current size may have been added, so scoring
                // continues until a second same-ratio size appears.
                if ((srcSizesArray.size() <= 1) && (size.getWidth() >= minRange.x
                        && size.getWidth() <= maxRange.x)
                        && (size.getHeight() >= minRange.y && size.getHeight() <= maxRange.y)) {
                    // Example: a 1920x1080 size gives about 1.778; against a target ratio of 1.333
                    // the distance is about 0.444.
                    float distance = Math.abs(size.getWidth() * 1.0f / size.getHeight()
                            - targetRatio);
                    if (distance < minDistance) {
                        minDistance = distance;
                        bestSize.x = size.getWidth();
                        bestSize.y = size.getHeight();
                        hasBestSize = true;
                    }
                }
            }
        }

        // bestSize is passed to computePictureSize, and a true result also counts as a choice;
        // null is returned only when neither step chose a size.
        if (ZMCameraMgr.computePictureSize(mCaptureVideoFormat.width,
                mCaptureVideoFormat.height, bestSize, srcSizesArray)) {
            hasBestSize = true;
        }


        ZMLog.d(TAG, "getPictureSize result width=%d height=%d mCaptureVideoFormat width=%d height=%d hasPreferPictureSize=%b", bestSize.x, bestSize.y, mCaptureVideoFormat.width, mCaptureVideoFormat.height, hasBestSize);

        if (!hasBestSize) {
            return null;
        }

        return bestSize;
    }

    @Override
    public boolean handleZoom(boolean isZoomIn, int zoomScale) {
        boolean isChange = mCameraHandleZoomV2.handleZoom(isZoomIn, zoomScale);
        if (!isChange) {
            return false;
        }

        //set the new zoom rectangle
        Rect zoomRect = mCameraHandleZoomV2.getZoomRect();
        setZoomRect(zoomRect);

        return true;
    }

    @Override
    public int getMaxZoom() {
        return mCameraHandleZoomV2.getMaxZoom();
    }

    @Override
    public boolean isZoomSupported() {
        // Requires zoom support in the characteristics and a running capture.
        return mCameraHandleZoomV2.isZoomSupported() && isCapturing();
    }
}

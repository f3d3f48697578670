package com.belrozo.nydus;

import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.camera.AbsCameraCapture;
import com.belrozo.nydus.camera.CaptureListener;
import com.belrozo.nydus.camera.IShareCameraFeature;
import com.belrozo.nydus.camera.ZMCameraMgr;

import java.nio.ByteBuffer;
import java.util.HashMap;

import us.zoom.core.helper.ZMLog;
import us.zoom.internal.ConfDataHelper;

/**
 * The engine's capturer of one camera (one per camera id). The engine creates it with its native
 * handle, starts and stops it with a format from the camera's capabilities; the capture comes from
 * ZMCameraMgr.createCapture (camera1 or camera2) and every frame goes to the engine. Camera2
 * images are handed on as tightly packed I420.
 */
public class VideoCapturer implements IShareCameraFeature, CaptureListener {
    private static final String TAG = "VideoCapturer";

    @NonNull
    private static final HashMap<String, VideoCapturer> sCapturers = new HashMap<>();

    @NonNull
    private final String mCameraId;
    private final long mNativeHandle;
    @Nullable
    private AbsCameraCapture mCamera;
    @Nullable
    private byte[] mImageBuffer;

    private native void nativeOnFrameCaptured(long nativeHandle, byte[] data, int length, int videoType, int width, int height);

    private VideoCapturer(@NonNull String cameraId, long nativeHandle) {
        mCameraId = cameraId;
        mNativeHandle = nativeHandle;
    }

    /**
     * The capturer of the camera, or null while the engine has none for it.
     */
    @Nullable
    public static synchronized VideoCapturer getInstance(@Nullable String cameraId) {
        return sCapturers.get(cameraId);
    }

    /**
     * Called by the engine; a camera keeps one capturer until it is destroyed.
     */
    @NonNull
    public static synchronized VideoCapturer create(@NonNull String cameraId, long nativeHandle) {
        VideoCapturer capturer = sCapturers.get(cameraId);
        if (capturer == null) {
            capturer = new VideoCapturer(cameraId, nativeHandle);
            sCapturers.put(cameraId, capturer);
        }
        return capturer;
    }

    /**
     * Opens the camera with the given format (video type 0 lets the camera choose); the capture
     * writes back what it delivers.
     */
    public boolean startCapture(int videoType, int width, int height, float fps) {
        if (mCamera == null) {
            mCamera = ZMCameraMgr.createCapture();
            if (mCamera == null) {
                ZMLog.e(TAG, "startCapture: no capture for camera %s", mCameraId);
                return false;
            }
        }
        VideoFormat format = new VideoFormat();
        format.videoType = videoType;
        format.width = width;
        format.height = height;
        format.fps = fps;
        mCamera.init(mCameraId, format, this);
        boolean started = mCamera.startCapture();
        ZMLog.i(TAG, "startCapture: camera=%s %dx%d type=%d started=%b", mCameraId, width, height, videoType, started);
        return started;
    }

    public boolean stopCapture() {
        return mCamera != null && mCamera.stopCapture();
    }

    public void destroy() {
        stopCapture();
        synchronized (VideoCapturer.class) {
            sCapturers.remove(mCameraId);
        }
    }

    @Nullable
    public AbsCameraCapture getCamera() {
        return mCamera;
    }

    @Override
    public boolean isSupportFlashlight() {
        return mCamera != null && mCamera.isSupportFlashlight();
    }

    @Override
    public boolean isFlashlightOn() {
        return mCamera != null && mCamera.isFlashlightOn();
    }

    /**
     * The user's choice is kept, so a restarted capture turns the torch on again.
     */
    @Override
    public boolean turnOnOrOffFlashlight(boolean isOn) {
        if (mCamera == null || !mCamera.turnOnOrOffFlashlight(isOn)) {
            return false;
        }
        ConfDataHelper.getInstance().setFlashLightOn(isOn);
        return true;
    }

    @Override
    public void takePicture() {
        if (mCamera != null) {
            mCamera.takePicture();
        }
    }

    @Override
    public void onFrameCaptured(byte[] data, VideoFormat format) {
        nativeOnFrameCaptured(mNativeHandle, data, data.length, format.videoType, format.width, format.height);
    }

    @Override
    public void onImageFrameCapture(VideoFormat format, int videoType, int frameSize, Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (mImageBuffer == null || mImageBuffer.length != frameSize) {
            mImageBuffer = new byte[frameSize];
        }
        Image.Plane[] planes = image.getPlanes();
        int offset = copyPlane(planes[0], width, height, mImageBuffer, 0);
        offset = copyPlane(planes[1], (width + 1) / 2, (height + 1) / 2, mImageBuffer, offset);
        offset = copyPlane(planes[2], (width + 1) / 2, (height + 1) / 2, mImageBuffer, offset);
        nativeOnFrameCaptured(mNativeHandle, mImageBuffer, offset, videoType, width, height);
    }

    private static int copyPlane(@NonNull Image.Plane plane, int width, int height, @NonNull byte[] out, int offset) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < height; row++) {
            int rowStart = row * rowStride;
            for (int col = 0; col < width && offset < out.length; col++) {
                out[offset++] = buffer.get(rowStart + col * pixelStride);
            }
        }
        return offset;
    }
}

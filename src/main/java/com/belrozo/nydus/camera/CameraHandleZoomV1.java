/*
 * Zoom stepping for the legacy Camera API. updateCameraParameters records the Parameters object,
 * the max zoom and the current zoom. handleZoom then moves the zoom index within [0, max] by
 * writing into that same Parameters object, which the caller gets through getZoomParameters to
 * apply to the camera.
 */
package com.belrozo.nydus.camera;

import android.hardware.Camera;

import us.zoom.core.helper.ZMLog;

public class CameraHandleZoomV1 implements ICameraZoomCapability {
    private String TAG = "CameraHandleZoomV1";

    private int mMaxZoom = 0;
    private boolean mIsZoomSupported = false;
    private int mCurrentZoom = 0;
    private Camera.Parameters mZoomParameters;

    @Override
    public boolean handleZoom(boolean zoomIn, int diff) {
        if (!isZoomSupported()) {
            return false;
        }
        // Example: current 28, max 30, zoom in by 5 gives 30. At 30, a further zoom-in returns
        // false and nothing changes.
        int zoomValue;
        if (zoomIn) {
            if (mCurrentZoom < mMaxZoom) {
                zoomValue = Math.min(mCurrentZoom + diff, mMaxZoom);
            } else {
                return false;
            }
        } else {
            if (mCurrentZoom > 0) {
                zoomValue = Math.max(mCurrentZoom - diff, 0);
            } else {
                return false;
            }
        }

        try {
            // setZoom only changes the Parameters object. mCurrentZoom is updated afterwards, so a
            // rejected value leaves the tracked zoom as it was.
            mZoomParameters.setZoom(zoomValue);
        } catch (RuntimeException e) {
            ZMLog.w(TAG, "handleZoom RuntimeException");
            return false;
        }
        mCurrentZoom = zoomValue;
        return true;
    }

    public Camera.Parameters getZoomParameters() {
        return mZoomParameters;
    }

    @Override
    public int getMaxZoom() {
        return mMaxZoom;
    }

    @Override
    public boolean isZoomSupported() {
        return mIsZoomSupported;
    }

    /**
     * When zoom is unsupported, only the flag is cleared. Earlier parameters and zoom values are
     * kept, but handleZoom refuses to use them.
     */
    public void updateCameraParameters(Camera.Parameters parameters, boolean isZoomSupported) {
        this.mIsZoomSupported = isZoomSupported;
        if (mIsZoomSupported) {
            mZoomParameters = parameters;
            mMaxZoom = mZoomParameters.getMaxZoom();
            mCurrentZoom = mZoomParameters.getZoom();
        }
    }
}

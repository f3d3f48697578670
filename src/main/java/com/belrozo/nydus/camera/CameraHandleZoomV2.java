/*
 * Digital zoom for the camera2 API, using integer zoom values in tenths: 10 is no zoom, and
 * mMaxZoom is ten times the sensor's max digital zoom. updateCameraCharacteristic must run first
 * to set the range and reset the zoom to 10. Each successful handleZoom then computes a crop
 * rectangle centred in the sensor's active array, which callers read through getZoomRect.
 */
package com.belrozo.nydus.camera;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import us.zoom.core.helper.ZMLog;

public class CameraHandleZoomV2 implements ICameraZoomCapability {
    private String TAG = "CameraHandleZoomV2";

    /**
     * The zoom value meaning 1.0x, which is also the lower bound when zooming out.
     */
    private static final int MIN_ZOOM_VALUE = 10;
    private int mMaxZoom = 0;
    private boolean mIsZoomSupported = false;
    private int mCurrentZoom = 0;

    private CameraCharacteristics mCameraCharacteristics;
    private Rect mZoomRect;

    @Override
    public boolean handleZoom(boolean zoomIn, int diff) {
        if (!isZoomSupported()) {
            return false;
        }
        int zoomValue;
        if (zoomIn) {
            if (mCurrentZoom < mMaxZoom) {
                zoomValue = Math.min(mCurrentZoom + diff, mMaxZoom);
            } else {
                return false;
            }
        } else {
            if (mCurrentZoom > MIN_ZOOM_VALUE) {
                zoomValue = Math.max(mCurrentZoom - diff, MIN_ZOOM_VALUE);
            } else {
                return false;
            }
        }

        try {
            Rect sensorRect = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (sensorRect == null) {
                return false;
            }
            // The crop keeps 10/zoomValue of each side, centred. For example, a 4000x3000 array at
            // zoom 20 gives ratio 0.5, cropped 2000 and 1500, so the rect is (1000, 750, 3000,
            // 2250).
            float ratio = 10F / zoomValue;
            int croppedWidth = sensorRect.width() - Math.round((float) sensorRect.width() * ratio);
            int croppedHeight = sensorRect.height() - Math.round((sensorRect.height() * ratio));
            // Edges are computed from 0 using only the width and height, so the rect does not
            // include any left or top offset of the active array.
            mZoomRect = new Rect(croppedWidth / 2, croppedHeight / 2, sensorRect.width() - croppedWidth / 2, sensorRect.height() - croppedHeight / 2);
        } catch (RuntimeException e) {
            ZMLog.w(TAG, "handleZoom RuntimeException");
            return false;
        }

        mCurrentZoom = zoomValue;
        return true;
    }

    /**
     * Null until the first successful handleZoom.
     */
    public Rect getZoomRect() {
        return mZoomRect;
    }

    @Override
    public int getMaxZoom() {
        return mMaxZoom;
    }

    @Override
    public boolean isZoomSupported() {
        return mIsZoomSupported;
    }

    public void updateCameraCharacteristic(CameraCharacteristics cameraCharacteristics, boolean isZoomSupported) {
        if (isZoomSupported) {
            mCameraCharacteristics = cameraCharacteristics;
            try {
                // A null characteristics object throws here and is caught, leaving zoom
                // unsupported. A missing key keeps the previous mMaxZoom. The cast truncates, so a
                // max of 2.5 becomes 25.
                Float maxZoom = mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                if (maxZoom != null) {
                    // Map the range of [1.0, inf] to [10, inf] so zoom steps can be integers
                    mMaxZoom = (int) (maxZoom * 10);
                }
            } catch (RuntimeException e) {
                ZMLog.w(TAG, "updateCameraCharacteristic RuntimeException");
            }
            //When max zoom value is greater than 1.0, zoom will be supported.
            mIsZoomSupported = mCameraCharacteristics != null && mMaxZoom > MIN_ZOOM_VALUE;
            // Every supported update resets the current zoom to 1.0x.
            mCurrentZoom = MIN_ZOOM_VALUE;
        } else {
            mIsZoomSupported = false;
        }
    }
}

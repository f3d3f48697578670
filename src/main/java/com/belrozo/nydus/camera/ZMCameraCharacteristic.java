/*
 * Holds one camera's description as a Serializable value: its ID, a facing code from the FACING_
 * constants, the sensor orientation and a display name chosen from the facing at construction.
 * Angles, aperture, focal length and maximum zoom start at 0.0 and are filled in later through
 * setters.
 */
package com.belrozo.nydus.camera;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ZMCameraCharacteristic implements Serializable {
    private static final long serialVersionUID = -7453051539406293589L;

    /**
     * Facing codes are compared by value with ==; they are public static but not final, so
     * reassigning one would change every later comparison and name lookup.
     */
    public static int FACING_UNKNOWN = -1;
    public static int FACING_FRONT = 0;
    public static int FACING_BACK = 1;
    public static int FACING_EXTERNAL = 2;

    private int mFacing;
    private int mOrientation;
    @NonNull
    private final String mCameraId;
    /**
     * Set once in the constructor from the facing code; no method here updates it.
     */
    private String mCameraName;
    private double mHorizontalAngle = 0.0;
    private double mVerticalAngle = 0.0;
    private double mApertureValue = 0.0;
    private double mFocalLength = 0.0;
    private double mMaxZoomFactor = 0.0;

    public ZMCameraCharacteristic(@NonNull String cameraId, int facing, int orientation) {
        mCameraId = cameraId;
        mFacing = facing;
        mOrientation = orientation;
        mCameraName = getCameraNameByFacing(facing);
    }

    @NonNull
    private String getCameraNameByFacing(int facing) {
        String retval = "";
        if (facing == FACING_FRONT) {
            retval = "Built-in Camera Front";
        } else if (facing == FACING_BACK) {
            retval = "Built-in Camera Back";
        } else if (facing == FACING_EXTERNAL) {
            retval = "External Camera";
        }
        return retval;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getFacing() {
        return mFacing;
    }

    public boolean isFacingFront() {
        return mFacing == FACING_FRONT;
    }

    public boolean isFacingBack() {
        return mFacing == FACING_BACK;
    }

    public boolean isFacingExternal() {
        return mFacing == FACING_EXTERNAL;
    }

    @NonNull
    public String getmCameraId() {
        return mCameraId;
    }

    @NonNull
    public String getCameraName() {
        return mCameraName;
    }

    /**
     * Only front and back count as internal; external and unknown cameras return false.
     */
    public boolean isInternalCamera() {
        return this.mFacing == FACING_FRONT || this.mFacing == FACING_BACK;
    }

    /**
     * CameraV2ListEntity passes radians here, while CameraV1ListEntity never calls this, so its
     * entries keep 0.0.
     */
    public void setAngle(double mHorizontalAngle, double mVerticalAngle) {
        this.mHorizontalAngle = mHorizontalAngle;
        this.mVerticalAngle = mVerticalAngle;
    }

    public double getHorizontalAngle() {
        return mHorizontalAngle;
    }

    public double getVerticalAngle() {
        return mVerticalAngle;
    }

    public void setApertureValue(double apertureValue) {
        this.mApertureValue = apertureValue;
    }

    public double getApertureValue() {
        return mApertureValue;
    }

    public void setFocalLength(double focalLength) {
        this.mFocalLength = focalLength;
    }

    public double getFocalLength() {
        return mFocalLength;
    }

    public void setMaxZoomFactor(double maxZoomFactor) {
        this.mMaxZoomFactor = maxZoomFactor;
    }

    public double getMaxZoomFactor() {
        return mMaxZoomFactor;
    }

    @NonNull
    @Override
    public String toString() {
        // Aperture, focal length and maximum zoom are left out of the text.
        return "ZMCameraCharacteristic{" +
                "mFacing=" + mFacing +
                ", mOrientation=" + mOrientation +
                ", mCameraId='" + mCameraId + '\'' +
                ", mCameraName='" + mCameraName + '\'' +
                ", mHorizontalAngle=" + mHorizontalAngle +
                ", mVerticalAngle=" + mVerticalAngle +
                '}';
    }
}

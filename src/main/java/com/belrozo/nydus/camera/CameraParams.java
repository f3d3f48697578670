/*
 * Holds five flags for the features found on the camera that is currently open. Each flag has a
 * plain getter and setter. All flags start false and reset() puts them back to false, so it must
 * run before the flags are filled in for a new camera, or the previous camera's flags would
 * remain.
 */
package com.belrozo.nydus.camera;

/**
 * What the open camera supports, as found when a capture starts; reset clears every flag.
 */
public class CameraParams {
    /**
     * False means either that the camera lacks the feature or that nothing has set it since the
     * last reset.
     */
    private boolean mSupportFlashTorch;
    private boolean mSupportJPEGForPicture;
    private boolean mSupportContinuousVideoMode;
    private boolean mHasOpticalStabilizationMode;
    private boolean mHasSoftWareStabilizationMode;

    /**
     * Restores the same state as a new instance, so one CameraParams can be reused across
     * captures.
     */
    public void reset() {
        mSupportFlashTorch = false;
        mSupportJPEGForPicture = false;
        mSupportContinuousVideoMode = false;
        mHasOpticalStabilizationMode = false;
        mHasSoftWareStabilizationMode = false;
    }

    public boolean isSupportFlashTorch() {
        return mSupportFlashTorch;
    }

    public void setSupportFlashTorch(boolean supportFlashTorch) {
        mSupportFlashTorch = supportFlashTorch;
    }

    public boolean isSupportJPEGForPicture() {
        return mSupportJPEGForPicture;
    }

    public void setSupportJPEGForPicture(boolean supportJPEGForPicture) {
        mSupportJPEGForPicture = supportJPEGForPicture;
    }

    public boolean isSupportContinuousVideoMode() {
        return mSupportContinuousVideoMode;
    }

    public void setSupportContinuousVideoMode(boolean supportContinuousVideoMode) {
        mSupportContinuousVideoMode = supportContinuousVideoMode;
    }

    public boolean isHasOpticalStabilizationMode() {
        return mHasOpticalStabilizationMode;
    }

    public void setHasOpticalStabilizationMode(boolean hasOpticalStabilizationMode) {
        mHasOpticalStabilizationMode = hasOpticalStabilizationMode;
    }

    public boolean isHasSoftWareStabilizationMode() {
        return mHasSoftWareStabilizationMode;
    }

    public void setHasSoftWareStabilizationMode(boolean hasSoftWareStabilizationMode) {
        mHasSoftWareStabilizationMode = hasSoftWareStabilizationMode;
    }
}

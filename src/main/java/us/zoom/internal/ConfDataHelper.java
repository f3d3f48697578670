package us.zoom.internal;

/**
 * Camera state kept across capture sessions: whether the user turned the flashlight on, and
 * whether the last capture session's camera had a torch.
 */
public class ConfDataHelper {
    private static final ConfDataHelper instance = new ConfDataHelper();

    private boolean mFlashLightOn = false;
    private boolean mSupportFlashLightInLastCaptureSession = false;

    public static ConfDataHelper getInstance() {
        return instance;
    }

    public boolean isFlashLightOn() {
        return mFlashLightOn;
    }

    public void setFlashLightOn(boolean flashLightOn) {
        mFlashLightOn = flashLightOn;
    }

    public boolean isSupportFlashLightInLastCaptureSession() {
        return mSupportFlashLightInLastCaptureSession;
    }

    public void setSupportFlashLightInLastCaptureSession(boolean support) {
        mSupportFlashLightInLastCaptureSession = support;
    }
}

package us.zoom.net;

/**
 * The outcome of a certificate check for the native engine: 0 when it passed, -1 when it failed,
 * -5 when a certificate could not be parsed, -7 when one is revoked.
 */
public class AndroidCertVerifyResult {
    private final int mStatus;

    public AndroidCertVerifyResult(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}

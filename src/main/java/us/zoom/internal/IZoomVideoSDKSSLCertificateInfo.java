/*
 * Reads the details of one SSL certificate from its native handle: who it was issued to, who
 * issued it, its serial number and its fingerprint. Each is a separate native call whose string is
 * returned unchanged.
 */
package us.zoom.internal;

/**
 * Static bridge over a native SSL certificate info handle.
 */
public class IZoomVideoSDKSSLCertificateInfo {
    public static String getCertIssuedTo(long nativeHandle) {
        return getCertIssuedToImpl(nativeHandle);
    }

    private static native String getCertIssuedToImpl(long nativeHandle);

    public static String getCertIssuedBy(long nativeHandle) {
        return getCertIssuedByImpl(nativeHandle);
    }

    private static native String getCertIssuedByImpl(long nativeHandle);

    public static String getCertSerialNum(long nativeHandle) {
        return getCertSerialNumImpl(nativeHandle);
    }

    private static native String getCertSerialNumImpl(long nativeHandle);

    public static String getCertFingerprint(long nativeHandle) {
        return getCertFingerprintImpl(nativeHandle);
    }

    private static native String getCertFingerprintImpl(long nativeHandle);
}

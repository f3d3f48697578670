package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKSSLCertificateInfo;

/** Stands in for the SDK's native engine: the certificate the service reported (Engine.reportCertFailure). */
@Implements(value = IZoomVideoSDKSSLCertificateInfo.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKSSLCertificateInfo {

    private static Engine.CertPrompt cert(long handle) {
        return Engine.lookup(handle, Engine.CertPrompt.class);
    }

    @Implementation
    protected static String getCertIssuedToImpl(long handle) {
        Engine.CertPrompt cert = cert(handle);
        return cert == null ? "" : cert.issuedTo;
    }

    @Implementation
    protected static String getCertIssuedByImpl(long handle) {
        Engine.CertPrompt cert = cert(handle);
        return cert == null ? "" : cert.issuedBy;
    }

    @Implementation
    protected static String getCertSerialNumImpl(long handle) {
        Engine.CertPrompt cert = cert(handle);
        return cert == null ? "" : cert.serialNum;
    }

    @Implementation
    protected static String getCertFingerprintImpl(long handle) {
        Engine.CertPrompt cert = cert(handle);
        return cert == null ? "" : cert.fingerprint;
    }
}

/*
 * Holds four certificate strings passed to the constructor and returns each one unchanged from its
 * getter. The fields are final, so an instance never changes after construction, and a null passed
 * in comes back as null.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;

/**
 * The certificate that failed verification, read when the notification arrived.
 */
public class ZoomVideoSDKSSLCertVerificationHandlerImpl implements ZoomVideoSDKSSLCertificateInfo {
    private final String certIssuedTo;
    private final String certIssuedBy;
    private final String certSerialNum;
    private final String certFingerprint;

    /**
     * The argument order is issued-to, issued-by, serial number, fingerprint. All four share one
     * type, so swapped arguments compile and go unnoticed.
     */
    public ZoomVideoSDKSSLCertVerificationHandlerImpl(String certIssuedTo, String certIssuedBy, String certSerialNum, String certFingerprint) {
        this.certIssuedTo = certIssuedTo;
        this.certIssuedBy = certIssuedBy;
        this.certSerialNum = certSerialNum;
        this.certFingerprint = certFingerprint;
    }

    @Override
    public String getCertIssuedTo() {
        return certIssuedTo;
    }

    @Override
    public String getCertIssuedBy() {
        return certIssuedBy;
    }

    @Override
    public String getCertSerialNum() {
        return certSerialNum;
    }

    @Override
    public String getCertFingerprint() {
        return certFingerprint;
    }
}

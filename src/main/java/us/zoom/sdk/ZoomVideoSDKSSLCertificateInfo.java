/*
 * Four string getters for a certificate: issued to, issued by, serial and fingerprint.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKSSLCertificateInfo {
    String getCertIssuedTo();

    String getCertIssuedBy();

    String getCertSerialNum();

    String getCertFingerprint();
}

/*
 * Verifies a server certificate chain given as raw DER byte arrays: each element is parsed into an
 * X509Certificate, then the whole array goes to the first X.509 trust manager of the platform's
 * default TrustManagerFactory. Empty, unparsable and untrusted chains come back as int codes
 * rather than exceptions, while factory or key store failures still propagate as checked
 * exceptions.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import us.zoom.core.helper.ZMLog;

/**
 * X.509 helpers over the platform's trust manager.
 */
public class X509Util {
    private static final String TAG = "X509Util";

    /**
     * Checks a server's DER chain (leaf first) against the platform's trusted roots: 0 when
     * trusted, -5 when a certificate cannot be parsed, -1 when the chain is not trusted.
     */
    public static int verifyServerCertificates(@Nullable byte[][] chain, String authType, String host)
            throws KeyStoreException, NoSuchAlgorithmException {
        // A null or empty chain gives -1 at once, the same code as an untrusted chain, and no
        // factory is looked up.
        if (chain == null || chain.length == 0) {
            return -1;
        }
        X509Certificate[] certificates = new X509Certificate[chain.length];
        try {
            for (int i = 0; i < chain.length; i++) {
                // One bad element ends the whole parse with -5; the order is kept, so index 0
                // stays the leaf.
                certificates[i] = createCertificateFromBytes(chain[i]);
            }
        } catch (CertificateException e) {
            return -5;
        }
        try {
            // authType goes straight to the trust manager; host is used only in the log message.
            trustManager().checkServerTrusted(certificates, authType);
            return 0;
        } catch (CertificateException e) {
            ZMLog.w(TAG, "certificate chain of %s is not trusted: %s", host, e.getMessage());
            return -1;
        }
    }

    @NonNull
    public static X509Certificate createCertificateFromBytes(@Nullable byte[] der) throws CertificateException, NoSuchAlgorithmException {
        // A null element becomes a CertificateException, so the caller maps it to -5 just like
        // malformed bytes.
        if (der == null) {
            throw new CertificateException("no certificate data");
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
    }

    @NonNull
    private static X509TrustManager trustManager() throws KeyStoreException, NoSuchAlgorithmException {
        // A fresh factory is built on every call, so no trust manager is cached between
        // verifications.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust anchors.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("no X.509 trust manager");
    }
}

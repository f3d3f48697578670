/*
 * Checks a server certificate chain for native callers and wraps each outcome in an
 * AndroidCertVerifyResult holding an int code. The three-argument verifyServerCertificates hands
 * chain validation to X509Util. verifyServerCertificateRevoked parses the DER chain, treats the
 * last certificate as the only trust anchor, and runs a PKIX validation with revocation checking
 * over the remaining certificates. Both public three-argument entry points turn any Throwable into
 * code -1, so callers get a result object rather than an exception.
 */
package us.zoom.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import us.zoom.core.helper.ZMLog;
import us.zoom.video_sdk.X509Util;

class AndroidNetworkLibrary {

    private static final String TAG = "AndroidNetworkLibrary";

    public AndroidNetworkLibrary() {}

    @NonNull
    public static AndroidCertVerifyResult verifyServerCertificates(
            @Nullable byte[][] certChain, String authType, String host  ) {
        // Any failure inside X509Util, including unchecked errors, is logged and mapped to -1
        // instead of propagating.
        try {
            return new AndroidCertVerifyResult(X509Util.verifyServerCertificates(certChain, authType, host));
        } catch (Throwable e) {
            ZMLog.d(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }

    @NonNull
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(
            @Nullable byte[][] certChain, String authType, String host) {
        try {
            // authType and host play no part in the revocation check; only the chain is used.
            return verifyServerCertificateRevoked(certChain);
        } catch (Throwable e) {
            ZMLog.d(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }

    @NonNull
    public static AndroidCertVerifyResult verifyServerCertificateRevoked
            (@Nullable byte[][] certChain) throws KeyStoreException {
        // The leaf at index 0 must be present. An empty or null chain throws here, and the
        // three-argument wrapper turns that into -1.
        if (certChain == null || certChain.length == 0 || certChain[0] == null) {
            throw new IllegalArgumentException(
                    "Expected non-null and non-empty certificate "
                            + "chain passed as |certChain|. |certChain|="
                            + Arrays.deepToString(certChain));
        }
        final X509Certificate[] serverCertificates = new X509Certificate[certChain.length];
        try {
            for (int i = 0; i < certChain.length; i++) {
                // A single undecodable entry aborts the whole check with -5, so no partial chain
                // is ever validated.
                serverCertificates[i] = X509Util.createCertificateFromBytes(certChain[i]);
            }
        } catch (CertificateException | NoSuchAlgorithmException e) {
            return new AndroidCertVerifyResult(-5);
        }
        // A lone leaf has no issuer to check it against, so it passes with 0 and no revocation
        // lookup is made.
        if (certChain.length <= 1) {
            return new AndroidCertVerifyResult(0);
        }
        // The last certificate of the chain is used as the trust anchor for the revocation check
        X509Certificate rootCert = serverCertificates[certChain.length - 1];
        // For a chain of three certificates [leaf, intermediate, root], root becomes the anchor
        // and the path below is [leaf, intermediate].
        Set<TrustAnchor> trustAnchorList = Collections.singleton(new TrustAnchor(rootCert, null));
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            ZMLog.e(TAG, e.getCause(), "CertificateException in X509Util");
            // Setup failures here and in the steps below are logged and reported as 0, so only a
            // detected revocation yields -7.
            return new AndroidCertVerifyResult(0);
        }
        List<Certificate> serverCertificatesList = new ArrayList<>();
        for (int i = 0; i < certChain.length - 1; i++) {
            serverCertificatesList.add(serverCertificates[i]);
        }
        CertPath path = null;
        try {
            path = certificateFactory.generateCertPath(serverCertificatesList);
        } catch (CertificateException e) {
            ZMLog.e(TAG, e.getCause(), "CertificateException in X509Util");
            return new AndroidCertVerifyResult(0);
        }

        PKIXParameters params = null;
        try {
            params = new PKIXParameters(trustAnchorList);
        } catch (InvalidAlgorithmParameterException e) {
            ZMLog.e(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
            return new AndroidCertVerifyResult(0);
        }
        params.setRevocationEnabled(true);
        // Security.setProperty changes process-wide security properties, so OCSP stays enabled
        // with this short timeout for every later validation in the process.
        Security.setProperty("ocsp.enable", "true");
        Security.setProperty("com.sun.security.ocsp.timeout", "2");

        CertPathValidator validator = null;
        try {
            validator = CertPathValidator.getInstance("PKIX");
        } catch (NoSuchAlgorithmException e) {
            ZMLog.e(TAG, e.getCause(), "NoSuchAlgorithmException in X509Util");
            return new AndroidCertVerifyResult(0);
        }

        PKIXCertPathValidatorResult result = null;
        try {
            result = (PKIXCertPathValidatorResult)validator.validate(path, params);
        } catch (InvalidAlgorithmParameterException e) {
            ZMLog.e(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
            return new AndroidCertVerifyResult(0);
        } catch (CertPathValidatorException e) {
            ZMLog.e(TAG, e.getCause(), "CertPathValidatorException in X509Util");
            // Revocation is recognised only by this message prefix. Any other validation failure,
            // such as an expired or mismatched certificate, is reported as 0.
            if (e.getMessage() != null &&
                    e.getMessage().startsWith("Certificate has been revoked")) {
                return new AndroidCertVerifyResult(-7);

            } else {
                return new AndroidCertVerifyResult(0);
            }
        }
        // validate either returns a result or throws, so a result here means the path passed
        // revocation checking.
        if (result != null) {
            return new AndroidCertVerifyResult(0);
        }
        return new AndroidCertVerifyResult(-7);
    }

}

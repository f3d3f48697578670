/*
 * Static helpers around trusted certificates. One is a policy-gated switch for trusting
 * user-installed CAs, one logs the issuer, subject and validity of each certificate in a given
 * KeyStore, and one collects the certificates of the Android system CA store. They share no state;
 * each call works on its own KeyStore or policy lookup.
 */
package us.zoom.net;

import android.os.Build;

import androidx.annotation.NonNull;

import com.belrozo.videobox.util.ZMPolicyDataHelper;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import us.zoom.core.helper.ZMLog;

public class ZmX509Helper {
    private static final String TAG = "ZmX509Helper";

    public static boolean isTrustUserInstalledCert() {
        // Below API 24 the answer is false without consulting the policy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ZMPolicyDataHelper.BooleanQueryResult queryResult =
                ZMPolicyDataHelper.getInstance().queryBooleanValue(39);
        // A failed policy query counts as false, so the lookup must succeed and also return true.
        return queryResult.isSuccess() && queryResult.getResult();
    }

    public static void listCertInfoInKeystore(@NonNull KeyStore keystore) throws KeyStoreException {
        Enumeration<String> aliases = keystore.aliases();
        if (aliases == null) {
            return;
        }
        int index = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Entries with a missing alias, certificate, issuer, subject or start date are skipped
        // silently. index only advances for logged entries, so the logged indices stay
        // consecutive.
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (alias == null) {
                continue;
            }
            // The cast expects an X509Certificate; any other certificate type throws
            // ClassCastException to the caller.
            X509Certificate certificate = (X509Certificate) keystore.getCertificate(alias);
            if (certificate == null) {
                continue;
            }
            if (certificate.getIssuerDN() == null) {
                continue;
            }
            String issuerDNString = certificate.getIssuerDN().getName();
            if (issuerDNString == null) {
                continue;
            }
            if (certificate.getSubjectDN() == null) {
                continue;
            }
            String subjectDNString = certificate.getSubjectDN().getName();
            if (subjectDNString == null) {
                continue;
            }
            if (certificate.getNotBefore() == null) {
                continue;
            }
            String dateBefore = dateFormat.format(certificate.getNotBefore());
            String dateAfter = dateFormat.format(certificate.getNotAfter());
            if (certificate.getNotAfter() == null) {
                continue;
            }
            ZMLog.i(TAG, "cert info: index %d, alias %s," +
                            "issuerDN %s, subjectDN %s," +
                            "date: %s ~ %s", index++, alias, issuerDNString, subjectDNString,
                    dateBefore, dateAfter);
        }
    }

    @NonNull
    public static List<X509Certificate> getCertificateList() {
        final List<X509Certificate> certs = new ArrayList<>();
        try {
            // AndroidCAStore must be loaded with null parameters before its aliases can be read.
            KeyStore androidCAKeyStore = KeyStore.getInstance("AndroidCAStore");
            androidCAKeyStore.load(null, null);
            Enumeration<String> aliases = androidCAKeyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                X509Certificate cert = (X509Certificate) androidCAKeyStore.getCertificate(alias);
                certs.add(cert);
            }
        } catch (Exception e) {
            // Any failure ends the scan and returns the certificates collected so far, possibly
            // none.
            ZMLog.i(TAG, e, "Failed to read certification information");
        }
        return certs;
    }



}

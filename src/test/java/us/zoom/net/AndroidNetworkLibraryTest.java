/*
 * Checks three things against a self-signed certificate and unparsable bytes: the status codes of
 * AndroidNetworkLibrary's verify methods, whether ZmX509Helper trusts user-installed certificates
 * under policy 39 of ZMPolicyDataHelper, and whether a server presenting the self-signed
 * certificate during joinSession ends in one onSSLCertVerifiedFailNotification. Tests that change
 * engine or SDK state run Engine.reset, and cleanup where the SDK was initialized, in finally
 * blocks, so later tests start fresh.
 */
package us.zoom.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.util.ZMPolicyDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.Engine;
import standin.NetService;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;
import us.zoom.sdk.ZoomVideoSDKSessionContext;

@RunWith(RobolectricTestRunner.class)
public class AndroidNetworkLibraryTest {

    /** A self-signed certificate for untrusted.example that no trusted root issued. */
    private static final byte[] SELF_SIGNED = Base64.getDecoder().decode(
            "MIIBkDCCATWgAwIBAgIUfu64Kmt+G0EKczQ2sw5mynu0PtQwCgYIKoZIzj0EAwIwHDEaMBgGA1UEAwwRdW50cnVzdGVkLmV4YW1wbGUwIBcNMjYxMjE2MjAyNDAyWhgPMjEyNjExMjIyMDI0MDJaMBwxGjAYBgNVBAMMEXVudHJ1c3RlZC5leGFtcGxlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE9FSbrm1LPZUIlo9CemwlGrMSZqTVzvyPjcsvVAlM7d+7Ra9e1ElaAD4QXwfuZgL9PZthNN7LjRv9gj1E714KuKNTMFEwHQYDVR0OBBYEFPq+Sd3j+WNXKwsTvEyWoNNG0eL1MB8GA1UdIwQYMBaAFPq+Sd3j+WNXKwsTvEyWoNNG0eL1MA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhAM38uzwqJOEikOTzFI0yYAivy6L/lxEStJkk0qaTU40ZAiEAnSanBD/jRFP7pp8rsjYFgXEyIRtChHraRqbMzEGoypc=");
    /**
     * These bytes are used wherever a chain must fail to parse.
     */
    private static final byte[] GARBAGE = {0x30, 0x03, 0x02, 0x01};

    @Test
    public void statusCodesForUntrustedAndUnparsableChains() {
        byte[][] untrusted = {SELF_SIGNED};
        // The self-signed chain is rejected with -1.
        assertEquals(-1, AndroidNetworkLibrary.verifyServerCertificates(untrusted, "ECDHE_ECDSA", "untrusted.example").getStatus());
        // Unparsable input yields -5, a status distinct from the untrusted one.
        assertEquals(-5, AndroidNetworkLibrary.verifyServerCertificates(new byte[][]{GARBAGE}, "RSA", "x.example").getStatus());
        // A null chain gets the same -1 as an untrusted one, not an exception.
        assertEquals(-1, AndroidNetworkLibrary.verifyServerCertificates(null, "RSA", "x.example").getStatus());
        // revocation: a lone certificate has no issuer to ask; an unparsable one is reported as such
        assertEquals(0, AndroidNetworkLibrary.verifyServerCertificateRevoked(untrusted, "RSA", "x.example").getStatus());
        // One unparsable entry in the chain is enough for -5, even after a parsable first
        // certificate.
        assertEquals(-5, AndroidNetworkLibrary.verifyServerCertificateRevoked(new byte[][]{SELF_SIGNED, GARBAGE}, "RSA", "x.example").getStatus());
    }

    @Test
    public void userInstalledCertificatesAreTrustedByPolicy39() {
        try {
            // Stays false until the policy value is set.
            assertFalse(ZmX509Helper.isTrustUserInstalledCert());
            ZMPolicyDataHelper.getInstance().setBoolean(39, true);
            assertTrue(ZmX509Helper.isTrustUserInstalledCert());
        } finally {
            Engine.reset();
        }
    }

    @Test
    public void anUntrustedServerChainAtJoinReachesTheApp() {
        List<ZoomVideoSDKSSLCertificateInfo> failures = new ArrayList<>();
        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
        ZoomVideoSDKInitParams params = new ZoomVideoSDKInitParams();
        params.domain = "untrusted.example";
        try {
            assertEquals(0, sdk.initialize(RuntimeEnvironment.getApplication(), params));
            sdk.addListener(new SimpleZoomVideoSDKDelegate() {
                @Override
                public void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info) {
                    failures.add(info);
                }
            });
            // Sets the certificate that the network side presents, before the join that connects.
            NetService.presentCertificates(SELF_SIGNED);
            ZoomVideoSDKSessionContext join = new ZoomVideoSDKSessionContext();
            join.sessionName = "room";
            join.userName = "me";
            join.token = "token";
            sdk.joinSession(join);
            // Runs the engine's pending work, so the callback has arrived before the checks.
            Engine.settle();
            assertEquals(1, failures.size());
            ZoomVideoSDKSSLCertificateInfo info = failures.get(0);
            // Issued-to and issued-by name the same subject because the certificate signs itself;
            // the serial and fingerprint come as lowercase hex without separators.
            assertEquals(List.of("CN=untrusted.example", "CN=untrusted.example", "7eeeb82a6b7e1b410a733436b30e66ca7bb43ed4",
                    "e1a4ed2ec4e85570626ddb82900b835acda8d4ad"), List.of(info.getCertIssuedTo(), info.getCertIssuedBy(),
                    info.getCertSerialNum(), info.getCertFingerprint()));
        } finally {
            sdk.cleanup();
            Engine.reset();
        }
    }
}

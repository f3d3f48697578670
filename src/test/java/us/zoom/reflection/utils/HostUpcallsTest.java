/*
 * Exercises the Java methods the native engine calls up into, under Robolectric with shadowed
 * Android services. setUp registers the application context in three holders before each test.
 * Methods are then called directly or looked up by name through call, and results are checked
 * against shadow state or Java system properties. The tests cover proxy and address lookups,
 * device facts, stored secrets and crash records, app properties, temp files and disk space, the
 * signing fingerprint, URL opening, GUIDs and regex helpers.
 */
package us.zoom.reflection.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.HostServices.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrozo.base.boost.RegexSearchResult;
import com.belrozo.cmmlib.AppContext;
import com.belrozo.videobox.util.ZMAppPropDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import us.zoom.internal.UtilWrapper;
import us.zoom.libtools.crashreport.CrashFreezeInfo;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.reflection.model.PAAPDeviceEntityInfo;
import us.zoom.video_sdk.CrashFreezeManager;

/** The Java entry points that the native engine calls up into, called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class HostUpcallsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ZMContextUtil.setAppContext(context);
        AppContext.initialize(context);
        PreferenceUtil.initialize(context);
    }

    @Test
    public void networkFacts() {
        System.setProperty("https.proxyHost", "proxy.example");
        System.setProperty("https.proxyPort", "3128");
        // The properties are cleared in finally so a failed assertion cannot leak the proxy into
        // the empty-result check below.
        try {
            // Host and port from the https proxy properties come back as an http URL with the port
            // appended.
            assertEquals("http://proxy.example:3128", NetworkReflection.getProxyConfigsStringForUri("https://meet.example/j/1"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // With no proxy properties the result is an empty string, not null.
        assertEquals("", NetworkReflection.getProxyConfigsStringForUri("https://meet.example/j/1"));
        List<String> addresses = call(NetworkReflection.class, "getIpv4Ipv6Address");
        // Loopback addresses of either family are left out.
        assertFalse(addresses.contains("127.0.0.1") || addresses.contains("0:0:0:0:0:0:0:1"));
        assertTrue(call(NetworkReflection.class, "isValidIpv6Address", "2001:db8::7"));
        // The rejected inputs are an IPv4 address, one with two double-colon runs, one with a
        // non-hex digit, and null; each gives false.
        for (String invalid : new String[]{"192.0.2.1", "2001:db8::7::1", "fe80::g1", null}) {
            assertFalse(invalid, call(NetworkReflection.class, "isValidIpv6Address", invalid));
        }
    }

    @Test
    public void deviceAndMachineInfo() {
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
        PAAPDeviceEntityInfo info = call(SystemApiReflection.class, "GetPAAPDeviceInfo");
        // The operator code 310260 is split after three digits into mcc 310 and mnc 260.
        assertEquals("mcc:310;mnc:260", info.network_type);
        assertEquals("android", info.os);
        assertEquals("United States", info.region_name);
        assertEquals("en", info.language_setting);
        // Total RAM is the kilobyte total divided by 1024 twice in integer division, so it rounds
        // down to whole gigabytes.
        assertEquals(ZmDeviceUtils.getTotalMemorySizeInKB() / (1024 * 1024), info.total_RAM_gb);
        assertEquals(Build.FINGERPRINT, call(SystemApiReflection.class, "getHardwareFingerprint"));
        assertEquals(Build.MODEL, call(DeviceReflection.class, "getModel"));
        // The GPU check stays needed until a GPU version is recorded; then getGPUModel returns it
        // and the flag turns false.
        assertTrue(UtilWrapper.isNeedCheckGpuInfo());
        ZmDeviceUtils.setGPUVersion("Adreno 740");
        assertEquals("Adreno 740", call(SystemApiReflection.class, "getGPUModel"));
        assertFalse(UtilWrapper.isNeedCheckGpuInfo());
        // Both paths report the same PSS for this process.
        assertEquals(MachInfoHelperReflection.getCmmMachInfo(0, android.os.Process.myPid()).getTotalPss(),
                us.zoom.reflection.helper.MachInfoHelper.getProcessMemUsage(android.os.Process.myPid()));
    }

    @Test
    public void secretsDbKeysAndCrashRecords() {
        call(SystemApiReflection.class, "setSecretWithKey", "token", "s3cret");
        assertEquals("s3cret", call(SystemApiReflection.class, "getSecretWithKey", "token"));
        call(SystemApiReflection.class, "deleteSecretWithKey", "token");
        // A deleted secret reads back as an empty string, not null.
        assertEquals("", call(SystemApiReflection.class, "getSecretWithKey", "token"));
        // The boolean picks one of two slots; writing the true slot leaves the false one empty.
        PreferenceReflection.saveStringValue(true, "meeting-db-key");
        assertEquals("meeting-db-key", PreferenceReflection.readStringValue(true));
        assertEquals("", PreferenceReflection.readStringValue(false));

        CrashFreezeManager.saveCrashFreezeInfo(false, "zVideoApp", "render");
        List<CrashFreezeInfo> freezes = AppUtilsReflection.getCrashFreezeInfo(false);
        assertEquals(1, freezes.size());
        // Records saved under false are not listed under true.
        assertTrue(AppUtilsReflection.getCrashFreezeInfo(true).isEmpty());
        AppUtilsReflection.clearCrashFreezeInfo(false);
        assertTrue(AppUtilsReflection.getCrashFreezeInfo(false).isEmpty());
    }

    @Test
    public void appPropertiesWaitUntilReady() {
        ZMAppPropDataHelper props = ZMAppPropDataHelper.getInstance();
        props.setReady(false);
        // While not ready, writes are refused.
        assertFalse(props.setStringData("zone", "eu"));
        props.setReady(true);
        // The earlier write was refused, so even when ready the key has no value.
        assertFalse(props.queryStringData("zone").isSuccess());
    }

    @Test
    public void appPathsAndFiles() throws Exception {
        String temp = AppUtilsReflection.getTempPath();
        assertTrue(new File(temp).isDirectory());
        String created = AppUtilsReflection.createTempFile("log", null, "txt");
        // Created names start with the temp directory and log_, end with .txt, and the file exists
        // on disk.
        assertTrue(created.startsWith(temp + "/log_") && created.endsWith(".txt") && new File(created).isFile());
        // A file Uri maps back to the same path.
        assertEquals(created, UtilWrapper.getPathFromUri(context, Uri.fromFile(new File(created))));
        assertTrue(AppUtilsReflection.hasEnoughDiskSpace(created, 1));
        // One byte fits in the free space; Long.MAX_VALUE bytes do not.
        assertFalse(AppUtilsReflection.hasEnoughDiskSpace(created, Long.MAX_VALUE));
        assertTrue(UtilWrapper.deleteFile(created));
        assertFalse(new File(created).exists());
        // getDataPath(true, true) returns the app's files directory.
        assertEquals(context.getFilesDir().getAbsolutePath(), AppUtilsReflection.getDataPath(true, true));

        PackageInfo packageInfo = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // A SigningInfo holding a single three-byte signature is installed on the app's own
        // PackageInfo before the lookup.
        packageInfo.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(packageInfo.signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{1, 2, 3})});
        // The expected value is 32 lowercase hex digits, the length of an MD5 digest, fixed by the
        // one signature installed above.
        assertEquals("5289df737df57326fcdd22597afb1fac", AppUtilsReflection.getCertificateFingerprintMD5(null));
    }

    @Test
    public void openUrlGuidAndRegex() {
        assertTrue(CommonReflection.openURL("https://meet.example/j/1"));
        // openURL starts an ACTION_VIEW activity for the URL, which Robolectric records instead of
        // launching.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://meet.example/j/1", intent.getDataString());
        assertNotEquals(CommonReflection.getGUID(), CommonReflection.getGUID());

        RegexSearchResult result = RegexReflection.regexSearch("id=42;id=7", "id=(\\d+)");
        assertTrue(result.isFound());
        // Each match lists its full text and then its group, in match order.
        assertEquals(Arrays.asList("id=42", "42", "id=7", "7"), result.getMatchCases());
        // Every match is replaced, not only the first.
        assertEquals("id=#;id=#", RegexReflection.regexReplace("id=42;id=7", "\\d+", "#"));
    }
}

/*
 * Stands in for the SDK's native engine: its calls up into the Java host (device and network
 * facts, DNS, stores, paths), made through JNI-like reflection on the same static entry points,
 * private ones included, that the native engine calls.
 */
package standin;

import android.net.Uri;
import android.os.Process;

import com.belrozo.cmmlib.MemLogEx;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import us.zoom.internal.SDKApplication;
import us.zoom.net.AndroidCertVerifyResult;
import us.zoom.net.ZmX509Helper;
import us.zoom.reflection.utils.PropertiesReflection;
import us.zoom.reflection.utils.ZmClassLoaderReflection;

public final class HostServices {
    private static final Map<String, Object> facts = new LinkedHashMap<>();
    private static ClassLoader loader;

    private HostServices() {}

    /** What the engine learned from the host, by name, in the order it asked. */
    public static synchronized Map<String, Object> facts() {
        return new LinkedHashMap<>(facts);
    }

    /** At initialize: the engine takes the SDK's class loader, starts its memory log and asks the host. */
    static synchronized void onInitialize(String domain) {
        facts.clear();
        loader = null;
        long attach = ShadowZmClassLoaderReflection.function(param -> loader = ZmClassLoaderReflection.getClassLoader());
        new ZmClassLoaderReflection().attachClassLoader(attach, 0);
        MemLogEx.init();
        MemLogEx.flushLogCache();
        ask("os", "us.zoom.reflection.utils.SystemApiReflection", "getOSInfo");
        ask("device", "us.zoom.reflection.utils.SystemApiReflection", "GetPAAPDeviceInfo");
        ask("deviceName", "us.zoom.reflection.utils.SystemApiReflection", "getDeviceName");
        ask("tablet", "us.zoom.reflection.utils.DeviceReflection", "isTabletNew");
        ask("machine", "us.zoom.reflection.utils.MachInfoHelperReflection", "getCmmMachInfo", 0, Process.myPid());
        ask("dataPath", "us.zoom.reflection.utils.AppUtilsReflection", "getDataPath", true, true);
        ask("logPath", "us.zoom.reflection.utils.AppUtilsReflection", "getLogParentPath");
        ask("crashes", "us.zoom.reflection.utils.AppUtilsReflection", "getCrashFreezeInfo", true);
        call(load("us.zoom.reflection.utils.AppUtilsReflection"), "clearCrashFreezeInfo", true);
        String dbKey = call(load("us.zoom.reflection.utils.PreferenceReflection"), "readStringValue", false);
        if (dbKey == null || dbKey.isEmpty()) {
            dbKey = call(load("us.zoom.reflection.utils.CommonReflection"), "getGUID");
            call(load("us.zoom.reflection.utils.PreferenceReflection"), "saveStringValue", false, dbKey);
        }
        new PropertiesReflection("ZoomVideoSDK").setKeyValue("domain", domain, "sdk");
        String host = Uri.parse(domain).getHost();
        try {
            NetService.serve(host);
        } catch (Exception e) {
            facts.put("nameServer", "none: " + e);
        }
        ask("proxy", "us.zoom.reflection.utils.NetworkReflection", "getProxyConfigsStringForUri", domain);
        ask("addresses", "us.zoom.net.dns.AndroidDnsQuery", "query", host, 1);
        facts.put("addresses", Arrays.asList((String[]) facts.get("addresses")));
    }

    /**
     * At join: the engine asks about the app's state and checks the certificate chain the service
     * presented for this join (see {@link NetService#presentCertificates}), telling the app when it fails.
     */
    static synchronized void onJoin() {
        SDKApplication app = SDKApplication.getInstance();
        facts.put("atFront", app.isAtFront());
        facts.put("version", app.getVersionName());
        facts.put("memory", SDKApplication.getMemoryCPUStatistics());
        byte[][] chain = NetService.certificates;
        NetService.certificates = null;
        if (chain == null) {
            return;
        }
        String host = Uri.parse(Engine.initParams().domain).getHost();
        facts.put("trustUserCAs", ZmX509Helper.isTrustUserInstalledCert());
        try {
            X509Certificate leaf = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(chain[0]));
            String authType = "ECDHE_" + ("EC".equals(leaf.getPublicKey().getAlgorithm()) ? "ECDSA" : "RSA");
            Class<?> network = load("us.zoom.net.AndroidNetworkLibrary");
            AndroidCertVerifyResult result = call(network, "verifyServerCertificates", chain, authType, host);
            if (result.getStatus() == 0) {
                result = call(network, "verifyServerCertificateRevoked", chain, authType, host);
            }
            facts.put("certificateStatus", result.getStatus());
            if (result.getStatus() != 0) {
                byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(leaf.getEncoded());
                Engine.reportCertFailure(leaf.getSubjectX500Principal().getName(), leaf.getIssuerX500Principal().getName(),
                        leaf.getSerialNumber().toString(16), String.format("%040x", new BigInteger(1, sha1)));
            }
        } catch (Exception e) {
            facts.put("certificateStatus", e.toString());
        }
    }

    private static void ask(String fact, String className, String method, Object... args) {
        facts.put(fact, call(load(className), method, args));
    }

    private static Class<?> load(String className) {
        try {
            // the engine finds the SDK's classes only through the class loader Java handed it
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the static method of that name whose parameters take these arguments, as JNI would. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Class<?> type, String name, Object... args) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && accepts(method.getParameterTypes(), args)) {
                try {
                    method.setAccessible(true);
                    return (T) method.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name + " failed", e.getCause() == null ? e : e.getCause());
                }
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + "." + name + " for these arguments");
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(types[i]).wrap().returnType() : types[i];
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}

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

import us.zoom.internal.SDKApplication;
import us.zoom.net.AndroidCertVerifyResult;
import us.zoom.net.ZmX509Helper;
import us.zoom.reflection.utils.PropertiesReflection;
import us.zoom.reflection.utils.ZmClassLoaderReflection;

public final class HostServices {
    private static ClassLoader loader;

    private HostServices() {}

    /** At initialize: the engine takes the SDK's class loader, starts its memory log and asks the host. */
    static synchronized void onInitialize(String domain) {
        loader = null;
        long attach = ShadowZmClassLoaderReflection.function(param -> loader = ZmClassLoaderReflection.getClassLoader());
        new ZmClassLoaderReflection().attachClassLoader(attach, 0);
        MemLogEx.init();
        MemLogEx.flushLogCache();
        ask("us.zoom.reflection.utils.SystemApiReflection", "getOSInfo");
        ask("us.zoom.reflection.utils.SystemApiReflection", "GetPAAPDeviceInfo");
        ask("us.zoom.reflection.utils.SystemApiReflection", "getDeviceName");
        ask("us.zoom.reflection.utils.DeviceReflection", "isTabletNew");
        ask("us.zoom.reflection.utils.MachInfoHelperReflection", "getCmmMachInfo", 0, Process.myPid());
        ask("us.zoom.reflection.utils.AppUtilsReflection", "getDataPath", true, true);
        ask("us.zoom.reflection.utils.AppUtilsReflection", "getLogParentPath");
        ask("us.zoom.reflection.utils.AppUtilsReflection", "getCrashFreezeInfo", true);
        ask("us.zoom.reflection.utils.AppUtilsReflection", "clearCrashFreezeInfo", true);
        String dbKey = ask("us.zoom.reflection.utils.PreferenceReflection", "readStringValue", false);
        if (dbKey == null || dbKey.isEmpty()) {
            dbKey = ask("us.zoom.reflection.utils.CommonReflection", "getGUID");
            ask("us.zoom.reflection.utils.PreferenceReflection", "saveStringValue", false, dbKey);
        }
        new PropertiesReflection("ZoomVideoSDK").setKeyValue("domain", domain, "sdk");
        String host = Uri.parse(domain).getHost();
        try {
            NetService.serve(host);
        } catch (Exception e) {
            // no name server (port 53 needs root): the lookups below come back empty
        }
        ask("us.zoom.reflection.utils.NetworkReflection", "getProxyConfigsStringForUri", domain);
        ask("us.zoom.net.dns.AndroidDnsQuery", "query", host, 1);
    }

    /**
     * At join: the engine asks about the app's state and checks the certificate chain the service
     * presented for this join (see {@link NetService#presentCertificates}), telling the app when it fails.
     */
    static synchronized void onJoin() {
        SDKApplication app = SDKApplication.getInstance();
        app.isAtFront();
        app.getVersionName();
        SDKApplication.getMemoryCPUStatistics();
        byte[][] chain = NetService.certificates;
        NetService.certificates = null;
        if (chain == null) {
            return;
        }
        String host = Uri.parse(Engine.initParams().domain).getHost();
        ZmX509Helper.isTrustUserInstalledCert(); // asked along with the chain, as the engine does
        try {
            X509Certificate leaf = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(chain[0]));
            String authType = "ECDHE_" + ("EC".equals(leaf.getPublicKey().getAlgorithm()) ? "ECDSA" : "RSA");
            Class<?> network = load("us.zoom.net.AndroidNetworkLibrary");
            AndroidCertVerifyResult result = call(network, "verifyServerCertificates", chain, authType, host);
            if (result.getStatus() == 0) {
                result = call(network, "verifyServerCertificateRevoked", chain, authType, host);
            }
            if (result.getStatus() != 0) {
                byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(leaf.getEncoded());
                Engine.reportCertFailure(leaf.getSubjectX500Principal().getName(), leaf.getIssuerX500Principal().getName(),
                        leaf.getSerialNumber().toString(16), String.format("%040x", new BigInteger(1, sha1)));
            }
        } catch (Exception e) {
            // a chain that cannot be read is not checked
        }
    }

    private static <T> T ask(String className, String method, Object... args) {
        return call(load(className), method, args);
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

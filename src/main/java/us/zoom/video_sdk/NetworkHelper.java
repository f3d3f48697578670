package us.zoom.video_sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.core.helper.ZMLog;

/**
 * Proxy and address facts of this device's network for the native engine.
 */
public class NetworkHelper {
    private static final String TAG = "NetworkHelper";

    /**
     * The system's proxies for the URI as "scheme://host:port" entries joined by ";"; "" when
     * the connection goes direct or the URI cannot be read.
     */
    @NonNull
    public static String getProxyConfigsStringForUri(@Nullable Context context, @Nullable String uriString) {
        if (context == null || uriString == null) {
            return "";
        }
        StringBuilder configs = new StringBuilder();
        try {
            for (Proxy proxy : ProxySelector.getDefault().select(new URI(uriString))) {
                String config = new ProxyInfo(proxy).toString();
                if (!config.isEmpty()) {
                    configs.append(configs.length() == 0 ? "" : ";").append(config);
                }
            }
        } catch (Exception e) {
            ZMLog.w(TAG, e, "getProxyConfigsStringForUri failed");
        }
        return configs.toString();
    }

    /**
     * The addresses of the interfaces that are up, loopback aside, without IPv6 scope suffixes.
     */
    @NonNull
    public static List<String> getIpv4Ipv6Address() {
        List<String> addresses = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    String host = address.getHostAddress();
                    int scope = host.indexOf('%');
                    addresses.add(scope < 0 ? host : host.substring(0, scope));
                }
            }
        } catch (Exception e) {
            ZMLog.w(TAG, e, "getIpv4Ipv6Address failed");
        }
        return addresses;
    }

    /**
     * True for an IPv6 address literal such as "fe80::1" or "::ffff:10.0.0.1". Only literals
     * reach the parser, which takes a text with a colon as IPv6 and looks no name up.
     */
    public static boolean isValidIpv6Address(@Nullable String ip) {
        if (ip == null || !ip.contains(":") || !ip.matches("[0-9a-fA-F:.]+")) {
            return false;
        }
        try {
            return InetAddress.getByName(ip) != null;
        } catch (Exception e) {
            return false;
        }
    }
}

package us.zoom.net.dns;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.video_sdk.DnsServersDetector;

public class AndroidDnsServer {

    private static final String TAG = "AndroidDnsServer";

    /**
     * Obtain a DNS server address and query dns by this server address
     *
     * @param context context
     * @return IResolver
     */
    @NonNull
    public static IResolver getDnsResolver(@Nullable Context context) {
        if (context == null) {
            return new DnsResolver(new String[]{}) {
                @Nullable
                @Override
                public DnsResponse request(@NonNull String host, @NonNull String domain, int type) {
                    return null;
                }
            };
        }

        String[] dnsServers = new DnsServersDetector(context).getServers();
        if (dnsServers == null) {
            dnsServers = new String[0];
        }

        return new DnsUdpResolver(dnsServers);
    }

    /**
     * Query domain DNS
     *
     * @param context context
     * @param domain  domain
     * @param type    1 Ipv4 28 Ipv6
     * @return List
     */
    @Nullable
    public static List<Record> query(@NonNull Context context, @NonNull String domain, int type) {
        return getDnsResolver(context).resolve(domain, type);
    }

    @Deprecated
    private static Object getConnectivityManager() {
        Context application = ZMContextUtil.getContext();
        if (application == null) {
            return null;
        }
        return application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}

/*
 * Looks up the DNS servers of the system's active network through ConnectivityManager and returns
 * them as address strings. A detector keeps only the context it was built with and reads the
 * servers again on each getServers call, so nothing is cached between calls.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.util.List;

/**
 * The DNS servers of the system's active network.
 */
public class DnsServersDetector {
    @NonNull
    private final Context context;

    public DnsServersDetector(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The server addresses in the system's order, or null when there is no active network.
     */
    @Nullable
    public String[] getServers() {
        // Each of the three lookups (connectivity service, active network, its link properties)
        // may give null, and any null ends in the null result.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties == null) {
            return null;
        }
        List<InetAddress> servers = properties.getDnsServers();
        // There is one entry per server, so an empty server list gives an empty array, not null.
        String[] addresses = new String[servers.size()];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = servers.get(i).getHostAddress();
        }
        return addresses;
    }
}

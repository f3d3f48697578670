/*
 * Sends one DNS question over UDP to a given server on port 53 and parses the single datagram that
 * comes back into a DnsResponse. DnsResolver.resolve calls request for each server in order. A
 * null return, produced by any network or I/O failure, makes it try the next server.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;

import us.zoom.core.helper.ZMLog;

public class DnsUdpResolver extends DnsResolver {

    public DnsUdpResolver(@NonNull String dnsHost) {
        this(new String[]{dnsHost});
    }

    public DnsUdpResolver(@NonNull String[] dnsHosts) {
        super(dnsHosts);
    }

    public DnsUdpResolver(@NonNull List<String> dnsHosts) {
        super(dnsHosts);
    }

    private final int UDP_PORT = 53;

    private final static String TAG = "DnsUdpResolver";

    @Nullable
    @Override
    public DnsResponse request(@NonNull String host, @NonNull String domain, int type) {
        // nextInt(0xffff) gives 0 to 65534, and the cast to short keeps the 16 bits that
        // DnsResponse compares with the reply's header id.
        short requestId = (short) new SecureRandom().nextInt(0xffff);
        DnsRequest request = new DnsRequest(requestId, domain, type);
        byte[] dnsData = request.getUDP();

        InetAddress dnsServerIp;
        DatagramSocket ds = null;
        try {
            dnsServerIp = InetAddress.getByName(host);
            ds = new DatagramSocket();
            DatagramPacket dp = new DatagramPacket(dnsData, dnsData.length, dnsServerIp, UDP_PORT);

            // timeout is in seconds, so the default 10 becomes a 10000 ms wait. After that,
            // receive throws SocketTimeoutException, which is caught as an IOException.
            ds.setSoTimeout(1000 * timeout);
            ds.send(dp);

            // Replies longer than 2048 bytes are cut to the buffer size. The whole buffer is
            // passed on, so bytes past the received length stay zero.
            dp = new DatagramPacket(new byte[2048], 2048);
            ds.receive(dp);

            return new DnsResponse(request, dp.getData());
        } catch (UnknownHostException e) {
            ZMLog.e(TAG, e, "");
        } catch (SocketException e) {
            ZMLog.e(TAG, e, "");
        } catch (IOException e) {
            ZMLog.e(TAG, e, "");
        } finally {
            // The socket is closed on every path, including after a successful parse.
            if (ds != null) {
                ds.close();
            }
        }
        return null;
    }
}

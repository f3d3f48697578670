/*
 * Stands in for the SDK's native engine's network: the name servers the engine asks. A small DNS
 * responder on this machine's loopback answers A and AAAA questions from its own zone, and the
 * system's DNS server list (the active network's link properties under Robolectric) points at it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NetService {
    private static final Map<String, List<InetAddress>> zone = new ConcurrentHashMap<>();
    private static DatagramSocket socket;
    /** The DER certificate chain (leaf first) the service's servers present; null: none yet. */
    static volatile byte[][] certificates;

    private NetService() {}

    /** The service side: name now resolves to these address literals (none: the name is unknown). */
    public static void host(String name, String... addresses) throws Exception {
        List<InetAddress> list = new ArrayList<>();
        for (String address : addresses) {
            list.add(InetAddress.getByName(address));
        }
        zone.put(name.toLowerCase(Locale.ROOT), list);
        serve();
    }

    /** The service's servers present this certificate chain (DER, leaf first) at the next join. */
    public static void presentCertificates(byte[]... chain) {
        certificates = chain;
    }

    /** Serves the name servers, where the service's own domain names this machine unless told otherwise. */
    static void serve(String serviceHost) throws Exception {
        serve();
        if (serviceHost != null) {
            zone.putIfAbsent(serviceHost.toLowerCase(Locale.ROOT), Collections.singletonList(socket.getLocalAddress()));
        }
    }

    /** Starts the responder once, and makes it the active network's only DNS server. */
    public static synchronized void serve() throws Exception {
        if (socket == null) {
            // port 53 of the first free loopback address in 127.0.53.0/24
            for (int i = 1; socket == null; i++) {
                try {
                    socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.53." + i), 53));
                } catch (java.net.BindException e) {
                    if (i == 254) throw e;
                }
            }
            Thread thread = new Thread(NetService::answerLoop, "dns-responder");
            thread.setDaemon(true);
            thread.start();
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = new LinkProperties();
        properties.setDnsServers(Collections.singletonList(socket.getLocalAddress()));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), properties);
    }

    private static void answerLoop() {
        byte[] buffer = new byte[512];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] reply = reply(buffer, packet.getLength());
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (Exception e) {
                return;
            }
        }
    }

    /** The answer to one query (RFC 1035 4.1): the question echoed, then the zone's records of its type. */
    private static byte[] reply(byte[] query, int length) {
        StringBuilder name = new StringBuilder();
        int at = 12;
        for (int len; (len = query[at] & 0xff) != 0; at += len + 1) {
            name.append(name.length() == 0 ? "" : ".").append(new String(query, at + 1, len));
        }
        int questionEnd = at + 5;
        int type = ((query[at + 1] & 0xff) << 8) | (query[at + 2] & 0xff);
        List<InetAddress> known = zone.get(name.toString().toLowerCase(Locale.ROOT));
        List<byte[]> answers = new ArrayList<>();
        for (InetAddress address : known == null ? Collections.<InetAddress>emptyList() : known) {
            if ((type == 1 && address instanceof Inet4Address) || (type == 28 && address instanceof Inet6Address)) {
                answers.add(address.getAddress());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(query, 0, 2);
        out.write(0x81);
        out.write(known == null ? 0x83 : 0x80); // recursion available; NXDOMAIN for an unknown name
        int[] counts = {1, answers.size(), 0, 0};
        for (int count : counts) {
            out.write(count >> 8);
            out.write(count);
        }
        out.write(query, 12, questionEnd - 12);
        for (byte[] data : answers) {
            int[] head = {0xc0, 12, type >> 8, type & 0xff, 0, 1, 0, 0, 0, 60, 0, data.length};
            for (int b : head) out.write(b);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }
}

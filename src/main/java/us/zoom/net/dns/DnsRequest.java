/*
 * Holds one query's id, domain and record type, and getUDP encodes them as a DNS packet. The flags
 * use the opCode and rd fields inherited from DnsMessage.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.net.IDN;

/**
 * One standard DNS query (RFC 1035 4.1): a header with one question for the domain and record
 * type, class IN, recursion desired.
 */
public class DnsRequest extends DnsMessage {

    private final short id;
    @NonNull
    private final String domain;
    private final int type;

    public DnsRequest(short id, @NonNull String domain, int type) {
        this.id = id;
        this.domain = domain;
        this.type = type;
    }

    public short getId() {
        return id;
    }

    @NonNull
    public String getDomain() {
        return domain;
    }

    @NonNull
    public byte[] getUDP() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        writeInt16(out, id);
        // The opcode fills bits 11 to 14 and RD is bit 8; for example, opCode 0 and rd 1 give
        // 0x0100.
        writeInt16(out, (opCode << 11) | (rd << 8));
        writeInt16(out, 1); // QDCOUNT
        writeInt16(out, 0); // ANCOUNT
        writeInt16(out, 0); // NSCOUNT
        writeInt16(out, 0); // ARCOUNT
        // Empty labels, such as the one after a trailing dot, are skipped because a zero length
        // byte would end the name early.
        for (String label : IDN.toASCII(domain).split("\\.")) {
            if (label.isEmpty()) {
                continue;
            }
            byte[] bytes = label.getBytes();
            // Each label is written as a length byte followed by its bytes, so a.bc becomes 1 a 2
            // bc 0.
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        writeInt16(out, type);
        writeInt16(out, 1); // class IN
        return out.toByteArray();
    }

    private static void writeInt16(@NonNull ByteArrayOutputStream out, int value) {
        // Writes the value big-endian, so 1 is written as 0x00 then 0x01.
        out.write((value >> 8) & 0xff);
        out.write(value & 0xff);
    }
}

/*
 * Builds DNS reply packets by hand around a real DnsRequest and checks which records DnsResponse
 * parses from them. reply copies the request's ID and question and writes a fixed header, so each
 * reply matches its request unless a test changes the request or cuts the bytes. answer builds one
 * record whose owner name points back to the question, so CNAME, A, TXT and AAAA data can share
 * one packet. The truncated, cut-short and mismatched replies tested here each yield an empty
 * list.
 */
package us.zoom.net.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DnsResponseTest {

    /**
     * The literal exceeds the short range, so the cast makes ID negative; only its two bytes reach
     * the packet.
     */
    private static final short ID = (short) 0xbeef;

    /** A reply to the request's own query, with the given answers (name pointer, type, rdata). */
    private static byte[] reply(DnsRequest request, int answers, byte[]... rdata) {
        byte[] query = request.getUDP();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes 0 and 1 of the encoded query hold the ID, so the reply's ID matches the request.
        out.write(query, 0, 2);
        out.write(0x81); // response, recursion desired
        out.write(0x80); // recursion available, no error
        // One question, then the answer count; only its low byte is written, so it must stay below
        // 256.
        out.write(0); out.write(1);
        out.write(0); out.write(answers);
        out.write(0); out.write(0); out.write(0); out.write(0);
        // The question is copied unchanged from offset 12, the end of the fixed header, which is
        // where every answer's name pointer lands.
        out.write(query, 12, query.length - 12);
        for (byte[] r : rdata) {
            out.write(r, 0, r.length);
        }
        return out.toByteArray();
    }

    private static byte[] answer(int type, int... data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 0xc0 then 12 is a compression pointer to offset 12. The type is a zero byte then its low
        // byte. Class is 1 and the TTL is 0x0e10, 3600 seconds. Last comes the data length in two
        // bytes, so 4 data bytes give 0 then 4.
        int[] head = {0xc0, 12, 0, type, 0, 1, 0, 0, 0x0e, 0x10, data.length >> 8, data.length & 0xff};
        for (int b : head) out.write(b);
        for (int b : data) out.write(b);
        return out.toByteArray();
    }

    @Test
    public void answersGiveAddressesAndNames() {
        DnsRequest request = new DnsRequest(ID, "meet.example", Record.TYPE_A);
        // The CNAME data is a three-letter label followed by a pointer to offset 12, so it decodes
        // to that label in front of the query name; the TXT data is a length byte of 2 and then
        // its two characters.
        byte[] data = reply(request, 4,
                answer(Record.TYPE_CNAME, 3, 'w', 'e', 'b', 0xc0, 12),
                answer(Record.TYPE_A, 93, 184, 216, 34),
                answer(Record.TYPE_TXT, 2, 'o', 'k'),
                answer(Record.TYPE_AAAA, 0x20, 0x01, 0x0d, 0xb8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1));
        List<Record> records = new DnsResponse(request, data).getRecords();
        assertEquals(4, records.size());
        assertEquals("web.meet.example", records.get(0).getValue());
        assertEquals("93.184.216.34", records.get(1).getValue());
        assertEquals("ok", records.get(2).getValue());
        assertEquals("2001:db8:0:0:0:0:0:1", records.get(3).getValue());
        assertEquals("meet.example", records.get(1).getDomain());
        // A TXT record whose text ends at the packet's last byte still parses.
        byte[] txtLast = reply(request, 1, answer(Record.TYPE_TXT, 2, 'o', 'k'));
        assertEquals("ok", new DnsResponse(request, txtLast).getRecords().get(0).getValue());
    }

    @Test
    public void truncatedOrForeignRepliesGiveNoRecords() {
        DnsRequest request = new DnsRequest(ID, "meet.example", Record.TYPE_A);
        byte[] data = reply(request, 1, answer(Record.TYPE_A, 93, 184, 216, 34));
        // Cutting 6 bytes removes the 4 address bytes and half the length field of the only
        // answer.
        assertTrue(new DnsResponse(request, Arrays.copyOf(data, data.length - 6)).getRecords().isEmpty());
        // Eight bytes do not cover the 12-byte header.
        assertTrue(new DnsResponse(request, Arrays.copyOf(data, 8)).getRecords().isEmpty());
        // Same name and type but another ID, so the reply built from request does not match it.
        DnsRequest other = new DnsRequest((short) 1, "meet.example", Record.TYPE_A);
        assertTrue(new DnsResponse(other, data).getRecords().isEmpty());
    }
}

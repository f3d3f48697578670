package us.zoom.net.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.IDN;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.core.helper.ZMLog;

public class DnsResponse extends DnsMessage {

    private static final String TAG = "DnsResponse";

    private DnsRequest request;

    private byte[] udpData;

    @NonNull
    private List<Record> records;

    public DnsResponse(@NonNull DnsRequest request, @NonNull byte[] data) {
        this.request = request;
        udpData = data;
        records = new ArrayList<>();
        try {
            parse();
        } catch (IOException e) {
            ZMLog.e(TAG, e, "");
        }
    }

    private int rCode;

    /**
     * authoritative dns server flag
     */
    private int aa;

    private void parse() throws IOException {
        if (udpData.length < 12) {
            throw new IOException("response data too small");
        }
        //16bit short(2) 解析头部
        parseHeader();

        //解析四部分
        //请求部分
        int baseFrom = parseQuestion();
        //应答部分
        RecordResource answer = new RecordResource("answer", readUdpDataInt16(6), baseFrom);
        parseResourceRecord(answer);
        records.addAll(answer.records);
        ZMLog.d(TAG, "parse: answer record size " + answer.records.size());

        baseFrom += answer.length;
        //授权部分
        RecordResource authority = new RecordResource("authority", readUdpDataInt16(8), baseFrom);
        parseResourceRecord(authority);
        ZMLog.d(TAG, "parse: authority record size " + authority.records.size());

        baseFrom += authority.length;
        //附加部分
        RecordResource additional = new RecordResource("additional", readUdpDataInt16(10), baseFrom);
        parseResourceRecord(additional);
        ZMLog.d(TAG, "parse: additional record size " + additional.records.size());

    }

    /**
     * @throws IOException read error
     */
    private void parseHeader() throws IOException {
        int id = readUdpDataInt16(0);
        if (id != this.request.getId()) {
            throw new IOException("question id error");
        }

        int flags = readUdpDataInt8(2);
        flags = readUdpDataInt8(2);
        if ((flags & 0x80) == 0) {
            throw new IOException("not a response data");
        }
        opCode = (flags >> 3) & 0x07;

        aa = (flags >> 2) & 0x01;
        rd = flags & 0x01;
        flags = readUdpDataInt8(3);
        ra = (flags >> 7) & 0x01;
        rCode = (flags & 0x0f);
    }


    private int parseQuestion() throws IOException {
        int start = 12;
        int qdCount = readUdpDataInt16(4);
        while (qdCount > 0) {
            RecordName recordName = getNameFrom(start);
            if (recordName == null) {
                throw new IOException("read Question error");
            }
            start += recordName.skipLength + 4;
            qdCount--;
        }
        return start;
    }

    private void parseResourceRecord(@NonNull RecordResource resource) throws IOException {
        int start = resource.from;
        int count = resource.count;
        while (count > 0) {
            RecordName recordName = getNameFrom(start);
            if (recordName == null) {
                throw new IOException("read " + resource.name + " error");
            }
            start += recordName.skipLength;
            short type = readUdpDataInt16(start);
            //Class
            readUdpDataInt16(start + 2);
            //ttl
            readUdpDataInt32(start + 4);

            short dataLength = readUdpDataInt16(start + 8);

            String data = readData(type, start + 10, dataLength);
            if (data != null && data.length() > 0) {
                // only TXT data starts with its length byte
                Record record = new Record(request.getDomain(), type, type == Record.TYPE_TXT ? data.substring(1) : data);
                ZMLog.d(TAG, "parseResourceRecord: %s", record.toString());
                resource.addRecord(record);
            }

            start += 10 + dataLength;
            count--;
        }
        resource.length = start - resource.from;
    }

    /**
     * Parse a domain name. It is made of labels (1 byte length + text), optionally
     * ending with a 2 byte pointer to a name elsewhere in the message.
     *
     * @param from Start reading position
     * @return Domain And domain originating from pointer
     */
    @Nullable
    private RecordName getNameFrom(int from) throws IOException {
        StringBuilder name = new StringBuilder();
        RecordName recordName = new RecordName();
        // upper bound on the number of labels and pointers followed
        int remaining = 128;
        int pstart = from;
        int res;
        do {
            res = readUdpDataInt8(pstart);
            if ((res & 0xc0) == 0xc0) {//Logo pointer
                if (recordName.skipLength < 1) {
                    recordName.skipLength = pstart + 2 - from;
                }
                pstart = (res & 0x3f) << 8 | readUdpDataInt8(pstart + 1);
            } else if ((res & 0xc0) > 0) {
                return null;
            } else {//标签注释
                pstart++;
                if (res > 0) {
                    int end = pstart + res;
                    if (name.length() > 0) {
                        name.append(".");
                    }
                    String s = new String(Arrays.copyOfRange(udpData, pstart, end));
                    name.append(IDN.toUnicode(s));
                    pstart = end;
                }
            }
        } while (res > 0 && --remaining > 0);
        recordName.name = name.toString();
        if (recordName.skipLength < 1) {
            recordName.skipLength = pstart - from;
        }
        return recordName;
    }


    /**
     * Parse data record in different formats
     *
     * @param rType  See Record.TYPE_XXX
     * @param from   data start pos in record
     * @param length data length in record
     * @return data text
     * @throws IOException read error
     */
    @Nullable
    private String readData(int rType, int from, int length) throws IOException {
        String data = null;
        switch (rType) {
            /**
             *
             *       A     1 IPv4 address
             */
            case Record.TYPE_A: {
                if (length == 4) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(readUdpDataInt8(from));
                    for (int j = 1; j < 4; j++) {
                        sb.append(".").append(readUdpDataInt8(from + j));
                    }
                    data = sb.toString();
                }
            }
            break;
            /**
             *      CNAME 5   Canonical name for an alias
             *      CNAME记录：
             */
            case Record.TYPE_CNAME: {
                if (length > 1) {
                    // minimum length is label characters plus one length byte plus at least one zero length byte to end record
                    RecordName recordName = getNameFrom(from);
                    if (recordName != null) {
                        data = recordName.name;
                    }
                }
            }
            break;
            /**
             *    TXT   16  Text strings
             *
             */
            case Record.TYPE_TXT: {
                if (length > 0) {
                    int end = from + length;
                    if (end <= udpData.length) {
                        String s = new String(Arrays.copyOfRange(udpData, from, end));
                        data = IDN.toUnicode(s);
                    }
                }
            }
            break;
            /**
             *    AAAA  28 IPv6 address
             */
            case Record.TYPE_AAAA: {
                if (length == 16) {// ipv6 8segment
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 16; i += 2) {
                        sb.append(i > 0 ? ":" : "")
                                .append(Integer.toHexString(readUdpDataInt16(from + i) & 0xffff));
                    }
                    data = sb.toString();
                }
            }
            break;
        }

        return data;
    }

    /**
     * readUdpDataInt8
     *
     * @param from start position
     * @return unsigned byte value as int
     * @throws IOException read error
     */
    private int readUdpDataInt8(int from) throws IOException {
        if (from < udpData.length) {
            return udpData[from] & 0xff;
        }
        throw new IOException("read response data out of range");
    }

    /**
     * read 2 byte as int16
     *
     * @param from start position in data
     * @return int16 expressed in short
     * @throws IOException readerror
     */
    private short readUdpDataInt16(int from) throws IOException {
        if (from + 1 < udpData.length) {
            return (short) (((udpData[from] & 0xff) << 8) + ((udpData[from + 1] & 0xff)));
        }
        throw new IOException("read response data out of range");
    }

    /**
     * read 4byte as int32
     *
     * @param from start position in data
     * @return int32 expressed in int
     * @throws IOException readerror
     */
    private int readUdpDataInt32(int from) throws IOException {
        if (from + 3 < udpData.length) {
            return (((udpData[from] & 0xff) << 24) + ((udpData[from + 1] & 0xff) << 16) + (
                    (udpData[from + 2] & 0xff) << 8) + ((udpData[from + 3] & 0xff)));
        }
        throw new IOException("read response data out of range");
    }

    @NonNull
    public List<Record> getRecords() {
        return records;
    }

    public static class RecordResource {
        private final String name;
        private final int count;
        private final int from;
        private int length;

        @NonNull
        private final List<Record> records;

        private RecordResource(String name, int count, int from) {
            this.name = name;
            this.count = count;
            this.from = from;
            this.length = 0;
            this.records = new ArrayList<>();
        }

        private void addRecord(@Nullable Record record) {
            if (record != null) {
                records.add(record);
            }
        }
    }

    public static class RecordName {
        private int skipLength;
        private String name;

        private RecordName() {}
    }


}

/*
 * Holds one DNS answer as three values fixed at construction: the queried domain, a numeric record
 * type code and the record's text value. There are no setters, so an instance does not change
 * after the constructor runs. getDomain and getValue return the stored strings, and toString joins
 * all three values.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Record {
    @RecordType
    private int type;
    @NonNull
    private String value;
    @NonNull
    private String domain;
    /**
     * Numeric resource record type codes as used in DNS messages. For example, an IPv4 address
     * answer carries 1 and an IPv6 address answer carries 28; codes between the constants that are
     * not listed have no name here.
     */
    public static final int TYPE_A = 1;
    public static final int TYPE_NS = 2;
    public static final int TYPE_MD = 3;
    public static final int TYPE_MF = 4;
    public static final int TYPE_CNAME = 5;
    public static final int TYPE_SOA = 6;
    public static final int TYPE_MB = 7;
    public static final int TYPE_MG = 8;
    public static final int TYPE_MR = 9;
    public static final int TYPE_NULL = 10;
    public static final int TYPE_WKS = 11;
    public static final int TYPE_PTR = 12;
    public static final int TYPE_HINFO = 13;
    public static final int TYPE_MINFO = 14;
    public static final int TYPE_MX = 15;
    public static final int TYPE_TXT = 16;
    public static final int TYPE_RP = 17;
    public static final int TYPE_AFSDB = 18;
    public static final int TYPE_SIG = 24;
    public static final int TYPE_KEY = 25;
    public static final int TYPE_AAAA = 28;
    public static final int TYPE_LOC = 29;

    public static final int TYPE_SRV = 33;
    public static final int TYPE_NAPTR = 35;
    public static final int TYPE_KX = 36;
    public static final int TYPE_CERT = 37;
    public static final int TYPE_DNAME = 39;
    public static final int TYPE_OPT = 41;
    public static final int TYPE_APL = 42;
    public static final int TYPE_DS = 43;
    public static final int TYPE_SSHFP = 44;
    public static final int TYPE_IPSECKEY = 45;
    public static final int TYPE_RRSIG = 46;
    public static final int TYPE_NSEC = 47;
    public static final int TYPE_DNSKEY = 48;
    public static final int TYPE_DHCID = 49;
    public static final int TYPE_NSEC3 = 50;
    public static final int TYPE_NSEC3PARAM = 51;
    public static final int TYPE_TLSA = 52;
    public static final int TYPE_CDS = 59;
    public static final int TYPE_CDNSKEY = 60;

    /**
     * In the DNS standard, codes 249 to 255 are meta and query types, such as a zone transfer
     * (252) or a request for any type (255), rather than types that hold stored data.
     */
    public static final int TYPE_TKEY = 249;
    public static final int TYPE_TSIG = 250;
    public static final int TYPE_IXFR = 251;
    public static final int TYPE_AXFR = 252;
    public static final int TYPE_MAILB = 253;
    public static final int TYPE_MAILA = 254;
    public static final int TYPE_ANY = 255;
    public static final int TYPE_URI = 256;
    public static final int TYPE_CAA = 257;
    public static final int TYPE_TA = 32768;
    public static final int TYPE_DLV = 32769;
    public static final int TYPE_MULTI = 40000;
    public static final int TYPE_SMART = 40001;

    /**
     * With SOURCE retention and no members, the annotation is discarded at compile time and only
     * marks intent, so the constructor still accepts any int as a type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType {
    }

    /**
     * Stores the arguments exactly as given. The type code is not range-checked, and the NonNull
     * marks are lint hints, not runtime null checks.
     */
    public Record(@NonNull String domain, @RecordType int type, @NonNull String value) {
        this.type = type;
        this.value = value;
        this.domain = domain;
    }

    @NonNull
    public String getDomain() {
        return domain;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: domain "host", type 1 and value "x" give Record{type=1, value='x',
        // domain='host'}; the type is printed as its number, not as a name.
        return "Record{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}

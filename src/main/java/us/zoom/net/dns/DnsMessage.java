package us.zoom.net.dns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DnsMessage {

    @Retention(RetentionPolicy.SOURCE)
    public @interface OpCode {
    }

    /**
     * DNS Operation code 0b0000   0 represents a standard query (QUERY).
     */
    private static final int OpCodeQuery = 0;

    /**
     * DNS Opcode 0b0001  1 represents an inverse query (IQUERY)
     */
    private static final int OpCodeIQuery = 1;

    /**
     * DNS Opcode 0b0010	2 Server state query (STATUS)
     */
    private static final int OpCodeStatus = 2;

    /**
     * DNS Opcode 0b0101	5 Dynamic update DNS
     */
    private static final int OpCodeUpdate = 5;

    /**
     * operation code flag DNS, see OpCodeXXX for details
     */
    protected int opCode = OpCodeQuery;

    /**
     * Recursion Desired(RD)   mark
     * This mark appears in the query, indicating that the requester expects to get the result recursive query,
     * if the recursion cannot be performed, responds 0.
     * 1 tells dns the server the query wants the server to help recursively query
     */
    protected int rd = 1;

    /**
     * Recursive query support (RA) Flag
     * This option appears in the response to indicate whether the server supports recursive queries.
     * If it does, it is marked as 1, otherwise it is 0.
     */
    protected int ra = 0;

}

package us.zoom.net.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DnsResolver implements IResolver {

    protected final int timeout;

    @NonNull
    private List<String> servers;

    public DnsResolver(@NonNull String[] servers) {
        this(servers, 10);
    }

    public DnsResolver(@NonNull String[] servers, int timeout) {
        this.servers = Arrays.asList(servers);
        if (timeout <= 0) timeout = 10;
        this.timeout = timeout;
    }


    public DnsResolver(@NonNull List<String> servers) {
        this.servers = servers;
        timeout = 10;
    }


    /**
     * Process the DNS hosts at DnsResolver.servers and request DNS from these DNS hosts
     *
     * @param host       host
     * @param recordType recordType
     * @return Parsed DNS
     */
    @Nullable
    @Override
    public List<Record> resolve(@NonNull String host, int recordType) {
        if (servers.size() == 0) return null;
        List<Record> records = new ArrayList<>();
        for (int i = 0; i < servers.size(); i++) {
            DnsResponse res = request(servers.get(i), host, recordType);
            if (res != null) {
                records.addAll(res.getRecords());
                break;
            }
        }
        return records;
    }

    /**
     * @param dnsHost    A DNS host where query's host is being asked to parse
     * @param host       host
     * @param recordType recordType
     * @return Parsed DNS
     */
    @Nullable
    public abstract DnsResponse request(@NonNull String dnsHost, @NonNull String host, int recordType);

}

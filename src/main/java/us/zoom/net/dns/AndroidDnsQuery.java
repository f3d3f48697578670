/*
 * Answers DNS lookups coming from native code by resolving through AndroidDnsServer and returning
 * only the record values as strings.
 */
package us.zoom.net.dns;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;

class AndroidDnsQuery {

    private static final String TAG = "AndroidDnsQuery";

    public AndroidDnsQuery() {}

    /**
     * Called from native code to query DNS
     */
    @NonNull
    public static String[] query(@Nullable String host, int type) {
        ZMLog.d(TAG,"AndroidDnsQuery: called from native %s--type=%d",host,type);
        Context application = ZMContextUtil.getContext();
        // A missing application context or host yields an empty array rather than null, matching
        // the non-null contract.
        if (application == null) {
            return new String[0];
        }
        if (host == null) {
            return new String[0];
        }
        // Locking on AndroidDnsServer.class runs one lookup at a time, so concurrent native calls
        // queue behind a blocking UDP query.
        synchronized (AndroidDnsServer.class) {
            List<Record> list = AndroidDnsServer.query(application, host, type);
            if (list == null) {
                return new String[0];
            } else {
                String[] strings = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ZMLog.d(TAG,"AndroidDnsQuery:%s-> %s",list.get(i).getDomain(),list.get(i).getValue());
                    // Only the value is kept; the domain and record type are dropped, so callers
                    // can't tell which record each string came from.
                    strings[i] = list.get(i).getValue();
                }
                return strings;
            }
        }
    }

}

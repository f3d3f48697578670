/*
 * Checks AndroidDnsQuery.query against a name registered with NetService.host with one IPv4 and
 * one IPv6 answer: each query returns only the answers of the asked record type, as strings, once
 * the app context is set.
 */
package us.zoom.net.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NetService;
import us.zoom.libtools.utils.ZMContextUtil;

@RunWith(RobolectricTestRunner.class)
public class AndroidDnsQueryTest {

    @Test
    public void engineQueryAsksTheSystemsDnsServers() throws Exception {
        ZMContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        NetService.host("media.meet.example", "192.0.2.10", "2001:db8::10");
        assertArrayEquals(new String[]{"192.0.2.10"}, AndroidDnsQuery.query("media.meet.example", Record.TYPE_A));
        // The IPv6 answer comes back with every zero group written out, not in the short form it
        // was registered with.
        assertArrayEquals(new String[]{"2001:db8:0:0:0:0:0:10"}, AndroidDnsQuery.query("media.meet.example", Record.TYPE_AAAA));
        // A name with no registered answers yields an empty array, not null.
        assertEquals(0, AndroidDnsQuery.query("unknown.meet.example", Record.TYPE_A).length);
    }
}

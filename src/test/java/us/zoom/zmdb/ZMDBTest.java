/*
 * Tests ZMDB and its shared-memory descriptor port. Before initialize, reads return the caller's
 * default. In the main process, ZFileDescriptorPort caches descriptors by name and hands out
 * duplicates. In another process, the port goes through ZMDBContentProvider, exercised via
 * AcrossProcesses, which parcels each request's extras. tearDown restores the static state the
 * second test changes.
 */
package us.zoom.zmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.zmdb.sharemem.ZFileDescriptorPort;
import us.zoom.zmdb.sharemem.ZMDBContentProvider;

@RunWith(RobolectricTestRunner.class)
public class ZMDBTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this reset, later tests would see a closed-over instance and a non-main process
        // name left from the remote half.
        ZMDB.getInstance().close();
        ZMDBContentProvider.isMainProcess = true;
        ZmAppUtils.processName = "";
    }

    @Test
    public void readsGiveTheDefaultBeforeInitialize() {
        // getString returns the supplied default when nothing is initialized.
        assertEquals("none", ZMDB.getInstance().getString("name", "none"));
    }

    @Test
    public void descriptorsAreCachedInTheMainProcessAndReachedThroughTheProviderElsewhere() throws Exception {
        File file = new File(context.getFilesDir(), "block");
        Files.write(file.toPath(), "shared".getBytes(StandardCharsets.UTF_8));
        // own holds the file open for the whole test; its descriptor is what gets cached.
        ParcelFileDescriptor own = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        ZFileDescriptorPort port = ZFileDescriptorPort.getInstance();

        // With processName as tearDown leaves it, this initializes as the main process.
        ZMDBContentProvider.initForShm(context);
        assertTrue(port.cacheFdByName("block", own.getFd()));
        int first = port.queryFdByName("block");
        int second = port.queryFdByName("block");
        assertNotEquals(first, second); // the main process keeps its descriptor and hands out copies
        // Reading through the copy yields the file's text, so it refers to the same file.
        assertEquals("shared", read(second));
        // Caching -1 replaces the entry, after which a query returns -1.
        assertTrue(port.cacheFdByName("block", -1));
        assertEquals(-1, port.queryFdByName("block"));

        // the app's other process asks the provider that the library's manifest declares, across
        // a process boundary
        Robolectric.buildContentProvider(AcrossProcesses.class).create(ZMDBContentProvider.getAuthority(context));
        // The ":remote" suffix on the package name makes the next initForShm treat this as another
        // process, as the next line asserts.
        ZmAppUtils.processName = context.getPackageName() + ":remote";
        ZMDBContentProvider.initForShm(context);
        assertFalse(ZMDBContentProvider.isMainProcess);
        // The last value stored under "block" was -1, and the provider path reports the same.
        assertEquals(-1, port.queryFdByName("block"));
        // Caching through the provider, then querying, must give a descriptor that still reads the
        // file's text.
        assertTrue(port.cacheFdByName("block", own.getFd()));
        assertEquals("shared", read(port.queryFdByName("block")));
    }

    /** The provider as another process reaches it: the request's extras cross in a parcel. */
    public static class AcrossProcesses extends ZMDBContentProvider {
        /**
         * Overrides call so each request's extras go through a parcel before the real provider
         * sees them.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Writing the bundle out and rewinding with setDataPosition(0) before reading lets
            // only what survives parceling reach super.call.
            Parcel parcel = Parcel.obtain();
            extras.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return super.call(method, arg, Bundle.CREATOR.createFromParcel(parcel));
        }
    }

    private static String read(int fd) throws Exception {
        // /proc/self/fd/<n> is the Linux path to this process's open descriptor n, so the bytes
        // behind a bare number can be read.
        return new String(Files.readAllBytes(new File("/proc/self/fd/" + fd).toPath()), StandardCharsets.UTF_8);
    }
}

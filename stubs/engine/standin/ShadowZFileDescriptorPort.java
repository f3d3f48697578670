/*
 * Stands in for the SDK's native engine: the shared-memory port of ZMDB. Blocks are files under
 * the port's root; the engine finds a block's descriptor through the Java port by name
 * (queryFdByName) and caches the one it creates (cacheFdByName), as the native port does.
 */
package standin;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import us.zoom.zmdb.sharemem.ZFileDescriptorPort;

@Implements(value = ZFileDescriptorPort.class, isInAndroidSdk = false)
public class ShadowZFileDescriptorPort {
    private static String rootPath;

    @Implementation
    protected void nativeInit(String root) {
        rootPath = root;
    }

    @Implementation
    protected void nativeUnInit() {
        rootPath = null;
    }

    /** The descriptor of the named block, created under the root when no process has it yet; -1 without a port. */
    static int block(String name) {
        ZFileDescriptorPort port = ZFileDescriptorPort.getInstance();
        int fd = port.queryFdByName(name);
        if (fd >= 0 || rootPath == null) {
            return fd;
        }
        try {
            ParcelFileDescriptor created = ParcelFileDescriptor.open(new File(rootPath, name),
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
            port.cacheFdByName(name, created.getFd());
            return created.detachFd();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The file a raw descriptor number of this process refers to. */
    static File file(int fd) {
        return new File("/proc/self/fd/" + fd);
    }
}

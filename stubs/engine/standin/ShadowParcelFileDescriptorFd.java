/*
 * Stands in for the SDK's native engine's side of descriptor passing: the raw descriptor numbers
 * that native code takes and gives (ParcelFileDescriptor.fromFd / detachFd), which Robolectric's
 * JVM file descriptors do not support. fromFd opens the same file again through /proc/self/fd;
 * a detached descriptor stays open for its new owner.
 */
package standin;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(ParcelFileDescriptor.class)
public class ShadowParcelFileDescriptorFd extends ShadowParcelFileDescriptor {
    private static final List<ParcelFileDescriptor> detached = new ArrayList<>();
    @RealObject
    private ParcelFileDescriptor self;

    @Implementation
    protected static ParcelFileDescriptor fromFd(int fd) throws IOException {
        return ParcelFileDescriptor.open(ShadowZFileDescriptorPort.file(fd), ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Implementation
    protected int detachFd() {
        synchronized (detached) {
            detached.add(self);
        }
        return getFd();
    }
}

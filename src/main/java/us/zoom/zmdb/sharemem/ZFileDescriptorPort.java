/*
 * Bridges native code and the descriptor cache by converting between raw integer descriptors and
 * ParcelFileDescriptor objects keyed by block name. Ownership depends on the process role recorded
 * in ZMDBContentProvider: the main process keeps cached objects open, while other processes hand
 * out or close their local copies.
 */
package us.zoom.zmdb.sharemem;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.video_sdk.ZmdbLog;

public class ZFileDescriptorPort {
    private final static String TAG = "ZFileDescriptorPort";
    @Nullable
    private static ZFileDescriptorPort instance;

    private native void nativeInit(String rootPath);

    private native void nativeUnInit();

    @NonNull
    public synchronized static ZFileDescriptorPort getInstance() {
        if (instance == null) {
            instance = new ZFileDescriptorPort();
        }
        return instance;
    }

    public void initialize(String rootPath) {
        nativeInit(rootPath);
    }

    public void release() {
        nativeUnInit();
    }

    /**
     * get the fd cached for a block
     *
     * @param memname : block name
     * @return a detached fd, or -1
     */
    public int queryFdByName(String memname) {
        int nativeAshmFd;
        try {
            ParcelFileDescriptor pdf = ZMDBContentProvider.getFd(memname);
            if (pdf == null) {
                return -1;
            }

            if (ZMDBContentProvider.isMainProcess) {
                // the descriptor stays cached in this process, so hand out a duplicate
                nativeAshmFd = pdf.dup().detachFd();
            } else {
                // Here the descriptor was received through the provider call and belongs to this
                // process alone, so detaching it passes ownership of the integer to the caller,
                // who must close it.
                nativeAshmFd = pdf.detachFd();
            }
        } catch (Exception e) {
            ZmdbLog.getInstance().error(TAG, "queryFdByName :" + e);
            nativeAshmFd = -1;
        }
        return nativeAshmFd;
    }

    public boolean cacheFdByName(String memname, int nativeAshmFd) {
        try {
            // -1 is the sentinel meaning drop the cached entry for this name.
            if (nativeAshmFd == -1) {
                return ZMDBContentProvider.removeFdByName(memname);
            } else {
                // fromFd duplicates the descriptor, so the caller still owns and must close
                // nativeAshmFd.
                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.fromFd(nativeAshmFd);
                try {
                    return ZMDBContentProvider.cacheFd(memname, parcelFileDescriptor);
                } finally {
                    // Outside the main process the object was copied into the outgoing call, so
                    // the local copy is closed; in the main process it now lives in the map and
                    // must stay open.
                    if (!ZMDBContentProvider.isMainProcess) {
                        parcelFileDescriptor.close();
                    }
                }
            }
        } catch (Exception e) {
            ZmdbLog.getInstance().error(TAG, "cacheFdByName :" + e);
        }
        return false;
    }
}

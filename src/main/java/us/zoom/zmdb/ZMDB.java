/*
 * Wraps a native key-value store behind a process-wide singleton and, optionally, a cross-process
 * descriptor cache. A successful initialize call yields a native handle that every typed get, put,
 * delete and flush call passes back to the native layer. Until that handle exists, reads return
 * the caller's default and writes are dropped. Unsectioned accessors forward to the sectioned ones
 * with an empty section name, and the descriptor methods go straight to ZMDBContentProvider,
 * working only after initSharedMemory has run.
 */
package us.zoom.zmdb;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import us.zoom.video_sdk.ZmdbLog;
import us.zoom.video_sdk.ZmdbLogger;
import us.zoom.zmdb.sharemem.ZFileDescriptorPort;
import us.zoom.zmdb.sharemem.ZMDBContentProvider;

public class ZMDB {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object; the field is public, so other code can also replace it directly.
     */
    public volatile static ZMDB instance = null;

    public static ZMDB getInstance() {
        // The unlocked check keeps the common path lock-free; the second check inside the lock
        // stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (ZMDB.class) {
                if (instance == null) {
                    instance = new ZMDB();
                }
            }
        }
        return instance;
    }

    static {
        // A load failure is swallowed here, so the class still loads and the first native call
        // throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("ZMDB");
            System.loadLibrary("zmkv");
        } catch (Throwable t) {
        }
    }

    /**
     * Zero means not initialized or already closed; any other value is passed to every native
     * call.
     */
    public long nativeHandle;
    public boolean initialized = false;
    public boolean sharedMemInitialized = false;

    private native long initializeImpl(String deviceId, boolean isMainProcess, boolean isLogin, boolean useVFS, boolean enableDisk);

    private native long initializeUnitTestImpl(String deviceId, boolean useVFS, boolean enableDisk);

    private native void unInitializeImpl(long handle);

    private native String getStringImpl(long handle, String stringName, String sectionName, String defvalue);

    private native void UpdateStringImpl(long handle, String stringName, String sectionName, String newValue);

    private native int GetIntegerImpl(long handle, String integerName, String sectionName, int defvalue);

    private native void UpdateIntegerImpl(long handle, String integerName, String sectionName, int newValue);

    private native void DeleteByKeyImpl(long handle, String key, String sectionName);

    private native void DeleteAllImpl(long handle);

    private native boolean FlushDataToDiskImpl(long handle);

    private native boolean TableAlreadyExistedImpl(long handle, String tableName);

    public boolean initialize2(Context context, boolean useShmCache, String deviceId, boolean isMainProcess, boolean isLogin, boolean useVFS, ZmdbLogger logWrapper) {
        // The descriptor cache is set up before the native store is created, and it stays set up
        // even if native initialization returns 0, until close() or releaseSharedMemory() runs.
        if (useShmCache) {
            initSharedMemory(context, logWrapper);
        }
        nativeHandle = initializeImpl(deviceId, isMainProcess, isLogin, useShmCache, useVFS);
        if (nativeHandle != 0) {
            initialized = true;
        }
        return initialized;
    }

    public boolean initialize(String deviceId, boolean isMainProcess, boolean isLogin, boolean useVFS, boolean enableDisk) {
        nativeHandle = initializeImpl(deviceId, isMainProcess, isLogin, useVFS, enableDisk);
        if (nativeHandle != 0) {
            initialized = true;
        }
        return initialized;
    }

    public void initSharedMemory(Context context, ZmdbLogger logWrapper) {
        if (sharedMemInitialized) {
            return;
        }
        sharedMemInitialized = true;
        ZmdbLog.getInstance().setLogger(logWrapper);
        // Records whether this process is the main one and stores the context the descriptor cache
        // needs; the native port then gets the app's private files directory as its root.
        ZMDBContentProvider.initForShm(context);
        ZFileDescriptorPort.getInstance().initialize(context.getFilesDir().getAbsolutePath());
    }

    public void releaseSharedMemory() {
        if (!sharedMemInitialized) {
            return;
        }
        sharedMemInitialized = false;
        ZMDBContentProvider.release();
        ZFileDescriptorPort.getInstance().release();
    }

    public void close() {

        // Guarded by the flag so close() can be called repeatedly; zeroing the handle and clearing
        // the flag stop every accessor from reaching the released native store.
        if (initialized) {
            unInitializeImpl(nativeHandle);
            initialized = false;
            nativeHandle = 0;
        }
        releaseSharedMemory();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getString(String key, String defaultValue) {
        if (isInitialized()) {
            // An empty section name is the section every unsectioned accessor reads and writes.
            return getStringWithSection(key, "", defaultValue);
        } else {
            return defaultValue;
        }
    }

    public String getStringWithSection(String key, String section, String defaultValue) {
        if (isInitialized()) {
            return getStringImpl(nativeHandle, key, section, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        if (isInitialized()) {
            // Writes on an uninitialized store are silently ignored.
            putStringWithSection(key, "", value);
        }
    }

    public void putStringWithSection(String key, String section, String value) {
        if (isInitialized()) {
            UpdateStringImpl(nativeHandle, key, section, value);
        }
    }

    public int getInteger(String key, int defaultValue) {
        if (isInitialized()) {
            return getIntegerWithSection(key, "", defaultValue);
        } else {
            return defaultValue;
        }
    }

    public int getIntegerWithSection(String key, String section, int defaultValue) {
        if (isInitialized()) {
            return GetIntegerImpl(nativeHandle, key, section, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putInteger(String key, int value) {
        if (isInitialized()) {
            putIntegerWithSection(key, "", value);
        }
    }

    public void putIntegerWithSection(String key, String section, int value) {
        if (isInitialized()) {
            UpdateIntegerImpl(nativeHandle, key, section, value);
        }
    }


    public void deleteKey(String key) {
        if (isInitialized()) {
            deleteKeyWithSection(key, "");
        }
    }

    public void deleteKeyWithSection(String key, String section) {
        if (isInitialized()) {
            DeleteByKeyImpl(nativeHandle, key, section);
        }
    }

    public void deleteAll() {
        if (isInitialized()) {
            DeleteAllImpl(nativeHandle);
        }
    }

    public boolean flushToDisk() {
        if (isInitialized()) {
            // Returns false both when the native flush fails and when the store is not
            // initialized.
            return FlushDataToDiskImpl(nativeHandle);
        } else {
            return false;
        }
    }

    public boolean hasTable(String tableName) {
        if (isInitialized()) {
            return TableAlreadyExistedImpl(nativeHandle, tableName);
        } else {
            return false;
        }
    }

    /**
     * read the descriptor by memname
     * @param memname: block name
     * @return the cached descriptor, or null
     */
    public ParcelFileDescriptor getParcelFileDescriptor(String memname) {
        // This skips isInitialized(); it returns null until initSharedMemory has given the
        // provider a context.
        return ZMDBContentProvider.getFd(memname);
    }

    /**
     * @param memname: block name
     * @param pdf: descriptor to cache
     * @return whether the descriptor was cached
     */
    public boolean putParcelFileDescriptor(String memname, ParcelFileDescriptor pdf) {
        // Returns false until initSharedMemory has run; in the main process the descriptor object
        // itself is stored, not a copy.
        return ZMDBContentProvider.cacheFd(memname, pdf);
    }
}

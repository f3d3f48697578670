/*
 * Stands in for the SDK's native engine: ZMDB's key/value store. Each handle is an open store of
 * (section, key) values for one device id. A flush writes the store's image to its shared-memory
 * block when it has one (useVFS), else to the engine's disk when enableDisk is set; a new store
 * for the same device id starts from that image.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import us.zoom.zmdb.ZMDB;

@Implements(value = ZMDB.class, isInAndroidSdk = false)
public class ShadowZMDB {
    private static final Map<String, byte[]> disk = new HashMap<>();
    private static final Map<Long, Store> stores = new HashMap<>();
    private static long lastHandle;

    private static final class Store {
        String deviceId;
        boolean enableDisk;
        int blockFd = -1;
        final Properties values = new Properties();
    }

    @Implementation
    protected long initializeImpl(String deviceId, boolean isMainProcess, boolean isLogin, boolean useVFS, boolean enableDisk) {
        Store store = new Store();
        store.deviceId = deviceId;
        store.enableDisk = enableDisk;
        store.blockFd = useVFS ? ShadowZFileDescriptorPort.block("zmdb_" + deviceId) : -1;
        try {
            byte[] image = store.blockFd >= 0 ? Files.readAllBytes(ShadowZFileDescriptorPort.file(store.blockFd).toPath()) : disk.get(deviceId);
            if (image != null) {
                store.values.load(new ByteArrayInputStream(image));
            }
        } catch (Exception e) {
            return 0;
        }
        stores.put(++lastHandle, store);
        return lastHandle;
    }

    @Implementation
    protected void unInitializeImpl(long handle) {
        stores.remove(handle);
    }

    @Implementation
    protected String getStringImpl(long handle, String key, String section, String defValue) {
        Store store = stores.get(handle);
        return store == null ? defValue : store.values.getProperty(section + "/" + key, defValue);
    }

    @Implementation
    protected void UpdateStringImpl(long handle, String key, String section, String value) {
        Store store = stores.get(handle);
        if (store != null && value != null) {
            store.values.setProperty(section + "/" + key, value);
        }
    }

    @Implementation
    protected int GetIntegerImpl(long handle, String key, String section, int defValue) {
        try {
            return Integer.parseInt(getStringImpl(handle, key, section, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Implementation
    protected void UpdateIntegerImpl(long handle, String key, String section, int value) {
        UpdateStringImpl(handle, key, section, String.valueOf(value));
    }

    @Implementation
    protected void DeleteByKeyImpl(long handle, String key, String section) {
        Store store = stores.get(handle);
        if (store != null) {
            store.values.remove(section + "/" + key);
        }
    }

    @Implementation
    protected void DeleteAllImpl(long handle) {
        Store store = stores.get(handle);
        if (store != null) {
            store.values.clear();
        }
    }

    @Implementation
    protected boolean FlushDataToDiskImpl(long handle) {
        Store store = stores.get(handle);
        if (store == null || (store.blockFd < 0 && !store.enableDisk)) {
            return false;
        }
        try {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            store.values.store(image, null);
            if (store.blockFd < 0) {
                disk.put(store.deviceId, image.toByteArray());
                return true;
            }
            try (RandomAccessFile block = new RandomAccessFile(ShadowZFileDescriptorPort.file(store.blockFd), "rw")) {
                block.setLength(0);
                block.write(image.toByteArray());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected boolean TableAlreadyExistedImpl(long handle, String tableName) {
        Store store = stores.get(handle);
        if (store != null) {
            for (Object key : store.values.keySet()) {
                if (((String) key).startsWith(tableName + "/")) {
                    return true;
                }
            }
        }
        return false;
    }
}

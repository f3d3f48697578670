/*
 * Pairs a KeyType with a text value so entries can be compared, hashed and written out; both
 * fields are final and set only by the constructor.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;

import us.zoom.libtools.sysinfo.KeyType;

/**
 * One device property, written as "typeName:value". Entries are equal when key and value are.
 */
public class SystemInfoEntry {
    @NonNull
    public final KeyType key;
    @NonNull
    public final String value;

    public SystemInfoEntry(@NonNull KeyType key, @NonNull String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SystemInfoEntry)) {
            return false;
        }
        SystemInfoEntry other = (SystemInfoEntry) o;
        // Keys are compared by identity with ==, values by their text content.
        return key == other.key && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries give equal hashes.
        return 31 * key.hashCode() + value.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return key.getTypeName() + ":" + value;
    }
}

/*
 * Keeps decoded bitmaps keyed by CacheKey, with one shared instance that the Holder class creates
 * on first use. Each entry counts its bitmap's byte count, so the limit is in bytes rather than
 * entries.
 */
package us.zoom.video_sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import java.util.Objects;

/**
 * Decoded bitmaps by path, secondary key and modification time, least recently used first out
 * once their bytes pass an eighth of the heap.
 */
public class BitmapMemoryCache extends LruCache<BitmapMemoryCache.CacheKey, Bitmap> {

    public static final class Holder {
        /**
         * The min keeps the int cast from wrapping on large heaps; for example, a 32 GiB heap
         * gives 4 GiB, which is capped to Integer.MAX_VALUE.
         */
        public static final BitmapMemoryCache INSTANCE = new BitmapMemoryCache(
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }

    public BitmapMemoryCache(int maxBytes) {
        super(maxBytes);
    }

    @NonNull
    public static BitmapMemoryCache getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected int sizeOf(@NonNull CacheKey key, @NonNull Bitmap value) {
        // LruCache subtracts the size it recorded at insertion, so a bitmap must not change size
        // while it is cached.
        return value.getByteCount();
    }

    public static class CacheKey {
        @Nullable
        public String path;
        @Nullable
        public String key;
        public long timestamp;

        public CacheKey(@Nullable String path, @Nullable String key, long timestamp) {
            this.path = path;
            this.key = key;
            this.timestamp = timestamp;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CacheKey)) {
                return false;
            }
            CacheKey other = (CacheKey) o;
            // Keys match only when all three fields match, so a new timestamp for the same path
            // misses the older entry.
            return timestamp == other.timestamp && Objects.equals(path, other.path)
                    && Objects.equals(key, other.key);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares.
            return Objects.hash(path, key, timestamp);
        }
    }
}

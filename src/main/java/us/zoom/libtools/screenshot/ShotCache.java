/*
 * Pairs one bitmap of fixed size and config with a usage counter, so capture code can tell when
 * the bitmap may be recycled or reused. Bitmap allocation runs in the constructor; an
 * out-of-memory failure leaves the bitmap null instead of throwing. Methods are synchronized on
 * the instance, and recycling is skipped while usageCount is positive.
 */
package us.zoom.libtools.screenshot;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;

/**
 * 截图缓存，与android bitmap绑定。
 */
public final class ShotCache {
    public static final String TAG = "ShotCacheBitmap";

    @Nullable
    public Bitmap bitmap = null;
    @NonNull
    public final ShotCacheBuilder builder;
    /**
     * Raised and lowered by markUsed; a positive value blocks both recycling and reuse.
     */
    public volatile int usageCount = 0;
    public volatile boolean everUsed = false; // 是否被使用过，未使用过的缓存不复用

    public ShotCache(@NonNull ShotCacheBuilder builder) {
        this.builder = builder;
        try {
            bitmap = Bitmap.createBitmap(builder.width, builder.height, builder.config);
        } catch (OutOfMemoryError e) {
            ZMLog.e(TAG, "create bitmap error: " + e);
        }
    }

    public synchronized @Nullable Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns true when the bitmap is still alive afterwards, that is, when recycling was skipped
     * because the cache is in use.
     */
    public synchronized boolean recycleAndCheck() {
        recycleBitmap();
        return isValid();
    }

    public synchronized boolean isBitmapMutable() {
        return bitmap != null && bitmap.isMutable();
    }

    /**
     * Reuse needs all four: a count of zero or less, at least one earlier use, the same width,
     * height and config, and a bitmap that is not recycled.
     */
    public synchronized boolean canReuse(@NonNull ShotCacheBuilder other) {
        return usageCount <= 0 && everUsed && isCompatible(other) && isValid();
    }

    public static class ShotCacheBuilder {
        public int width = 0;
        public int height = 0;
        @NonNull
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;

        @NonNull
        public ShotCacheBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        @NonNull
        public ShotCacheBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        @NonNull
        public ShotCacheBuilder setConfig(@NonNull Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public boolean sameSizeAs(@NonNull ShotCacheBuilder other) {
            // Config counts too: 100x100 ARGB_8888 and 100x100 RGB_565 do not match here.
            return width == other.width && height == other.height && config.equals(other.config);
        }

        @NonNull
        public ShotCache build() {
            return new ShotCache(this);
        }
    }

    public synchronized void markUsed(boolean used) {
        if (used) {
            usageCount++;
            everUsed = true;
        } else {
            usageCount--;
        }
    }

    public final synchronized void recycleBitmap() {
        if (usageCount <= 0) {
            Bitmap b = getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public final synchronized boolean isCompatible(@NonNull ShotCacheBuilder other) {
        return builder.sameSizeAs(other);
    }

    public final synchronized boolean isValid() {
        Bitmap b = getBitmap();
        return b != null && !b.isRecycled();
    }

}

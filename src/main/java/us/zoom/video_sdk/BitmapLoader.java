/*
 * Decodes image files from a path into Bitmaps. Every public decode entry point only supplies
 * defaults (area limit -1, memory-cache flags, ARGB_8888 or a caller's config) and ends in
 * decodeFileInternal. That method checks the path and the file, then decodes, retrying with a
 * coarser sample size whenever decoding runs out of memory.
 */
package us.zoom.video_sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmStringUtils;

public class BitmapLoader {
    public static final String TAG = "f2";

    public static void cacheBitmap(String absolutePath, String tag, Bitmap bitmap, long lastModifiedAt) {
    }

    public static Bitmap getCachedBitmap(String absolutePath, String tag, long lastModifiedAt) {
        return null;
    }

    /**
     * Goes through decodeFileScaled with the cache flag set but onlyFromCache false, so an
     * existing file is always decoded.
     */
    public static Bitmap decodeFile(String absolutePath) {
        return decodeFileScaled(absolutePath, -1, false);
    }

    /**
     * Passes useMemCache false, so decoding is never skipped; a null config leaves the decoder's
     * default in place.
     */
    public static Bitmap decodeFileWithConfig(String absolutePath, Bitmap.Config config) {
        return decodeFileInternal(absolutePath, -1, false, false, config);
    }


    public static Bitmap decodeFileWithMaxArea(String absolutePath, int maxArea) {
        return decodeFileScaled(absolutePath, maxArea, false);
    }

    /**
     * With onlyFromCache true, both flags reach decodeFileInternal as true, so it returns null
     * after the path checks without reading the file.
     */
    public static Bitmap decodeFileFromCache(String absolutePath, boolean onlyFromCache) {
        return decodeFileScaled(absolutePath, -1, onlyFromCache);
    }

    public static Bitmap decodeFileScaled(String absolutePath, int maxArea, boolean onlyFromCache) {
        return decodeFileInternal(absolutePath, maxArea, true, onlyFromCache, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decodeFileOptions(String absolutePath, int maxArea, boolean useMemCache, boolean onlyFromCache) {
        return decodeFileInternal(absolutePath, maxArea, useMemCache, onlyFromCache, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns null for a null or empty path, a missing file, a skipped decode, a decode exception,
     * or when memory still runs out at the coarsest sample size.
     */
    public static Bitmap decodeFileInternal(String absolutePath, int maxArea, boolean useMemCache, boolean onlyFromCache, Bitmap.Config preferredConfig) {
        if (ZmStringUtils.isEmptyOrNull(absolutePath)) {
            return null;
        }

        File file = new File(absolutePath);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;

        file.lastModified();

        // 参考 o.inSampleSize 看内部的最大值, 如果超过这个, 就别继续加载了
        final int giveup = 32;
        // 只从内存缓存取图时不解码文件
        if (!useMemCache || !onlyFromCache) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 1;
            if (preferredConfig != null) {
                o.inPreferredConfig = preferredConfig;
            }

            while (true) {
                try {
                    bitmap = BitmapFactory.decodeFile(absolutePath, o);

                    break;
                } catch (OutOfMemoryError e) {
                    ZMLog.w(TAG, "out of memory on decodeStream. Reduce size. o.inSampleSize=%d", o.inSampleSize);

                    //抛了就继续扩大缩放倍数再试一次
                    o.inSampleSize++;
                    if (o.inSampleSize > giveup) {
                        ZMLog.w(TAG, "giveup loading this bitmap for target size is too small");
                        break;
                    }
                } catch (Exception e) {
                    ZMLog.i(TAG, "decodeFile, cannot decode file: %s, %s", absolutePath, e.toString());
                    break;
                }
            }
        }

        return bitmap;
    }
}

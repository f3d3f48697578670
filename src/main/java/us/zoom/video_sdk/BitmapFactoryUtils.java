/*
 * Decodes images from file paths, content or file URIs and http(s) URLs into Bitmaps reduced by
 * sample size, pixel area or longest side, optionally rotating JPEGs by their EXIF orientation and
 * center-cropping to a square, and writes such reduced images as JPEG or PNG to files or streams.
 * The write methods go through decodeSmallBitmapFromUri or decodeSmallBitmapInAreaCropped, which
 * read only the bounds first and hand the size to scaleBitmapFromUriWithSize;
 * decodeSmallBitmapFromFile uses scaleBitmapFromPath instead. Both scalers pick an integer sample
 * size, retry the decode with a larger one on OutOfMemoryError, then optionally redraw into an
 * exact-size canvas. decodeFileScaled adds a shared memory cache keyed by path, a size/config key
 * and the file's modification time. Failures are logged, reported to an ErrorReporter when one is
 * registered, and turned into null or false.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmStringUtils;

/**
 * 采用 BitmapFactory 的方式，简单压缩，减少OOM的发生
 */
public class BitmapFactoryUtils {
    /**
     * Log tag used by every log line in this class.
     */
    public static final String TAG = "ZMBitmapFactory";

    /**
     * 是否可用的图片
     */
    public static boolean isBitmapUsable(@Nullable Bitmap bitmap) {
        // A recycled bitmap counts as unusable just like null, since its pixels have already been
        // released.
        return bitmap != null && !bitmap.isRecycled();
    }


    /**
     * Returns null when either argument is null, otherwise whatever FileHelper resolves for the
     * URI, passing null as its third argument.
     */
    @Nullable
    public static String getFilePathFromUri(@Nullable Context context, @Nullable Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return FileHelper.getPathFromUri(context, uri, null);
    }

    /**
     * Full-size ARGB_8888 decode that checks the memory cache first and stores the result there.
     */
    @Nullable
    public static Bitmap decodeFile(@Nullable String pathName) {
        return decodeFileFromMemCache(pathName, false);
    }

    /**
     * Bypasses the memory cache entirely; there is no area limit and the sample size is 1, so only
     * the pixel config differs from a plain decode.
     */
    @Nullable
    public static Bitmap decodeFileWithConfig(@Nullable String pathName, Bitmap.Config config) {
        return decodeFileScaled(pathName, -1, false, false, config, 1);
    }

    /**
     * Bypasses the cache; a sampleSize of 0 or below is treated as 1 by decodeFileScaled, while 4
     * decodes at a quarter of the width and height.
     */
    @Nullable
    public static Bitmap decodeFileWithSampleSize(@Nullable String pathName, @Nullable Bitmap.Config config, int sampleSize) {
        return decodeFileScaled(pathName, -1, false, false, config, sampleSize);
    }

    /**
     * Uses the cache; a positive maxArea routes the decode through decodeSmallBitmapInAreaCropped
     * instead of a direct decodeFile.
     */
    @Nullable
    public static Bitmap decodeFileWithMaxArea(@Nullable String pathName, int maxArea) {
        return decodeFileWithOptions(pathName, maxArea, true, false);
    }

    /**
     * With memCacheOnly true this is a pure cache lookup that never reaches the decoder and
     * returns null on a miss.
     */
    @Nullable
    public static Bitmap decodeFileFromMemCache(@Nullable String pathName, boolean memCacheOnly) {
        return decodeFileWithOptions(pathName, -1, true, memCacheOnly);
    }

    @Nullable
    public static Bitmap decodeFileWithMaxAreaCache(@Nullable String pathName, int maxArea, boolean memCacheOnly) {
        return decodeFileWithOptions(pathName, maxArea, true, memCacheOnly);
    }

    /**
     * Fixes the config at ARGB_8888 and the sample size at 1, so with maxArea at or below zero the
     * cache entry has no secondary key.
     */
    @Nullable
    public static Bitmap decodeFileWithOptions(@Nullable String pathName, int maxArea, boolean useMemCache, boolean memCacheOnly) {
        return decodeFileScaled(pathName, maxArea, useMemCache, memCacheOnly, Bitmap.Config.ARGB_8888, 1);
    }

    @Nullable
    public static Bitmap decodeFileWithConfigOptions(@Nullable String pathName, int maxArea, boolean useMemCache, boolean memCacheOnly, @Nullable Bitmap.Config bitmapConfig) {
        return decodeFileScaled(pathName, maxArea, useMemCache, memCacheOnly, bitmapConfig, 1);
    }

    /**
     * Core of the path-based decoders: validates the path, consults the cache, then decodes either
     * directly with a sample size or through the area pipeline, and caches a non-null result.
     */
    @Nullable
    public static Bitmap decodeFileScaled(@Nullable String pathName, int maxArea, boolean useMemCache, boolean memCacheOnly, @Nullable Bitmap.Config bitmapConfig, int scaleSize) {
        if (ZmStringUtils.isEmptyOrNull(pathName)) {
            return null;
        }
        File file = new File(pathName);
        if (!file.exists()) {
            return null;
        }
        // A context is needed only by the area branch, but a missing one still ends every call
        // here, cached or not.
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return null;
        }
        // The modification time goes into the cache key, so rewriting the file makes earlier
        // entries miss instead of returning stale pixels.
        long lastModified = file.lastModified();
        // Default requests (no area limit, sample size 1 or less, ARGB_8888) share a null
        // secondary key; anything else is keyed by its values, e.g. maxArea 90000, sample size 1
        // and ARGB_8888 give "90000_1_ARGB_8888".
        String secondaryKey = (maxArea <= 0 && scaleSize <= 1 && bitmapConfig == Bitmap.Config.ARGB_8888)
                ? null : (maxArea + "_" + scaleSize + "_" + bitmapConfig);
        Bitmap bitmap = null;
        if (useMemCache) {
            bitmap = getBitmapFromCache(pathName, secondaryKey, lastModified);
        }
        // memCacheOnly only takes effect together with useMemCache; when the cache is off the file
        // is decoded regardless.
        if (useMemCache && memCacheOnly) {
            return bitmap;
        }
        if (bitmap == null) {
            // Without an area limit the file is decoded directly with the requested sample size
            // and config; the area branch receives only maxArea, so scaleSize and bitmapConfig
            // there affect nothing but the cache key.
            if (maxArea <= 0) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // Sample sizes of 0 or below fall back to 1 so the decoder always gets a positive
                // value.
                if (scaleSize <= 0) {
                    o.inSampleSize = 1;
                } else {
                    o.inSampleSize = scaleSize;
                }
                if (bitmapConfig != null) {
                    o.inPreferredConfig = bitmapConfig;
                }
                boolean outOfMemory = true;

                // Each OutOfMemoryError raises inSampleSize by one and retries; starting from 1
                // the loop tries 1, 2, up to 32 and returns null once the size would reach 33.
                while (outOfMemory) {
                    try {
                        bitmap = BitmapFactory.decodeFile(pathName, o);
                        outOfMemory = false;
                    } catch (OutOfMemoryError e) {
                        ZMLog.w(TAG, "out of memory on decodeStream. Reduce size. o.inSampleSize=%d", o.inSampleSize);
                        ++o.inSampleSize;
                        if (o.inSampleSize > 32) {
                            // too small bitmap, give it up
                            ZMLog.w(TAG, "giveup loading this bitmap for target size is too small");
                            return null;
                        }
                    } catch (Exception e) {
                        // Any other exception ends the attempt with null rather than retrying.
                        ZMLog.i(TAG, "decodeFile, cannot decode file: %s, %s", pathName, e.toString());
                        return null;
                    }
                }
            } else {
                // The area branch goes through the URI pipeline with strictly and centerCrop off,
                // so the result keeps its aspect ratio and is only sampled down.
                bitmap = decodeSmallBitmapInAreaCropped(context, Uri.fromFile(file), maxArea, false, false);
            }
            // Only successful decodes are cached, keyed on path plus a secondary key for non-default
            // area, sample size or config.
            if (bitmap != null && useMemCache) {
                putBitmapToCache(pathName, secondaryKey, bitmap, lastModified);
            }
        }
        return bitmap;
    }

    /**
     * Nothing is stored when both key parts are null or the bitmap is null, so a null bitmap never
     * enters the cache.
     */
    public static void putBitmapToCache(@Nullable String key, @Nullable String secondaryKey, @Nullable Bitmap bitmap, long dataModifiedAt) {
        if ((key != null || secondaryKey != null) && bitmap != null) {
            // A new key is built here for each entry.
            BitmapMemoryCache.getInstance().put(new BitmapMemoryCache.CacheKey(key, secondaryKey, dataModifiedAt), bitmap);
        }
    }

    /**
     * Looks up with a key built from the same three values putBitmapToCache stores under; returns
     * null without touching the cache when both key parts are null.
     */
    @Nullable
    public static Bitmap getBitmapFromCache(@Nullable String key, @Nullable String secondaryKey, long dataModifiedAt) {
        if (key == null && secondaryKey == null) {
            return null;
        }
        BitmapMemoryCache cache = BitmapMemoryCache.getInstance();
        // a new key instance is built for each lookup
        BitmapMemoryCache.CacheKey cacheKey = new BitmapMemoryCache.CacheKey(key, secondaryKey, dataModifiedAt);
        return cache.get(cacheKey);
    }

    /**
     * @param context
     * @param uri           图片资源的uri
     * @param maxWidthAndHeight 生成的小图片的宽高的最大边长
     */
    public static boolean writeSmallJpegToFile(Context context, Uri uri, int maxWidthAndHeight,
                                               String dest) throws FileNotFoundException {
        // Keeps the aspect ratio with no crop; the FileNotFoundException can only come from
        // opening dest.
        return writeSmallJpegToFileCropped(context, uri, maxWidthAndHeight, false, dest);
    }

    /**
     * @param context
     * @param uri     图片资源的uri
     * @param dest
     * @param area
     */
    public static boolean writeJpegToFileInArea(Context context, Uri uri, int area,
                                                String dest) throws FileNotFoundException {
        // Area variant: the JPEG is sized by a pixel count rather than a side length, uncropped.
        return writeJpegToFileInAreaCropped(context, uri, area, false, dest);
    }

    /**
     * @param context
     * @param uri           图片资源的uri
     * @param maxWidthAndHeight 生成的小图片的宽高的最大边长
     * @param centerCrop    中心裁剪为正方形
     */
    public static boolean writeSmallJpegToFileCropped(@Nullable Context context, @Nullable Uri uri, int maxWidthAndHeight,
                                                      boolean centerCrop, @Nullable String dest) throws FileNotFoundException {
        // A null destination returns false before any file is created.
        if (dest == null) {
            return false;
        }

        // Opened outside the try, so a destination that can't be created throws
        // FileNotFoundException to the caller instead of returning false; once opened, the finally
        // closes it even when decoding or encoding fails.
        FileOutputStream fo = new FileOutputStream(dest);
        try {
            return writeSmallJpegToStream(context, uri, maxWidthAndHeight, centerCrop, fo);
        } finally {
            FileIOUtils.closeQuietly(fo);
        }
    }

    /**
     * @param context
     * @param uri     图片资源的uri
     * @param area    图片资源的最大area
     * @param centerCrop    是否裁剪成正方形
     * @param dest
     */
    public static boolean writeJpegToFileInAreaCropped(@Nullable Context context, @Nullable Uri uri, int area,
                                                       boolean centerCrop, @Nullable String dest) throws FileNotFoundException {
        if (dest == null) {
            return false;
        }

        // Same ownership as the JPEG file writer: the stream is created and closed here, and
        // writeSmallImageToStream leaves it open.
        FileOutputStream fo = new FileOutputStream(dest);
        try {
            return writeSmallImageToStream(context, uri, area, centerCrop, fo, Bitmap.CompressFormat.JPEG);
        } finally {
            FileIOUtils.closeQuietly(fo);
        }
    }

    /**
     * @param context
     * @param uri     图片资源的uri
     * @param area    图片资源的最大area
     */
    public static boolean writePngToFile(Context context, Uri uri, int area,
                                         String dest) throws FileNotFoundException {
        // PNG counterpart of writeJpegToFileInArea, without cropping.
        return writePngToFileInArea(context, uri, area, false, dest);
    }

    /**
     * @param context
     * @param uri     图片资源的uri
     * @param area    图片资源的最大area
     * @param dest
     */
    public static boolean writePngToFileInArea(@Nullable Context context, @Nullable Uri uri, int area,
                                               boolean centerCrop, @Nullable String dest) throws FileNotFoundException {
        if (dest == null) {
            return false;
        }

        FileOutputStream fo = new FileOutputStream(dest);
        try {
            // PNG is lossless, so the quality 60 used by writeSmallImageToStream has no effect for
            // this format.
            return writeSmallImageToStream(context, uri, area, centerCrop, fo, Bitmap.CompressFormat.PNG);
        } finally {
            FileIOUtils.closeQuietly(fo);
        }
    }


    /**
     * @param context
     * @param uri           图片资源的uri
     * @param maxWidthAndHeight 生成的小图片的宽高的最大边长
     * @param centerCrop    中心裁剪为正方形
     */
    public static boolean writeSmallJpegToStream(@Nullable Context context, @Nullable Uri uri, int maxWidthAndHeight,
                                                 boolean centerCrop, @Nullable OutputStream output) {
        // The output stream is never closed here; closing it is left to whoever passed it in.
        if (context == null || uri == null || output == null) {
            return false;
        }
        // A non-positive bound would give zero-sized targets, so it is rejected before any
        // decoding.
        if (maxWidthAndHeight <= 0) {
            return false;
        }
        try {
            // With strictly false and no crop the sampled bitmap is written as decoded, so its
            // longer side can be up to about one and a half times maxWidthAndHeight; with
            // centerCrop it is still redrawn to a square.
            Bitmap bitmap = decodeSmallBitmapFromUri(context, uri, maxWidthAndHeight, false, centerCrop);
            if (bitmap == null) {
                return false;
            }

            // Quality 60 applies to JPEG; the bitmap is recycled right after encoding because
            // nothing else holds it.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output);
            bitmap.recycle();
            return compressed;
        } catch (Exception e) {
            // Any decoding or encoding exception is logged and reported, then falls through to
            // false.
            ZMLog.e(TAG, e, "decode bitmap failure, imageUri=%s", uri.toString());
            ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (er != null) {
                er.report(Thread.currentThread(), e, "ZMBitmapFactorydecode bitmap failure, imageUri=%s", uri.toString());
            }
        }
        return false;
    }


    /**
     * @param context
     * @param uri        图片资源的uri
     * @param area       图片资源的最大area
     * @param centerCrop 是否裁剪成正方形
     */
    public static boolean writeSmallImageToStream(@Nullable Context context, @Nullable Uri uri, int area,
                                                  boolean centerCrop, @Nullable OutputStream output,
                                                  Bitmap.CompressFormat compressFormat) {
        ZMLog.i(TAG, "translateImageAsSmallImageInArea: start");
        if (context == null || uri == null || output == null) {
            return false;
        }
        // area is a pixel count, e.g. 250000 for about 500x500, and non-positive values return
        // false.
        if (area <= 0) {
            return false;
        }
        try {
            // strictly is false, so the area path only samples and the written image keeps its
            // aspect ratio.
            Bitmap bitmap = decodeSmallBitmapInAreaCropped(context, uri, area, false, centerCrop);
            if (bitmap == null) {
                return false;
            }
            ZMLog.i(TAG, "translateImageAsSmallImageInArea: bitmap.compress");
            // The format comes from the caller; quality 60 only matters for lossy formats.
            boolean compressed = bitmap.compress(compressFormat, 60, output);
            bitmap.recycle();
            return compressed;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure, imageUri=%s", uri.toString());
            ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (er != null) {
                er.report(Thread.currentThread(), e, "ZMBitmapFactorydecode bitmap failure, imageUri=%s", uri.toString());
            }
        }
        return false;
    }

    /**
     * @param context
     * @param uri        图片资源的uri
     * @param area       图片资源的最大area
     * @param centerCrop 是否裁剪成正方形
     */
    public static boolean writePngToStream(@Nullable Context context, @Nullable Uri uri, int area,
                                           boolean centerCrop, OutputStream output) {
        return writeSmallImageToStream(context, uri, area, centerCrop, output, Bitmap.CompressFormat.PNG);
    }

    /**
     * @param context
     * @param uri        图片资源的uri
     * @param area       图片资源的最大area
     * @param centerCrop 是否裁剪成正方形
     */
    public static boolean writeJpegToStream(@Nullable Context context, @Nullable Uri uri, int area,
                                            boolean centerCrop, OutputStream output) {
        return writeSmallImageToStream(context, uri, area, centerCrop, output, Bitmap.CompressFormat.JPEG);
    }

    /**
     * @param context
     * @param uri               图片资源的uri
     * @param maxWidthAndHeight 生成的小图片的宽高的最大边长
     * @return 返回生成的小图片
     */
    @Nullable
    public static Bitmap decodeSmallBitmap(Context context, Uri uri, int maxWidthAndHeight, boolean strictly) {
        // Uncropped decode with the longer side bounded by maxWidthAndHeight; strictly decides
        // whether the sampled result is redrawn to the exact bound.
        return decodeSmallBitmapFromUri(context, uri, maxWidthAndHeight, strictly, false);
    }

    /**
     * @param context
     * @param path              图片资源的路径
     * @param maxWidthAndHeight 生成的小图片的宽高的最大边长
     * @return 返回生成的小图片
     */
    @Nullable
    public static Bitmap decodeSmallBitmapFromPath(Context context, String path, int maxWidthAndHeight, boolean strictly) {
        // File-path twin of decodeSmallBitmap, going through scaleBitmapFromPath, which decodes
        // with decodeFile instead of streams and needs no URI scheme handling.
        return decodeSmallBitmapFromFile(context, path, maxWidthAndHeight, strictly, false);
    }

    /**
     * @param context
     * @param uri  图片资源的uri
     * @param area 图片资源的最大area
     * @return 返回生成的小图片
     */
    @Nullable
    public static Bitmap decodeSmallBitmapInArea(Context context, @Nullable Uri uri, int area, boolean strictly) {
        return decodeSmallBitmapInAreaCropped(context, uri, area, strictly, false);
    }

    /**
     * @param context
     * @param uri        图片资源的uri
     * @param area       图片资源的最大area
     * @param centerCrop 是否裁剪成正方形
     * @return 返回生成的小图片
     */
    @Nullable
    public static Bitmap decodeSmallBitmapInAreaCropped(@Nullable Context context, @Nullable Uri uri, int area, boolean strictly, boolean centerCrop) {
        ZMLog.i(TAG, "translateImageAsSmallBitmapInArea: start");
        if (context == null || uri == null) {
            return null;
        }
        // A non-positive area would make the square-root sizing below meaningless, so it returns
        // null early.
        if (area <= 0) {
            return null;
        }
        InputStream inputStream = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only pass: decodeStream fills outWidth and outHeight without allocating
            // pixels, so the size is known before choosing a sample size.
            o.inJustDecodeBounds = true;
            String scheme = uri.getScheme();
            String path = uri.toString();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // 下载图片
                String tmpDownloadPath = FileHelper.downloadToFile(context, new URL(uri.toString()));
                if (tmpDownloadPath == null) {
                    return null;
                }
                inputStream = new FileInputStream(tmpDownloadPath);
                uri = Uri.parse("file://" + tmpDownloadPath);
            } else if (!ZmStringUtils.isEmptyOrNull(scheme)) {
                // Any other scheme, such as content or file, is opened through the
                // ContentResolver.
                inputStream = context.getContentResolver().openInputStream(uri);
            } else {
                inputStream = new FileInputStream(path);
                uri = Uri.parse("file://" + path);
            }

            ZMLog.i(TAG, "translateImageAsSmallBitmapInArea: decodeStream");

            BitmapFactory.decodeStream(inputStream, null, o);
            int width = o.outWidth;
            int height = o.outHeight;
            // Solves w*h = area with the ratio fixed: for 4000x3000 and area 1,000,000, scale is
            // 1.333, newWidth = sqrt(1,333,333) = 1154 and newHeight = max(1154, 1154*3000/4000 =
            // 865) = 1154; for a 3000x4000 portrait newWidth is 866 and newHeight 1154.
            float scale = (float) width / height;
            int newWidth = (int) Math.sqrt(scale * area);
            // The max makes newHeight the longer fitted side for either orientation, which is why
            // it is passed below as the bound on the longer side.
            int newHeight = Math.max(newWidth, newWidth * height / width);

            // The bounds stream is still open here and closed in finally; the scaler opens its own
            // stream for the pixel pass.
            return scaleBitmapFromUriWithSize(context, uri, width, height, newHeight, strictly, centerCrop);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (er != null) {
                er.report(Thread.currentThread(), e, "ZMBitmapFactory translateImageAsSmallBitmapInArea bitmap failure=%s", uri.toString());
            }
        } finally {
            // Closes whichever stream was opened, also when the size pass or the scaler throws.
            FileIOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * @param context
     * @param imagePath         图片的路径
     * @param width             图片的宽带
     * @param height            图片的高带
     * @param maxWidthAndHeight 最大的宽高
     * @param strictly          是否限制到实际的大小
     * @param centerCrop        是否需要裁剪成正方形
     */
    @Nullable
    public static Bitmap scaleBitmapFromPath(@Nullable Context context, @Nullable String imagePath, int width, int height, int maxWidthAndHeight,
                                             boolean strictly, boolean centerCrop) {
        // The file must exist before any sizing; width and height are taken as given, normally the
        // bounds read by decodeSmallBitmapFromFile.
        if (context == null || imagePath == null || !new File(imagePath).exists()) {
            return null;
        }
        if (maxWidthAndHeight <= 0) {
            return null;
        }
        try {
            // scale becomes inSampleSize; width and height track the expected sampled size, source
            // width and height divided by scale.
            int scale = 1;
            int originw = width;
            int originh = height;
            if (centerCrop) {
                // With centerCrop both sides must stay large because the square is cut from the
                // shorter one: sampling continues while both sampled sides are at least 1.5 times
                // the bound and, until scale reaches 3, both next-step sides would stay at least
                // 0.75 times the bound.
                while (
                        ((scale >= 3) ||
                                (((originw / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)) &&
                                        ((originh / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)))) &&
                                ((width >= ((maxWidthAndHeight * 3) / 2)) && (height >= ((maxWidthAndHeight * 3) / 2)))) {
                    ++scale;
                    width = originw / scale;
                    height = originh / scale;
                }
            } else {
                // Without crop either side keeps sampling going; with bound 400 (thresholds 300
                // and 600) a 4000x3000 image goes through scale 2 (2000x1500), 3, 4, 5 (800x600),
                // 6 (666x500) and 7 (571x428), stopping there because both sides are under 600.
                while (
                        ((scale >= 3) ||
                                (((originw / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)) ||
                                        ((originh / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)))) &&
                                ((width >= ((maxWidthAndHeight * 3) / 2)) || (height >= ((maxWidthAndHeight * 3) / 2)))) {
                    ++scale;
                    width = originw / scale;
                    height = originh / scale;
                }
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = scale;
            Bitmap bitmap = null;
            boolean outOfMemory = true;
            // On OutOfMemoryError the sample size grows by one and the decode is retried; it gives
            // up with null once both expected sides fall below a quarter of the bound, e.g. below
            // 100 for a bound of 400.
            while (outOfMemory) {
                try {
                    bitmap = BitmapFactory.decodeFile(imagePath, o);
                    outOfMemory = false;
                } catch (OutOfMemoryError e) {
                    ZMLog.w(TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d", scale, width, height);
                    width = originw / (++scale);
                    height = originh / scale;
                    o.inSampleSize = scale;
                    if (width < (maxWidthAndHeight / 4) && height < (maxWidthAndHeight / 4)) {
                        // too small bitmap, give it up
                        ZMLog.w(TAG, "giveup loading this bitmap for target size is too small");
                        return null;
                    }
                }
            }
            // decodeFile returns null for data it can't decode, which ends here without an
            // exception.
            if (bitmap == null) {
                return null;
            }

            // here we try our best to load it.
            if (isJpegPath(imagePath)) {
                try {
                    int rotation = getJpegRotation(imagePath);
                    if (rotation > 0) {
                        Bitmap rotated = rotateBitmap(bitmap, rotation);
                        // rotateBitmap returns null on out-of-memory and createBitmap may hand
                        // back its source, so the source is recycled only when a distinct rotated
                        // copy exists.
                        if (rotated != null && rotated != bitmap) {
                            bitmap.recycle();
                            bitmap = rotated;
                        }
                    }
                } catch (Exception e) {
                    ZMLog.e(TAG, e, "get jpeg rotation failure");
                    ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
                    if (er != null) {
                        er.report(Thread.currentThread(), e, "ZMBitmapFactory get jpeg rotation failure");
                    }
                }
            }

            // Returns the sampled bitmap when no exact fit is demanded or the expected size
            // already fits, and no square is needed or it is already square; this is judged on the
            // expected width and height, not the decoded or rotated bitmap.
            if ((!strictly || (width <= maxWidthAndHeight && height <= maxWidthAndHeight)) && (!centerCrop || width == height)) {
                // already as small as we can
                return bitmap;
            }

            // From here the actual, possibly rotated, bitmap size drives the target: the longer
            // side becomes maxWidthAndHeight and the other keeps the ratio, e.g. 571x428 with
            // bound 400 gives 400x299.
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int dstWidth = maxWidthAndHeight;
            int dstHeight = maxWidthAndHeight;
            if (bitmapWidth >= bitmapHeight) {
                dstHeight = maxWidthAndHeight * bitmapHeight / bitmapWidth;
            } else {
                dstWidth = maxWidthAndHeight * bitmapWidth / bitmapHeight;
            }

            int xoffset = 0;
            int yoffset = 0;
            // Center crop makes the shorter target side the square edge and records half the
            // excess as an offset: 400x299 gives xoffset 50 and a 299x299 target.
            if (centerCrop) {
                if (dstWidth > dstHeight) {
                    xoffset = (dstWidth - dstHeight) / 2;
                } else {
                    yoffset = (dstHeight - dstWidth) / 2;
                }
                dstWidth = Math.min(dstWidth, dstHeight);
                dstHeight = Math.min(dstWidth, dstHeight);
            }

            Bitmap dst;
            try {
                // If even the target can't be allocated, the sampled bitmap is returned instead of
                // null, so callers may get a larger, non-square image.
                dst = Bitmap.createBitmap(dstWidth, dstHeight, bitmap.getConfig());
            } catch (OutOfMemoryError e) {
                ZMLog.w(TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                return bitmap;
            }

            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();

            // The whole source is drawn into a rect widened by the offset on both sides, e.g.
            // (-50, 0, 349, 299), so the canvas clips the overflow and keeps the center; the
            // source is then recycled because only dst is returned.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(-xoffset, -yoffset, dstWidth + xoffset, dstHeight + yoffset), paint);
            bitmap.recycle();
            return dst;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (er != null) {
                er.report(Thread.currentThread(), e, "ZMBitmapFactory decode bitmap failure");
            }
        }
        return null;
    }

    /**
     * @param context
     * @param uri               图片资源的uri
     * @param maxWidthAndHeight 生成的小图片的宽高的最大边长
     * @param strictly          是否一定将图片限制到指定最大大小 false，如果原图片已经小于指定的大小，则不生成缩略图
     * @param centerCrop        是否裁剪成正方形
     * @return 返回生成的小图片
     */
    @Nullable
    public static Bitmap decodeSmallBitmapFromUri(@Nullable Context context, @Nullable Uri uri, int maxWidthAndHeight,
                                                  boolean strictly,
                                                  boolean centerCrop) {
        if (context == null || uri == null) {
            return null;
        }
        if (maxWidthAndHeight <= 0) {
            return null;
        }
        InputStream inputStream = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            String scheme = uri.getScheme();
            String path = uri.toString();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // 下载图片
                String tmpDownloadPath = FileHelper.downloadToFile(context, new URL(uri.toString()));
                if (tmpDownloadPath == null) {
                    return null;
                }
                inputStream = new FileInputStream(tmpDownloadPath);
                uri = Uri.parse("file://" + tmpDownloadPath);
            } else if (!ZmStringUtils.isEmptyOrNull(scheme)) {
                inputStream = context.getContentResolver().openInputStream(uri);
            } else {
                inputStream = new FileInputStream(path);
                uri = Uri.parse("file://" + path);
            }
            BitmapFactory.decodeStream(inputStream, null, o);
            int width = o.outWidth;
            int height = o.outHeight;

            // Unlike the area variant, maxWidthAndHeight is passed straight through as the bound
            // on the longer side.
            return scaleBitmapFromUriWithSize(context, uri, width, height, maxWidthAndHeight, strictly, centerCrop);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (er != null) {
                er.report(Thread.currentThread(), e, "ZMBitmapFactory decode bitmap failure=%s", uri.toString());
            }
        } finally {
            // Closes the bounds stream whether the scaler succeeded, returned null or threw.
            FileIOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Path-only route: reads bounds with decodeFile and hands them to scaleBitmapFromPath, with no
     * URI scheme handling or download.
     */
    @Nullable
    public static Bitmap decodeSmallBitmapFromFile(@Nullable Context context, @Nullable String imagePath, int maxWidthAndHeight,
                                                   boolean strictly,
                                                   boolean centerCrop) {
        if (context == null || imagePath == null || !new File(imagePath).exists()) {
            return null;
        }

        if (maxWidthAndHeight <= 0) {
            return null;
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            // With inJustDecodeBounds set this returns no pixels and only fills outWidth and
            // outHeight.
            BitmapFactory.decodeFile(imagePath, o);
            int width = o.outWidth;
            int height = o.outHeight;
            return scaleBitmapFromPath(context, imagePath, width, height, maxWidthAndHeight, strictly, centerCrop);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (er != null) {
                er.report(Thread.currentThread(), e, "ZMBitmapFactory translateImageAsSmallBitmap bitmap failure=%s", imagePath);
            }
        }
        return null;
    }

    /**
     * @param context
     * @param uri               图片资源的uri
     * @param width             图片的宽带
     * @param height            图片的高带
     * @param maxWidthAndHeight 最大的宽高
     * @param strictly          是否限制到实际的大小
     * @param centerCrop        是否需要裁剪成正方形
     */
    @Nullable
    public static Bitmap scaleBitmapFromUriWithSize(@Nullable Context context, @Nullable Uri uri, int width, int height, int maxWidthAndHeight,
                                                    boolean strictly, boolean centerCrop) {
        ZMLog.i(TAG, "translateImageAsSmallBitmap: start");
        if (context == null || uri == null) {
            return null;
        }
        if (maxWidthAndHeight <= 0) {
            return null;
        }

        InputStream inputStream = null;
        try {
            // The file path is resolved from the uri before any download rewrite and is used only
            // for the JPEG extension and EXIF checks after decoding.
            String path = FileHelper.getPathFromUri(context, uri, null);
            int scale = 1;
            int originw = width;
            int originh = height;
            // Same sample-size search as scaleBitmapFromPath: centerCrop needs both sides to stay
            // large, otherwise either side is enough.
            if (centerCrop) {
                while (
                        ((scale >= 3) ||
                                (((originw / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)) &&
                                        ((originh / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)))) &&
                                ((width >= ((maxWidthAndHeight * 3) / 2)) && (height >= ((maxWidthAndHeight * 3) / 2)))) {
                    ++scale;
                    width = originw / scale;
                    height = originh / scale;
                }
            } else {
                while (
                        ((scale >= 3) ||
                                (((originw / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)) ||
                                        ((originh / (1 + scale)) >= ((maxWidthAndHeight * 3) / 4)))) &&
                                ((width >= ((maxWidthAndHeight * 3) / 2)) || (height >= ((maxWidthAndHeight * 3) / 2)))) {
                    ++scale;
                    width = originw / scale;
                    height = originh / scale;
                }
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = scale;
            Bitmap bitmap = null;
            boolean outOfMemory = true;
            // Each attempt reopens the stream, since a failed decode has consumed it and the
            // finally closes it; for http(s) uris the first attempt downloads and rewrites uri, so
            // retries read the local copy.
            while (outOfMemory) {
                try {
                    String scheme = uri.getScheme();
                    String imageUriString = uri.toString();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        // 下载图片
                        String tmpDownloadPath = FileHelper.downloadToFile(context, new URL(uri.toString()));
                        if (tmpDownloadPath == null) {
                            return null;
                        }
                        inputStream = new FileInputStream(tmpDownloadPath);
                        uri = Uri.parse("file://" + tmpDownloadPath);
                    } else if (!ZmStringUtils.isEmptyOrNull(scheme)) {
                        inputStream = context.getContentResolver().openInputStream(uri);
                    } else {
                        inputStream = new FileInputStream(imageUriString);
                        uri = Uri.parse("file://" + imageUriString);
                    }
                    ZMLog.i(TAG, "translateImageAsSmallBitmap: decodeStream");
                    // decodeStream returns null for undecodable data, which ends the method with
                    // null below.
                    bitmap = BitmapFactory.decodeStream(inputStream, null, o);
                    outOfMemory = false;
                } catch (OutOfMemoryError e) {
                    ZMLog.w(TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d", scale, width, height);
                    width = originw / (++scale);
                    height = originh / scale;
                    o.inSampleSize = scale;
                    // Same give-up rule as scaleBitmapFromPath: both expected sides under a
                    // quarter of the bound.
                    if (width < (maxWidthAndHeight / 4) && height < (maxWidthAndHeight / 4)) {
                        // too small bitmap, give it up
                        ZMLog.w(TAG, "giveup loading this bitmap for target size is too small");
                        return null;
                    }
                } finally {
                    FileIOUtils.closeQuietly(inputStream);
                }
            }
            if (bitmap == null) {
                return null;
            }

            // here we try our best to load it.
            if (isJpegPath(path)) {
                try {
                    int rotation = getJpegRotation(path);
                    if (rotation > 0) {
                        ZMLog.i(TAG, "translateImageAsSmallBitmap: rotateBitmap");
                        Bitmap rotated = rotateBitmap(bitmap, rotation);
                        if (rotated != null && rotated != bitmap) {
                            bitmap.recycle();
                            bitmap = rotated;
                        }
                    }
                } catch (Exception e) {
                    ZMLog.e(TAG, e, "get jpeg rotation failure");
                    ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
                    if (er != null) {
                        er.report(Thread.currentThread(), e, "ZMBitmapFactory get jpeg rotation failure");
                    }
                }
            }

            // Same early return as scaleBitmapFromPath, judged on the expected sampled size.
            if ((!strictly || (width <= maxWidthAndHeight && height <= maxWidthAndHeight)) && (!centerCrop || width == height)) {
                // already as small as we can
                return bitmap;
            }

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Target sizing, cropping and the redraw below follow scaleBitmapFromPath step for
            // step.
            int dstWidth = maxWidthAndHeight;
            int dstHeight = maxWidthAndHeight;
            if (bitmapWidth >= bitmapHeight) {
                dstHeight = maxWidthAndHeight * bitmapHeight / bitmapWidth;
            } else {
                dstWidth = maxWidthAndHeight * bitmapWidth / bitmapHeight;
            }

            int xoffset = 0;
            int yoffset = 0;
            if (centerCrop) {
                if (dstWidth > dstHeight) {
                    xoffset = (dstWidth - dstHeight) / 2;
                } else {
                    yoffset = (dstHeight - dstWidth) / 2;
                }
                dstWidth = Math.min(dstWidth, dstHeight);
                dstHeight = Math.min(dstWidth, dstHeight);
            }

            Bitmap dst;
            try {
                // An allocation failure again falls back to returning the sampled bitmap.
                dst = Bitmap.createBitmap(dstWidth, dstHeight, bitmap.getConfig());
            } catch (OutOfMemoryError e) {
                ZMLog.w(TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                return bitmap;
            }

            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();

            ZMLog.i(TAG, "translateImageAsSmallBitmap: drawBitmap");
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(-xoffset, -yoffset, dstWidth + xoffset, dstHeight + yoffset), paint);
            bitmap.recycle();
            return dst;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter er = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (er != null) {
                er.report(Thread.currentThread(), e, "ZMBitmapFactory decode bitmap failure");
            }
        }
        return null;
    }

    /**
     * Reads the EXIF orientation tag, defaulting to normal when it is absent, and converts it to
     * degrees; an IOException from reading the file goes to the caller.
     */
    public static int getJpegRotation(@NonNull String path) throws IOException {
        ZMLog.i(TAG, "getJpegRotation: start");

        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return rotationFromOrientation(orientation);
    }

    /**
     * Only the three plain rotations map to an angle; flipped, transposed, normal and unknown
     * values all give 0, so mirrored images are left as stored.
     */
    public static int rotationFromOrientation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns a new bitmap rotated by angle with filtering on, or null if it can't be allocated;
     * the source is not recycled here, which is left to the caller.
     */
    @Nullable
    public static Bitmap rotateBitmap(@NonNull Bitmap bmp, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 是否Jpeg格式
     *
     * @param path 文件路径
     * @return 返回是否为Jpeg格式的文件
     */
    public static boolean isJpegPath(@Nullable String path) {
        // The match is case-sensitive on four exact endings, so a mixed-case name such as
        // photo.Jpg is not treated as JPEG.
        return path != null && (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG"));

    }

}

/*
 * Loads, downsizes, rotates, re-encodes and measures images for an Android app. Sources can be
 * content or file URIs, http(s) URLs that are downloaded first, or plain file paths. Most decode
 * paths read only the bounds first, pick a sample size from them and decode; they then apply the
 * EXIF rotation and, if asked, a strict resize or a square center crop, and the write and save
 * methods compress the result at quality 60. The compress family works to a byte budget instead:
 * it copies a source that is already small enough, otherwise doubles the sample size until an area
 * or rectangle limit is met and steps JPEG quality down. Other helpers validate images and host
 * activities, build capture paths and MediaStore URIs, guess MIME types, round or blur bitmaps and
 * size an ImageView before loading. The class keeps no mutable state; failures are logged,
 * reported to an ErrorReporter from the ServiceRegistry when one is registered, and mostly
 * returned as null or false.
 */
package us.zoom.video_sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmStringUtils;

public class ImageUtils {
    /**
     * Log tag for the ZMLog calls; the ErrorReporter messages below spell their prefix out inline
     * rather than using this constant.
     */
    public static final String TAG = "ZmImageUtils";

    /**
     * The three MIME values getImageMimeType can return, besides the literal "unknow";
     * copyImageToTempPath compares against them to pick a temp file extension.
     */
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_JPEG = "image/jpeg";

    /**
     * Default area limit in pixels, compared against width * height by isWithinLimit;
     * compressImageToSize, compressImageToFile, compressImageRetryCopy, compressUriToFile and
     * CompressRequest use it as maxArea.
     */
    public static final int DEFAULT_MAX_SIZE = 4262400;

    /**
     * Called by setImageWithSize when it finishes: pic is the path when the view could be sized
     * for it, and null when the placeholder was shown instead.
     */
    public interface CompletionCallback {
        void onCompleted(@NonNull ImageView iv, @Nullable String pic);
    }

    /**
     * A null fragment, or one whose activity is null, destroyed or finishing, counts as invalid.
     */
    public static boolean isFragmentInvalid(@Nullable Fragment f) {
        if (f == null) {
            return true;
        }

        return isActivityInvalid(f.getActivity());
    }

    /**
     * Only an Activity can pass; any other Context, such as an application context, is reported
     * invalid even though it may be usable.
     */
    public static boolean isContextInvalid(@Nullable Context context) {
        if (context == null) {
            return true;
        }

        if (!(context instanceof Activity)) {
            return true;
        }

        return isActivityInvalid((Activity) context);
    }

    public static boolean isActivityInvalid(@Nullable Activity act) {
        if (act == null) {
            return true;
        }

        return act.isDestroyed() || act.isFinishing();
    }

    /**
     * Returns a path but creates no file: the name is the current local time to the second plus
     * .jpg inside the capture directory. On a clash the loop tries stamp(2).jpg, stamp(3).jpg and
     * so on, because the first retry already writes index + 1 = 2. If the directory is null or
     * cannot be created, the fixed name capture.jpg under ZmAppUtils.getDataPath() is returned
     * without any clash check.
     */
    @NonNull
    public static String newCaptureFilePath() {
        File dir = getCaptureDirectory();
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Checked again because mkdirs can fail silently, returning false without throwing.
            if (dir.exists()) {
                Date now = new Date();
                String suffix = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(now);
                String path = dir.getAbsolutePath() + File.separator + suffix + ".jpg";
                File file = new File(path);
                for (int index = 1; file.exists(); ++index) {
                    path = dir.getAbsolutePath() + File.separator + suffix + "(" + (index + 1) + ")" + ".jpg";
                    file = new File(path);
                }
                return path;
            }
        }
        // Fallback for a missing or uncreatable capture directory; every such call gets the same
        // path.
        return ZmAppUtils.getDataPath() + "/capture.jpg";
    }

    /**
     * Resolves a subdirectory of the public DCIM directory and tries to create it; the returned
     * File may still not exist if creation failed, which is why newCaptureFilePath checks exists()
     * again.
     */
    @Nullable
    public static File getCaptureDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dir != null) {
            dir = new File(dir.getAbsolutePath() + "/zoom.us");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Wrapper without cropping; maxSize bounds the longest side in pixels, not the file size in
     * bytes.
     */
    public static boolean saveSmallJpeg(Context context, Uri imageUri, int maxSize, String dstFilePath)
            throws FileNotFoundException {

        return saveSmallJpegToFile(context, imageUri, maxSize, false, dstFilePath);
    }

    /**
     * Like saveSmallJpeg, but maxArea is a pixel-area budget that decodeSmallBitmapInAreaFromUri
     * turns into a longest-side length.
     */
    public static boolean saveSmallJpegInArea(Context context, Uri imageUri, int maxArea, String dstFilePath)
            throws FileNotFoundException {

        return saveSmallJpegInAreaToFile(context, imageUri, maxArea, false, dstFilePath);
    }

    /**
     * crop is passed on as the center flag, which yields a square center crop. The destination is
     * opened before decoding, so an unopenable path throws FileNotFoundException instead of
     * returning false. A failed decode still leaves the opened file behind, empty or partly
     * written. The stream is always closed here.
     */
    public static boolean saveSmallJpegToFile(@Nullable Context context, @Nullable Uri imageUri, int maxSize,
                                              boolean crop, @Nullable String dstFilePath)
            throws FileNotFoundException {
        if (dstFilePath == null) {
            return false;
        }

        // Opening a FileOutputStream creates the file or truncates an existing one.
        OutputStream imageStream = new FileOutputStream(dstFilePath);
        try {
            return writeSmallJpeg(context, imageUri, maxSize, crop, imageStream);
        } finally {
            FileIOUtils.closeQuietly(imageStream);
        }
    }

    /**
     * Same open-then-write pattern as saveSmallJpegToFile, but bounded by area and encoded as JPEG
     * through writeSmallImage.
     */
    public static boolean saveSmallJpegInAreaToFile(@Nullable Context context, @Nullable Uri imageUri, int maxArea,
                                                    boolean crop, @Nullable String dstFilePath)
            throws FileNotFoundException {
        if (dstFilePath == null) {
            return false;
        }

        OutputStream imageStream = new FileOutputStream(dstFilePath);
        try {
            return writeSmallImage(context, imageUri, maxArea, crop, imageStream, Bitmap.CompressFormat.JPEG);
        } finally {
            FileIOUtils.closeQuietly(imageStream);
        }
    }

    /**
     * PNG wrapper without cropping; Bitmap.compress ignores the quality 60 used by writeSmallImage
     * because PNG is lossless.
     */
    public static boolean savePngInArea(Context context, Uri imageUri, int maxArea, String dstFilePath)
            throws FileNotFoundException {

        return savePngInAreaToFile(context, imageUri, maxArea, false, dstFilePath);
    }

    /**
     * PNG counterpart of saveSmallJpegInAreaToFile, with the same open-before-decode behaviour and
     * FileNotFoundException on an unopenable path.
     */
    public static boolean savePngInAreaToFile(@Nullable Context context, @Nullable Uri imageUri, int maxArea,
                                              boolean crop, @Nullable String dstFilePath)
            throws FileNotFoundException {
        if (dstFilePath == null) {
            return false;
        }

        OutputStream imageStream = new FileOutputStream(dstFilePath);
        try {
            return writeSmallImage(context, imageUri, maxArea, crop, imageStream, Bitmap.CompressFormat.PNG);
        } finally {
            FileIOUtils.closeQuietly(imageStream);
        }
    }

    /**
     * Decodes the image with its longest side near maxSize (see decodeScaledBitmapFromUri), writes
     * JPEG at quality 60 into the caller's stream and recycles the bitmap. The stream is neither
     * flushed nor closed here, so the caller owns it. Null arguments, maxSize <= 0, a null decode,
     * a failed compress or any exception give false.
     */
    public static boolean writeSmallJpeg(@Nullable Context context, @Nullable Uri imageUri, int maxSize,
                                         boolean crop, @Nullable OutputStream outImageStream) {
        if (context == null || imageUri == null || outImageStream == null) {
            return false;
        }

        if (maxSize <= 0) {
            return false;
        }

        Bitmap bitmap;
        try {
            bitmap = decodeSmallBitmapFromUri(context, imageUri, maxSize, false, crop);
            if (bitmap == null) {
                return false;
            }

            // The bitmap belongs to this call only, so it is recycled as soon as it has been
            // encoded, before the result is checked.
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outImageStream);
            bitmap.recycle();
            if (!success) {
                return false;
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure, imageUri=%s", imageUri.toString());
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils" + "decode bitmap failure, imageUri=%s", imageUri.toString());
            }
            return false;
        }

        return true;
    }

    /**
     * Area-bounded counterpart of writeSmallJpeg with a selectable format.
     * decodeSmallBitmapInAreaFromUri turns maxArea into a longest-side target, and the bitmap is
     * compressed at quality 60 and then recycled. As in writeSmallJpeg, the caller keeps ownership
     * of the stream.
     */
    public static boolean writeSmallImage(@Nullable Context context, @Nullable Uri imageUri, int maxArea,
                                          boolean crop, @Nullable OutputStream outImageStream,
                                          Bitmap.CompressFormat format) {
        ZMLog.i(TAG,  "translateImageAsSmallImageInArea: start");
        if (context == null || imageUri == null || outImageStream == null) {
            return false;
        }

        if (maxArea <= 0) {
            return false;
        }

        Bitmap bitmap;
        try {
            bitmap = decodeSmallBitmapInAreaFromUri(context, imageUri, maxArea, false, crop);
            if (bitmap == null) {
                return false;
            }
            ZMLog.i(TAG,  "translateImageAsSmallImageInArea: bitmap.compress");
            boolean success = bitmap.compress(format, 60, outImageStream);
            bitmap.recycle();
            if (!success) {
                return false;
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure, imageUri=%s", imageUri.toString());
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils" + "decode bitmap failure, imageUri=%s", imageUri.toString());
            }
            return false;
        }

        return true;
    }

    /**
     * Thin PNG wrapper; the stream stays open for the caller.
     */
    public static boolean writePngInArea(@Nullable Context context, @Nullable Uri imageUri, int maxArea,
                                         boolean crop, OutputStream outImageStream) {
        return writeSmallImage(context, imageUri, maxArea, crop, outImageStream, Bitmap.CompressFormat.PNG);
    }

    public static boolean writeJpegInArea(@Nullable Context context, @Nullable Uri imageUri, int maxArea,
                                          boolean crop, OutputStream outImageStream) {
        return writeSmallImage(context, imageUri, maxArea, crop, outImageStream, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Never crops (center is false). strict also redraws the bitmap so that neither side exceeds
     * maxSize, even when sampling alone left it larger.
     */
    @Nullable
    public static Bitmap loadSmallBitmapFromUri(@Nullable Context context, Uri imageUri, int maxSize, boolean strict) {
        return decodeSmallBitmapFromUri(context, imageUri, maxSize, strict, false);
    }

    /**
     * Path-based loader with the same strict and no-crop behaviour as loadSmallBitmapFromUri.
     */
    @Nullable
    public static Bitmap loadSmallBitmapFromPath(Context context, String pathName, int maxSize, boolean strict) {
        return decodeSmallBitmapFromPath(context, pathName, maxSize, strict, false);
    }

    /**
     * Area-bounded loader; maxArea is converted into a longest-side length before the scaled
     * decode.
     */
    @Nullable
    public static Bitmap loadSmallBitmapInAreaFromUri(Context context, Uri imageUri, int maxArea, boolean strict) {
        return decodeSmallBitmapInAreaFromUri(context, imageUri, maxArea, strict, false);
    }

    /**
     * Two passes: a bounds-only read gives width and height, then decodeScaledBitmapFromUri opens
     * the source again for the real decode. Returns null for null inputs, maxSize <= 0 or a failed
     * download, and after any exception, which is logged and reported. The bounds stream is closed
     * in finally even when the method returns early.
     */
    @Nullable
    public static Bitmap decodeSmallBitmapFromUri(@Nullable Context context, @Nullable Uri imageUri, int maxSize,
                                                  boolean strict, boolean center) {
        if (context == null || imageUri == null) {
            return null;
        }

        if (maxSize <= 0) {
            return null;
        }

        InputStream stream = null;
        Bitmap bitmap = null;
        Uri tmpImageUri = imageUri;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            // Three source kinds: http or https URLs are downloaded to a local file, any other
            // scheme goes through the ContentResolver, and a URI without a scheme is treated as a
            // plain file path.
            String scheme = tmpImageUri.getScheme();
            String uriStr = tmpImageUri.toString();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    String filePath = FileHelper.downloadToFile(context, new URL(imageUri.toString()));
                    if (filePath == null) {
                        return null;
                    } else {
                        stream = new FileInputStream(filePath);
                        // After a download the URI is replaced by the local file, so the second
                        // decode reads that copy instead of downloading again.
                        tmpImageUri = Uri.parse("file://" + filePath);
                    }
                } else if (!ZmStringUtils.isEmptyOrNull(scheme)) {
                    stream = context.getContentResolver().openInputStream(imageUri);
                }  else {
                    stream = new FileInputStream(uriStr);
                    tmpImageUri = Uri.parse("file://" + uriStr);
                }
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixel
            // memory is allocated.
            BitmapFactory.decodeStream(stream, null, bitmapOptions);
            int width = bitmapOptions.outWidth;
            int height = bitmapOptions.outHeight;

            bitmap = decodeScaledBitmapFromUri(context, tmpImageUri, width, height, maxSize, strict, center);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils decode bitmap failure=%s", tmpImageUri.toString());
            }
        } finally {
            FileIOUtils.closeQuietly(stream);
        }

        return bitmap;
    }

    /**
     * File-path version: a missing file returns null before any decode, bounds come from
     * decodeFile, and decodeScaledBitmapFromPath does the sampled decode, rotation and optional
     * redraw.
     */
    @Nullable
    public static Bitmap decodeSmallBitmapFromPath(@Nullable Context context, @Nullable String pathName,
                                                   int maxSize, boolean strict, boolean center) {
        if (context == null || pathName == null || !new File(pathName).exists()) {
            return null;
        }

        if (maxSize <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, bitmapOptions);
            int width = bitmapOptions.outWidth;
            int height = bitmapOptions.outHeight;

            bitmap = decodeScaledBitmapFromPath(context, pathName, width, height, maxSize, strict, center);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils translateImageAsSmallBitmap bitmap failure=%s", pathName);
            }
        }

        return bitmap;
    }

    /**
     * Turns an area budget into a longest-side length that keeps the source aspect ratio, then
     * reuses decodeScaledBitmapFromUri. Source handling, the download step and error reporting
     * match decodeSmallBitmapFromUri.
     */
    @Nullable
    public static Bitmap decodeSmallBitmapInAreaFromUri(@Nullable Context context, @Nullable Uri imageUri,
                                                        int maxArea, boolean strict, boolean center) {
        ZMLog.i(TAG,  "translateImageAsSmallBitmapInArea: start");

        if (context == null || imageUri == null) {
            return null;
        }

        if (maxArea <= 0) {
            return null;
        }

        InputStream stream = null;
        Bitmap bitmap = null;
        Uri tmpImageUri = imageUri;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            String scheme = tmpImageUri.getScheme();
            String uriStr = tmpImageUri.toString();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                String filePath = FileHelper.downloadToFile(context, new URL(imageUri.toString()));
                if (filePath == null) {
                    return null;
                } else {
                    stream = new FileInputStream(filePath);
                    tmpImageUri = Uri.parse("file://" + filePath);
                }
            } else if (!ZmStringUtils.isEmptyOrNull(scheme)) {
                stream = context.getContentResolver().openInputStream(imageUri);
            }  else {
                stream = new FileInputStream(uriStr);
                tmpImageUri = Uri.parse("file://" + uriStr);
            }
            ZMLog.i(TAG,  "translateImageAsSmallBitmapInArea: decodeStream");
            BitmapFactory.decodeStream(stream, null, bitmapOptions);
            int width = bitmapOptions.outWidth;
            int height = bitmapOptions.outHeight;

            // decode size (width, height) in maxArea, such that
            // width * height <= maxArea and width / height = bitmapOptions.outWidth / bitmapOptions.outHeight
            int targetWidth = (int) Math.sqrt(width * 1.f / height * maxArea);
            // Example: a 4000x3000 image with maxArea 1,200,000 gives targetWidth = (int)
            // sqrt(4000/3000 * 1,200,000) = (int) sqrt(1,600,000) = 1264. targetLongestSide =
            // max(1264, 1264 * 3000 / 4000 = 948) = 1264, which becomes the maxSize of the scaled
            // decode.
            int targetLongestSide = Math.max(targetWidth, targetWidth * height / width);

            bitmap = decodeScaledBitmapFromUri(context, tmpImageUri, width, height, targetLongestSide, strict, center);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils translateImageAsSmallBitmapInArea bitmap failure=%s", tmpImageUri.toString());
            }
        } finally {
            FileIOUtils.closeQuietly(stream);
        }

        return bitmap;
    }

    /**
     * Decodes with a sample size chosen from the given width and height. A rotation is applied
     * when the URI resolves to a path with a JPEG extension. When strict or center asks for it,
     * the result is redrawn with its longest side at maxSize, or as a square of the shorter side
     * for center. A replaced bitmap is always recycled. An out-of-memory decode is retried with a
     * larger sample size; other exceptions are logged and reported and give null.
     */
    @Nullable
    public static Bitmap decodeScaledBitmapFromUri(@Nullable Context context, @Nullable Uri imageUri,
                                                   int width, int height, int maxSize, boolean strict,
                                                   boolean center) {
        ZMLog.i(TAG, "translateImageAsSmallBitmap: start");

        if (context == null || imageUri == null) {
            return null;
        }

        if (maxSize <= 0) {
            return null;
        }

        try {

            int maxLen = maxSize;
            int originW = width;
            int originH = height;
            int targetW = width;
            int targetH = height;
            int scale = 1;
            // Resolved only for the EXIF check below; if it is null or lacks a JPEG extension,
            // isJpegPath fails and rotation is skipped.
            String imagePath = FileHelper.getPathFromUri(context, imageUri, null);
            // pick a sample size that keeps the decoded image close to maxLen
            if (center) {
                // The center loop uses || where the plain loop uses &&, so it stops as soon as
                // either side is small and the shorter side stays near maxLen for the later square
                // crop. For 4000x3000 with maxLen 1264, both 3/4 bounds (948) hold at scale 2, but
                // 1500 is already under the 3/2 bound of 1896. It stops at scale 2 (2000x1500),
                // whereas the plain loop goes on to 3.
                while (true) {
                    // While scale is 1 or 2, a step is refused if it would take the sides below
                    // three quarters of maxLen; from scale 3 on only the 3/2 bound decides.
                    if (scale < 3) {
                        int promoteScale = scale + 1;
                        if (originW / promoteScale < (3 * maxLen / 4) || originH / promoteScale < (3 * maxLen / 4)) {
                            break;
                        }
                    }
                    if (targetW < 3 * maxLen / 2 || targetH < 3 * maxLen / 2) {
                        break;
                    }
                    targetW = width / ++scale;
                    targetH = height / scale;
                }
            } else {
                // Example with 4000x3000 and maxLen 1264, where the 3/4 bound is 948 and the 3/2
                // bound is 1896. At scale 2 (2000x1500) the next step's sides 1333 and 1000 are
                // both above 948, and 2000 is not under 1896, so the loop moves to scale 3
                // (1333x1000). Both sides are then under 1896, and the loop stops at scale 3.
                while (true) {
                    if (scale < 3) {
                        int promoteScale = scale + 1;
                        if (originW / promoteScale < (3 * maxLen / 4) && originH / promoteScale < (3 * maxLen / 4)) {
                            break;
                        }
                    }
                    if (targetW < 3 * maxLen / 2 && targetH < 3 * maxLen / 2) {
                        break;
                    }
                    targetW = width / ++scale;
                    targetH = height / scale;
                }
            }

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // The decoder treats inSampleSize as a hint and rounds it down to a power of two, so 3
            // acts as 2; the bitmap can therefore be larger than targetW x targetH.
            bitmapOptions.inSampleSize = scale;
            Bitmap bitmap = null;
            Uri tmpImageUri = imageUri;
            // The source is reopened on every attempt, because a stream consumed by a failed
            // decode cannot be rewound. After a download, tmpImageUri already points at the local
            // file, so a retry does not download again.
            while (true) {
                InputStream stream = null;
                try {
                    String scheme = tmpImageUri.getScheme();
                    String uriStr = tmpImageUri.toString();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        String filePath = FileHelper.downloadToFile(context, new URL(tmpImageUri.toString()));
                        if (filePath == null) {
                            return null;
                        } else {
                            stream = new FileInputStream(filePath);
                            tmpImageUri = Uri.parse("file://" + filePath);
                        }
                    } else if (!ZmStringUtils.isEmptyOrNull(scheme)) {
                        stream = context.getContentResolver().openInputStream(tmpImageUri);
                    }  else {
                        stream = new FileInputStream(uriStr);
                        tmpImageUri = Uri.parse("file://" + uriStr);
                    }
                    ZMLog.i(TAG,  "translateImageAsSmallBitmap: decodeStream");
                    bitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
                    break;
                } catch (OutOfMemoryError e) {
                    // On out-of-memory the sample size grows by one. The method gives up with null
                    // once both estimated sides fall under a quarter of maxLen, for example under
                    // 316 when maxLen is 1264.
                    ZMLog.w(TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d", scale, targetW, targetH);
                    scale++;
                    targetW = width / scale;
                    targetH = height / scale;
                    bitmapOptions.inSampleSize = scale;
                    if (targetW < maxLen / 4 && targetH < maxLen / 4) {
                        ZMLog.w(TAG, "giveup loading this bitmap for target size is too small");
                        return null;
                    }
                } finally {
                    FileIOUtils.closeQuietly(stream);
                }
            }

            if (bitmap == null) {
                return null;
            }

            // If reading the EXIF data fails, the error is reported and the unrotated bitmap is
            // used. rotateBitmap returns null on out-of-memory, in which case the original bitmap
            // is kept.
            if (isJpegPath(imagePath)) {
                try {
                    int rotation = getJpegRotation(imagePath);
                    if (rotation > 0) {
                        ZMLog.i(TAG, "translateImageAsSmallBitmap: rotateBitmap");
                        Bitmap transformed = rotateBitmap(bitmap, rotation);
                        if (transformed != null && transformed != bitmap) {
                            bitmap.recycle();
                            bitmap = transformed;
                        }
                    }

                } catch (Exception e) {
                    ZMLog.e(TAG, e, "get jpeg rotation failure");
                    ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
                    if (errorReporter != null) {
                        errorReporter.report(Thread.currentThread(), e, "ZmImageUtils get jpeg rotation failure");
                    }
                }
            }

            // Runs when strict is set and the sampled estimate exceeds maxLen on either side, or
            // when center is set and the estimate is not square. The estimate comes from the
            // sampling loop, not from the possibly rotated bitmap, while the new size below is
            // computed from the real bitmap.
            if ((strict && ((targetW > maxLen || targetH > maxLen))) || (center && targetW != targetH)) {
                originW = bitmap.getWidth();
                originH = bitmap.getHeight();
                // The longest side becomes maxLen and the other keeps the ratio in integer
                // arithmetic: a 2000x1500 bitmap with maxLen 1264 becomes 1264x948.
                if (originW >= originH) {
                    targetW = maxLen;
                    targetH = maxLen * originH / originW;
                } else {
                    targetH = maxLen;
                    targetW = maxLen * originW / originH;
                }

                int offsetX = 0;
                int offsetY = 0;
                // For center, the destination rectangle is pushed out by half the excess on the
                // long axis, and the canvas clips it to a square. For 1264x948, offsetX is 158 and
                // the bitmap is 948x948; the image is drawn into (-158, 0)-(1106, 948), losing 158
                // columns on each side.
                if (center) {
                    if (targetW > targetH) {
                        offsetX = (targetW - targetH) / 2;
                        offsetY = 0;
                    } else {
                        offsetX = 0;
                        offsetY = (targetH - targetW) / 2;
                    }
                    maxLen = Math.min(targetW, targetH);
                    targetW = maxLen;
                    targetH = maxLen;
                }

                Bitmap smallBitmap;
                try {
                    // If the target cannot be allocated, the decoded bitmap is returned unresized
                    // rather than null.
                    smallBitmap = Bitmap.createBitmap(targetW, targetH, bitmap.getConfig());
                } catch (OutOfMemoryError e) {
                    ZMLog.w(TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                    return bitmap;
                }
                Canvas canvas = new Canvas(smallBitmap);
                Paint paint = new Paint();

                ZMLog.i(TAG, "translateImageAsSmallBitmap: drawBitmap");
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                           new Rect(-offsetX, -offsetY, targetW + offsetX, targetH + offsetY), paint);
                bitmap.recycle();
                bitmap = smallBitmap;
            }
            return bitmap;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils decode bitmap failure");
            }
        }

        return null;
    }

    /**
     * Path-based twin of decodeScaledBitmapFromUri, with the same sampling loops, EXIF rotation
     * and strict or center redraw. decodeFile reads the file directly, so nothing has to be
     * reopened between retries. Rotation is checked on pathName itself.
     */
    @Nullable
    public static Bitmap decodeScaledBitmapFromPath(@Nullable Context context, @Nullable String pathName,
                                                    int width, int height, int maxSize, boolean strict,
                                                    boolean center) {
        if (context == null || pathName == null || !new File(pathName).exists()) {
            return null;
        }

        if (maxSize <= 0) {
            return null;
        }

        try {
            int maxLen = maxSize;
            int originW = width;
            int originH = height;
            int targetW = width;
            int targetH = height;
            int scale = 1;
            // pick a sample size that keeps the decoded image close to maxLen
            if (center) {
                while (true) {
                    if (scale < 3) {
                        int promoteScale = scale + 1;
                        if (originW / promoteScale < (3 * maxLen / 4) || originH / promoteScale < (3 * maxLen / 4)) {
                            break;
                        }
                    }
                    if (targetW < 3 * maxLen / 2 || targetH < 3 * maxLen / 2) {
                        break;
                    }
                    targetW = width / ++scale;
                    targetH = height / scale;
                }
            } else {
                while (true) {
                    if (scale < 3) {
                        int promoteScale = scale + 1;
                        if (originW / promoteScale < (3 * maxLen / 4) && originH / promoteScale < (3 * maxLen / 4)) {
                            break;
                        }
                    }
                    if (targetW < 3 * maxLen / 2 && targetH < 3 * maxLen / 2) {
                        break;
                    }
                    targetW = width / ++scale;
                    targetH = height / scale;
                }
            }

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = scale;
            Bitmap bitmap = null;
            // Each out-of-memory retry only raises the sample size by one, giving up once both
            // estimates are below maxLen / 4.
            while (true) {
                try {
                    bitmap = BitmapFactory.decodeFile(pathName, bitmapOptions);
                    break;
                } catch (OutOfMemoryError e) {
                    ZMLog.w(TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d", scale, targetW, targetH);
                    scale++;
                    targetW = width / scale;
                    targetH = height / scale;
                    bitmapOptions.inSampleSize = scale;
                    if (targetW < maxLen / 4 && targetH < maxLen / 4) {
                        ZMLog.w(TAG, "giveup loading this bitmap for target size is too small");
                        return null;
                    }
                }
            }

            if (bitmap == null) {
                return null;
            }

            // The extension of pathName decides whether EXIF rotation is attempted; a failure to
            // read it keeps the unrotated bitmap.
            if (isJpegPath(pathName)) {
                try {
                    int rotation = getJpegRotation(pathName);
                    if (rotation > 0) {
                        Bitmap transformed = rotateBitmap(bitmap, rotation);
                        if (transformed != null && transformed != bitmap) {
                            bitmap.recycle();
                            bitmap = transformed;
                        }
                    }
                } catch (Exception e) {
                    ZMLog.e(TAG, e, "get jpeg rotation failure");
                    ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
                    if (errorReporter != null) {
                        errorReporter.report(Thread.currentThread(), e, "ZmImageUtils get jpeg rotation failure");
                    }
                }
            }

            // Same resize and crop as the URI version, driven by the sampled estimates targetW and
            // targetH.
            if ((strict && ((targetW > maxLen || targetH > maxLen))) || (center && targetW != targetH)) {
                originW = bitmap.getWidth();
                originH = bitmap.getHeight();
                if (originW >= originH) {
                    targetW = maxLen;
                    targetH = maxLen * originH / originW;
                } else {
                    targetH = maxLen;
                    targetW = maxLen * originW / originH;
                }

                int offsetX = 0;
                int offsetY = 0;
                if (center) {
                    if (targetW > targetH) {
                        offsetX = (targetW - targetH) / 2;
                        offsetY = 0;
                    } else {
                        offsetX = 0;
                        offsetY = (targetH - targetW) / 2;
                    }
                    maxLen = Math.min(targetW, targetH);
                    targetW = maxLen;
                    targetH = maxLen;
                }

                Bitmap smallBitmap;
                try {
                    smallBitmap = Bitmap.createBitmap(targetW, targetH, bitmap.getConfig());
                } catch (OutOfMemoryError e) {
                    ZMLog.w(TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                    return bitmap;
                }
                Canvas canvas = new Canvas(smallBitmap);
                Paint paint = new Paint();

                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(-offsetX, -offsetY, targetW + offsetX, targetH + offsetY), paint);
                bitmap.recycle();
                bitmap = smallBitmap;
            }
            return bitmap;
        } catch (Exception e) {
            ZMLog.e(TAG, e, "decode bitmap failure");
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils decode bitmap failure");
            }
        }

        return null;
    }

    /**
     * Returns at most maxSize bytes of preview data for a file whose bounds decode as an image. A
     * file that already fits is returned byte for byte; otherwise a JPEG thumbnail at quality 75
     * is returned. Null for an empty path, maxSize <= 0, a missing or non-regular file, unreadable
     * bounds, a read error or an IOException from the thumbnail buffer.
     */
    @Nullable
    public static byte[] readPreviewData(@Nullable String pathName, int maxSize) {
        if (ZmStringUtils.isEmptyOrNull(pathName) || (maxSize <= 0)) {
            return null;
        }

        File file = new File(pathName);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        // first check image type
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(pathName, bitmapOptions);
        } catch (Exception e) {
            return null;
        }

        // Zero or negative bounds mean the decoder did not recognise the file, so it is not
        // treated as an image.
        if (bitmapOptions.outHeight <= 0 || bitmapOptions.outWidth <= 0) {
            return null;
        }

        // Files within the budget are returned unchanged, so their original format is kept rather
        // than converted to JPEG.
        if (file.length() <= maxSize) {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream();
                 InputStream stream = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int prevData = 0;
                while ((prevData = stream.read(buffer)) > 0) {
                    output.write(buffer, 0, prevData);
                }

                return output.toByteArray();
            } catch (Exception e) {
                ZMLog.e(TAG, e, "getPreviewData read file failed");
                ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
                if (errorReporter != null) {
                    errorReporter.report(Thread.currentThread(), e, "ZmImageUtils getPreviewData read file failed");
                }
            }

            return null;
        }

        int divisor = 1;
        byte[] previewData;

        try (ByteArrayOutputStream thumbnailStream = new ByteArrayOutputStream()) {
            // Each pass passes 200 * 200 / divisor to BitmapFactoryUtils.decodeFileWithOptions:
            // 40000, then 10000, then 2500, because divisor grows fourfold per pass. The loop
            // repeats until the JPEG encoding fits maxSize.
            do {
                Bitmap thumbnailBitmap = BitmapFactoryUtils.decodeFileWithOptions(
                        pathName, 200 * 200 / divisor,
                        false, false
                );
                boolean isJpegFile = isJpegPath(pathName);
                if (isJpegFile) {
                    try {
                        int rotation = getJpegRotation(pathName);
                        if (rotation > 0 && thumbnailBitmap != null) {
                            Bitmap transformed = rotateBitmap(thumbnailBitmap, rotation);
                            if (transformed != null && transformed != thumbnailBitmap) {
                                thumbnailBitmap.recycle();
                                thumbnailBitmap = transformed;
                            }
                        }
                    } catch (Exception e) {
                        ZMLog.e(TAG, e, "get jpeg rotation failure");
                        ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
                        if (errorReporter != null) {
                            errorReporter.report(Thread.currentThread(), e, "ZmImageUtils get jpeg rotation failure");
                        }
                    }
                }
                // reset drops the previous, too large encoding so that size() measures only this
                // pass.
                thumbnailStream.reset();
                thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 75, thumbnailStream);
                divisor *= 4;
            } while (thumbnailStream.size() > maxSize);
            // divisor has already been multiplied after the last pass, so a loop that finished on
            // its first pass logs 4.
            ZMLog.i(TAG, "getPreviewImgData with sample %d", divisor);

            previewData = thumbnailStream.toByteArray();
        } catch (IOException e) {
            return null;
        }

        return previewData;
    }

    /**
     * Decides by suffix only: .jpg, .JPG, .jpeg and .JPEG match, mixed case such as .Jpg does not,
     * and file content is never inspected.
     */
    public static boolean isJpegPath(@Nullable String pathName) {
        if (pathName != null && (pathName.endsWith(".jpg") || pathName.endsWith(".JPG") || pathName.endsWith(".jpeg") || pathName.endsWith(".JPEG"))) {
            return true;
        }

        return false;
    }

    /**
     * Null for null inputs; otherwise whatever FileHelper.getPathFromUri resolves, which may be
     * null.
     */
    @Nullable
    public static String getImagePathFromUri(@Nullable Context context, @Nullable Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }

        return FileHelper.getPathFromUri(context, imageUri, null);
    }

    /**
     * Only the three pure rotations map to degrees. Normal, undefined and all mirrored
     * orientations give 0, so the rotation paths in this class apply no correction to mirrored
     * images.
     */
    public static int exifOrientationToDegrees(int orientation) {
        int degrees = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Decodes the thumbnail embedded in the EXIF data, not the main image. Null when the path is
     * empty, the file has no embedded thumbnail, or reading or decoding throws.
     */
    @Nullable
    public static Bitmap getJpegThumbnail(@Nullable String pathName) {
        if (ZmStringUtils.isEmptyOrNull(pathName)) {
            return null;
        }

        File file = new File(pathName);

        try {
            ExifInterface exifInterface = new ExifInterface(file.getPath());
            if (!exifInterface.hasThumbnail()) {
                return null;
            }

            byte[] thumbnail = exifInterface.getThumbnail();
            if (thumbnail == null) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length, options);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "getJpegThumbnail, decode thumbnail failed");
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils getJpegThumbnail, decode thumbnail failed");
            }
            return null;
        }
    }

    /**
     * rx and ry are fractions of the width and height, not pixels: for a 200x100 bitmap, rx = ry =
     * 0.1 gives corner radii of 20 and 10. The input bitmap is neither modified nor recycled, and
     * the output is always ARGB_8888 so it can hold the transparent corners.
     */
    @Nullable
    public static Bitmap toRoundedBitmap(@Nullable Bitmap bitmap, float rx, float ry) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // Radii scale with the bitmap, so 0.5 on both axes turns a square into a circle.
        final float roundPxX = rx * bitmap.getWidth();
        final float roundPxY = ry * bitmap.getHeight();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectF, roundPxX, roundPxY, paint);

        // SRC_IN keeps the source pixels only where the mask is opaque, so the mask's red colour
        // never shows; the mask must be drawn before the bitmap for this to work.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * True for a regular file whose bounds decode to a positive width and height; pixel data is
     * never decoded, so this is a header check.
     */
    public static boolean isValidImageFile(@Nullable String pathName) {
        if (ZmStringUtils.isEmptyOrNull(pathName)) {
            return false;
        }
        File file = new File(pathName);
        if (!file.isFile()) {
            return false;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(pathName, bitmapOptions);
        } catch (Exception e) {
            ZMLog.w(TAG, e, "isValidImageFile, decode image bounds exception. pathName=%s", pathName);
            return false;
        }

        if (bitmapOptions.outWidth <= 0 || bitmapOptions.outHeight <= 0) {
            return false;
        }

        return true;
    }

    /**
     * The same bounds test, but opened through the ContentResolver of the global app context;
     * false when that context is null or the URI cannot be opened or read.
     */
    public static boolean isValidImageUri(@Nullable Uri uri) {
        if (uri == null) {
            return false;
        }

        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return false;
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (Exception e) {
            ZMLog.w(TAG, e, "isValidImageFile, decode image bounds exception. Uri=%s", uri.toString());
            return false;
        }

        if (bitmapOptions.outWidth <= 0 || bitmapOptions.outHeight <= 0) {
            return false;
        }

        return true;
    }

    /**
     * True only when both paths are non-empty and neither decodes as an image; a valid image or an
     * empty value in either path makes it false.
     */
    public static boolean needsCompression(@Nullable String path, @Nullable String previewPath) {
        return !ZmStringUtils.isEmptyOrNull(path)
                && !isValidImageFile(path)
                && !ZmStringUtils.isEmptyOrNull(previewPath)
                && !isValidImageFile(previewPath);
    }

    /**
     * Decodes path with -1 as the size argument of BitmapFactoryUtils.decodeFileWithOptions,
     * writes it as JPEG at the given quality (0 means 100, see saveBitmapAsJpeg) and recycles it.
     * No EXIF rotation is applied.
     */
    public static boolean saveBitmapFileAsJpeg(@Nullable String path, @Nullable String dstFilePath, int quality) {
        if (path == null || dstFilePath == null) {
            return false;
        }

        Bitmap bitmap = BitmapFactoryUtils.decodeFileWithOptions(path, -1, false, false);
        if (bitmap == null) {
            return false;
        }

        boolean success =  saveBitmapAsJpeg(bitmap, dstFilePath, quality);
        bitmap.recycle();

        return success;
    }

    /**
     * Returns a blurred copy and leaves the input untouched; null for a null or recycled bitmap or
     * on any exception. The blur uses RenderScript's intrinsic Gaussian blur with a radius of 10
     * pixels.
     */
    @Nullable
    public static Bitmap blurBitmap(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        try {
            if (bitmap.isRecycled()) {
                return null;
            }

            // A mutable copy receives the blurred pixels, so the caller's bitmap is never written
            // to.
            Bitmap blurBitmap = bitmap.copy(bitmap.getConfig(), true);

            Context applicationContext = ZMContextUtil.getContext();
            RenderScript renderScript = RenderScript.create(applicationContext);

            Allocation input = Allocation.createFromBitmap(renderScript, blurBitmap);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, input.getElement());

            blur.setInput(input);
            blur.setRadius(10.f);
            blur.forEach(input);
            input.copyTo(blurBitmap);

            renderScript.destroy();
            return blurBitmap;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Inserts an empty row into the MediaStore image table and returns its content URI, or null
     * when there is no app context or the insert fails. The external table is used when storage is
     * mounted, otherwise the internal one. The caller must write the image data to the returned
     * URI.
     */
    @Nullable
    public static Uri createImageUri() {
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return null;
        }
        Uri imageUri = null;
        String externalStorageState = Environment.getExternalStorageState();
        if (Objects.equals(externalStorageState, Environment.MEDIA_MOUNTED)) {
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }

        return imageUri;
    }

    /**
     * Three-stage guess that returns one of the MIME constants or "unknow". First, content: and
     * file: strings use the ContentResolver type. Next comes the extension after the last dot,
     * only jpg, png and gif in any case. Last, the first ten bytes of the file are matched against
     * fixed per-format byte signatures.
     */
    @NonNull
    public static String getImageMimeType(@Nullable String path) {
        if (ZmStringUtils.isEmptyOrNull(path)) {
            return "unknow";
        }

        String mimeType = null;
        if (path.startsWith("content:") || path.startsWith("file:")) {
            Context context = ZMContextUtil.getContext();
            if (context == null) {
                return "unknow";
            }
            Uri uri = Uri.parse(path);
            // A missing resolver yields an empty type, which matches no prefix, so the extension
            // check runs next.
            String type = context.getContentResolver() != null ? context.getContentResolver().getType(uri) : "";
            if (type != null) {
                if (type.startsWith(MIME_GIF)) {
                    mimeType = MIME_GIF;
                } else if (type.startsWith(MIME_PNG)) {
                    mimeType = MIME_PNG;
                } else if (type.startsWith(MIME_JPEG)){
                    mimeType = MIME_JPEG;
                }
            }
        }

        if (mimeType == null) {
            // The extension is lower-cased, so photo.JPG matches jpg, while photo.jpeg matches
            // none of the three and moves on to the byte check.
            int index = path.trim().lastIndexOf(".");
            if (index != -1) {
                String ext = path.substring(index + 1);
                if (TextUtils.equals("jpg", ext.toLowerCase())) {
                    mimeType = MIME_JPEG;
                } else if (TextUtils.equals("png", ext.toLowerCase())) {
                    mimeType = MIME_PNG;
                } else if (TextUtils.equals("gif", ext.toLowerCase())) {
                    mimeType = MIME_GIF;
                }
            }
        }
        if (mimeType == null) {
            // The string is opened as a local file path; for content: or file: strings this open
            // fails, the exception is swallowed and the result stays "unknow".
            try (InputStream inputStream = new FileInputStream(path)) {
                byte[] results = new byte[10];
                inputStream.read(results);
                // Each format is recognised by a few bytes at a fixed offset; the JPEG test looks
                // at bytes 6 to 9 rather than at the start of the file.
                if (results[0] == 0x47 && results[1] == 0x49 && results[2] == 0x46) {
                    mimeType = MIME_GIF;
                } else if (results[1] == 0x50 && results[2] == 0x4e && results[3] == 0x47) {
                    mimeType = MIME_PNG;
                } else if (results[6] == 0x4A && results[7] == 0x46 && results[8] == 0x49 && results[9] == 0x46) {
                    mimeType = MIME_JPEG;
                }
            } catch (Exception ignored) {
            }
        }
        return mimeType != null ? mimeType : "unknow";
    }

    /**
     * Reads the EXIF orientation of a file path and converts it to degrees; a missing tag counts
     * as normal and gives 0. Unlike most readers here, IO failures are thrown to the caller.
     */
    public static int getJpegRotation(@NonNull String path) throws IOException {
        ZMLog.i(TAG,  "getJpegRotation: start");
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return exifOrientationToDegrees(orientation);
    }

    /**
     * Stream-based EXIF read for content URIs. Below API 24 it returns 0, since the framework
     * ExifInterface has no InputStream constructor there. It also returns 0 for null arguments, a
     * URI that cannot be opened or any parse error.
     */
    public static int getUriJpegRotation(@Nullable Context context, @Nullable Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        int angle = 0;
        if (context == null || uri == null) {
            return 0;
        }

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(inputStream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            angle = exifOrientationToDegrees(orientation);
        } catch (Exception ignored) {
        }
        ZMLog.i(TAG,  "getJpegRotation: angle=" + angle);
        return angle;
    }

    /**
     * Compresses in place, because a null dstPath means srcPath. Uses the default area limit and
     * RGB_565 decoding.
     */
    public static boolean compressImageToSize(@NonNull String path, int maxSize) {
        return compressImageWithMaxResolution(path, null, maxSize,
                DEFAULT_MAX_SIZE, Bitmap.Config.RGB_565);
    }

    /**
     * retryCopyFile matters only on the plain-copy path, where the file is already under maxSize
     * and needs no rotation; it is passed to FileHelper.copyFile.
     */
    public static boolean compressImageRetryCopy(@NonNull String srcPath, @Nullable String dstPath, int maxSize,
            boolean retryCopyFile) {
        return compressImageFull(srcPath, dstPath, maxSize, DEFAULT_MAX_SIZE, null, Bitmap.Config.RGB_565,
                retryCopyFile);
    }

    public static boolean compressImageToFile(@NonNull String srcPath, @Nullable String dstPath, int maxSize) {
        return compressImageWithMaxResolution(srcPath, dstPath, maxSize, DEFAULT_MAX_SIZE, Bitmap.Config.RGB_565);
    }

    public static boolean compressImageWithMaxResolution(@NonNull String srcPath, @Nullable String dstPath, int maxSize, int maxArea,
                                                         @Nullable Bitmap.Config imageCompressConfig) {
        return compressImageFull(srcPath, dstPath, maxSize, maxArea, null, imageCompressConfig, false);
    }

    /**
     * limitRect's right and bottom serve as the maximum width and height; its left and top are
     * ignored by isWithinLimit.
     */
    public static boolean compressImageWithLimitRect(@NonNull String srcPath, @Nullable String dstPath, int maxSize, int maxArea,
                                                     @Nullable Rect limitRect, @Nullable Bitmap.Config imageCompressConfig) {
        return compressImageFull(srcPath, dstPath, maxSize, maxArea, limitRect, imageCompressConfig, false);
    }

    /**
     * Writes srcPath to dstPath, or back over srcPath when dstPath is empty, as a JPEG of about
     * maxSize bytes. A file under maxSize that needs no EXIF rotation is copied or left as it is.
     * Otherwise the sample size is doubled until the bounds fit maxArea and limitRect, and the
     * image is decoded, rotated and re-encoded through a quality ladder. The whole encoding is
     * built in memory and written only at the end.
     */
    public static boolean compressImageFull(@NonNull String srcPath, @Nullable String dstPath, int maxSize, int maxArea,
                                            @Nullable Rect limitRect, @Nullable Bitmap.Config imageCompressConfig, boolean retryCopyFile) {
        if (maxSize <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(dstPath)) {
            dstPath = srcPath;
        }
        int angle = 0;
        boolean needRotate = false;
        if (isJpegPath(srcPath)) {
            try {
                angle = getJpegRotation(srcPath);
                needRotate = angle > 0;
            } catch (Exception e) {
                ZMLog.e(TAG, e, "get jpeg rotation failure");
                ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
                if (errorReporter != null) {
                    errorReporter.report(Thread.currentThread(), e, "ZmImageUtils get jpeg rotation failure");
                }
            }
        }

        File srcFile = new File(srcPath);
        // The comparison is strict, so a file of exactly maxSize bytes is re-encoded. Only JPEG
        // paths can set needRotate, so any small non-JPEG file is copied unchanged, format
        // included.
        if (srcFile.length() < maxSize && !needRotate) {
            if (!dstPath.equals(srcPath)) {
                return FileHelper.copyFile(srcPath, dstPath, retryCopyFile);
            }
            return true;
        }

        int scale = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        Bitmap bitmap = null;
        // Bounds are decoded with the current inSampleSize, so outWidth and outHeight are already
        // divided by it. For example, 4000x3000 against the default limit of 4,262,400 fails at
        // scale 1 (12,000,000 pixels) and passes at scale 2 (2000x1500 = 3,000,000). The scale
        // doubles each time, staying a power of two.
        while (true) {
            opts.inSampleSize = scale;
            BitmapFactory.decodeFile(srcPath, opts);
            if (!isWithinLimit(opts.outWidth, opts.outHeight, maxArea, limitRect)) {
                // calculate next sample size
                scale <<= 1;
                continue;
            }

            // decodeFileScaled receives the chosen scale and the requested Bitmap.Config, RGB_565
            // in the wrapper methods; a null result returns false before anything is written.
            if ((bitmap = BitmapFactoryUtils.decodeFileScaled(srcPath, -1, false, false, imageCompressConfig, scale)) == null) {
                return false;
            }
            if (needRotate && (angle > 0)) {
                try {
                    Bitmap tempBM = rotateBitmap(bitmap, angle);
                    if (tempBM != null && tempBM != bitmap) {
                        bitmap.recycle();
                        bitmap = tempBM;
                    }
                } catch (Exception e) {
                    ZMLog.e(TAG, e, "rotate bitmap failure");
                    ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
                    if (errorReporter != null) {
                        errorReporter.report(Thread.currentThread(), e, "ZmImageUtils rotate bitmap failure");
                    }
                }
            }
            break;
        }

        // A small file only reaches this point when it needs rotation. It is re-encoded once at
        // quality 100 without the size ladder, so the output may exceed maxSize.
        if (srcFile.length() < maxSize && needRotate) {
            boolean success = saveBitmapAsJpeg(bitmap, dstPath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return success;
        }

        // Quality ladder: 75, 50, 25, then 0. Once quality has dropped to 0, the bitmap is halved
        // on each axis and encoded at 100; that encoding is overwritten at once by an encode at
        // quality 0. If the result is still too big, the next pass halves again, encodes at 85 and
        // stops there whatever the size. The final bytes can therefore still exceed maxSize.
        int quality = 75;
        OutputStream stream = null;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            int repeat = 0;
            do {
                if (quality <= 0) {
                    Matrix m = new Matrix();
                    m.setScale(0.5f, 0.5f);
                    bitmap = scaleBitmap(bitmap, m);

                    outputStream.reset();
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - repeat * 15, outputStream);
                    } catch (Exception e) {}
                    if (++repeat >= 2) {
                        break;
                    }
                }

                outputStream.reset();
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                } catch (Exception e) {}
                quality -= 25;
            } while (outputStream.size() > maxSize);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            try {
                // The destination is opened only after the encoding is complete in memory, so when
                // dstPath equals srcPath the source has already been fully read.
                if (!FileHelper.prepareFile(dstPath, false)) {
                    return false;
                }
                stream = new FileOutputStream(dstPath);
                stream.write(outputStream.toByteArray());
                stream.flush();
            } catch (Exception e) {
                ZMLog.e(TAG, e, "[comporessImage] failed to compress image.");
                return false;
            } finally {
                FileIOUtils.closeQuietly(stream);
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Returns what Bitmap.compress reports, or false for null inputs or when opening or writing
     * throws. The bitmap is not recycled; the caller keeps it.
     */
    public static boolean saveBitmapAsJpeg(@Nullable Bitmap bitmap, @Nullable String dstPath, int quality) {
        if (bitmap == null || dstPath == null) {
            return false;
        }

        // Quality 0 is mapped to 100, so 0 cannot request the smallest output; all other values go
        // to Bitmap.compress unchanged.
        if (quality == 0) {
            quality = 100;
        }
        boolean success = false;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(dstPath);
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (Exception e) {
            ZMLog.w(TAG, e, "saveBitmapAsJPEG, save image failed");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return success;
    }

    /**
     * Defaults: the default area limit, no limit rectangle, no resolution check before the plain
     * copy, no forced rotation check, and RGB_565 decoding.
     */
    public static boolean compressUriToFile(@NonNull Context context, @NonNull Uri uri,
                                            @NonNull String dstPath, int maxSize) {

        return compressUriToFileFull(context, uri, dstPath, maxSize,DEFAULT_MAX_SIZE,
                null, false, false,Bitmap.Config.RGB_565);
    }

    public static boolean compressUriToFileWithResolution(@NonNull Context context, @NonNull Uri uri,
                                                          @NonNull String dstPath, int maxSize, int maxArea,
                                                          boolean forceCheckResolution, boolean alwaysCheckRotate,
                                                          @Nullable Bitmap.Config config) {

        return compressUriToFileFull(context, uri, dstPath, maxSize,maxArea,
                null, forceCheckResolution, alwaysCheckRotate, config);
    }

    /**
     * Writes the URI's image to dstPath as a JPEG of about maxSize bytes. dstPath is opened for
     * writing at the start, together with a file descriptor and a buffered stream over the source.
     * A source that is small enough is copied through file channels. Otherwise the bounds are
     * sampled and the image is decoded, rotated by EXIF and sent through the quality ladder of
     * compressImageFull. Any exception falls back to a temporary cache copy compressed by
     * compressImageWithMaxResolution, which applies maxArea and config but not limitRect.
     */
    public static boolean compressUriToFileFull(@NonNull Context context, @NonNull Uri uri,
                                                @NonNull String dstPath, int maxSize, int maxArea,
                                                @Nullable Rect limitRect, boolean forceCheckResolution,
                                                boolean alwaysCheckRotate, @Nullable Bitmap.Config config) {
        Bitmap bitmap = null;
        ZMLog.i(TAG, "compressImageFromUri: start");

        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
             FileInputStream inputStream = new FileInputStream(fd.getFileDescriptor());
             BufferedInputStream bis = new BufferedInputStream(inputStream);
             FileOutputStream outputStream = new FileOutputStream(dstPath);
             FileChannel inChannel = inputStream.getChannel();
             FileChannel outChannel = outputStream.getChannel();
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ) {
            // The mark lets the buffered stream be rewound with reset after each bounds-only
            // decode, so the final decode reads from the start; its read limit is whatever
            // available() reports here.
            bis.mark(bis.available());

            // a plain copy is enough if the file is already within maxSize and no rotation check is required
            long length = inChannel.size();
            // The copy shortcut needs length within maxSize (inclusive, unlike compressImageFull)
            // and alwaysCheckRotate unset. With forceCheckResolution, the bounds must also pass
            // isWithinLimit; if reading them throws, needTryToCopy stays true.
            if (length <= maxSize && !alwaysCheckRotate) {

                boolean needTryToCopy = true;
                if (forceCheckResolution) {
                    int originalWidth;
                    int originalHeight;
                    // the resolution must be within the limits as well
                    try (InputStream stream = resolver.openInputStream(uri)) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(stream, null, opts);
                        originalWidth = opts.outWidth;
                        originalHeight = opts.outHeight;
                        needTryToCopy = isWithinLimit(originalWidth, originalHeight, maxArea, limitRect);
                    } catch (Exception ignored) {}
                }

                if (needTryToCopy) {
                    try {
                        // Copies from the input channel into the destination starting at offset 0;
                        // a short transfer or an exception falls through to the re-encode path.
                        long bytesTransferred = outChannel.transferFrom(inChannel, 0, length);
                        if (bytesTransferred == length) {
                            return true;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // The rotation is read from a separately opened stream, so the marked buffered stream
            // is not consumed.
            int angle = getUriJpegRotation(context, uri);
            int originalWidth;
            int originalHeight;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            int scale = 1;
            // Same power-of-two bounds search as compressImageFull; reset rewinds bis to the mark
            // after each pass.
            while (true) {
                opts.inSampleSize = scale;
                BitmapFactory.decodeStream(bis, null, opts);
                bis.reset();
                originalWidth = opts.outWidth;
                originalHeight = opts.outHeight;
                if (isWithinLimit(originalWidth, originalHeight, maxArea, limitRect)) {
                    break;
                }
                // calculate next sample size
                scale <<= 1;
            }

            // Non-positive bounds mean the stream did not decode as an image, so nothing more is
            // written.
            if (originalWidth <= 0 || originalHeight <= 0) {
                ZMLog.d(TAG, "compressImageFromUri failed, size error,originalWidth:" + originalWidth + " originalHeight:" + originalHeight);
                return false;
            }
            opts = new BitmapFactory.Options();
            opts.inPreferredConfig = config;
            opts.inSampleSize = scale;
            ZMLog.i(TAG, "compressImageFromUri: decodeStream");
            bitmap = BitmapFactory.decodeStream(bis, null, opts);
            // rotateBitmap returns null on out-of-memory, which leads to the false return just
            // below.
            if (angle != 0 && bitmap != null) {
                Bitmap tempBM = rotateBitmap(bitmap, angle);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = tempBM;
            }
            if (bitmap == null) {
                ZMLog.d(TAG, "compressImageFromUri failed, decodeStream error");
                return false;
            }

            // Same ladder as compressImageFull: 75, 50, 25, 0, then two halvings with a last
            // encode at 85. The difference is that a failed halving returns false here.
            int quality = 75;
            int repeat = 0;
            do {
                if (quality <= 0) {
                    Matrix m = new Matrix();
                    m.setScale(0.5f, 0.5f);
                    bitmap = scaleBitmap(bitmap, m);
                    if (bitmap == null) {
                        return false;
                    }

                    byteArrayOutputStream.reset();
                    try {
                        ZMLog.i(TAG, "compressImageFromUri: compress");
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - repeat * 15, byteArrayOutputStream);
                    } catch (Exception e) {}
                    if (++repeat >= 2) {
                        break;
                    }
                }

                byteArrayOutputStream.reset();
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                } catch (Exception e) {}
                quality -= 25;
            } while (byteArrayOutputStream.size() > maxSize);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // The bytes go to the output stream opened on dstPath when the try began, not to a
            // newly opened one.
            if (!FileHelper.prepareFile(dstPath, false)) {
                ZMLog.d(TAG, "compressImageFromUri failed, write error");
                return false;
            }
            outputStream.write(byteArrayOutputStream.toByteArray());
            outputStream.flush();
        } catch (Exception e) {
            // The temporary file takes dstPath's extension and is deleted only when both the copy
            // and the compression succeed.
            ZMLog.d(TAG, e, "compressImageFromUri failed, try copy and compress from fle.");
            String tmpPath = FileHelper.createTempFilePath("pic", FileHelper.getCachePath(context, false, true),
                    FileHelper.getFileExtension(dstPath));
            if (FileIOUtils.copyUriToFile(context, uri, tmpPath) &&
                    compressImageWithMaxResolution(tmpPath, dstPath, maxSize, maxArea, config)) {
                FileHelper.deleteFile(tmpPath);
                return true;
            }
            ZMLog.d(TAG, e, "compressImageFromUri failed");
            return false;
        }

        return true;
    }

    /**
     * maxArea <= 0 turns off the area check and a null limitRect turns off the edge check.
     * Example: 2000x1500 with maxArea 4,262,400 passes the area check (3,000,000), but with
     * limitRect (0, 0, 1920, 1920) it fails because 2000 > 1920.
     */
    public static boolean isWithinLimit(int width, int height, int maxArea, @Nullable Rect limitRect) {
        if (maxArea > 0 && width * height > maxArea) {
            return false;
        }

        if (limitRect != null && (width > limitRect.right || height > limitRect.bottom)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a filtered copy transformed by m and recycles the input. If creation throws, the
     * input is returned still usable; a null matrix returns it untouched. Callers must continue
     * with the returned reference.
     */
    @Nullable
    public static Bitmap scaleBitmap(@Nullable Bitmap bitmap, @Nullable Matrix m) {
        Bitmap scaledBitmap = null;
        if (bitmap == null) {
            return null;
        }
        if (m == null) {
            return bitmap;
        }

        try {
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "scale bitmap failure");
            ErrorReporter errorReporter = ServiceRegistry.getInstance().get(ErrorReporter.class);
            if (errorReporter != null) {
                errorReporter.report(Thread.currentThread(), e, "ZmImageUtils scale bitmap failure");
            }
        }

        if (scaledBitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = scaledBitmap;
        }

        return bitmap;
    }

    /**
     * Returns a rotated, filtered copy, or null on out-of-memory; for 90 or 270 degrees the width
     * and height swap. The input is not recycled here, so callers recycle it when the result
     * differs.
     */
    @Nullable
    public static Bitmap rotateBitmap(@NonNull Bitmap bmp, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Builder-style holder for the arguments of compressUriToFileFull: context, uri and destFile
     * are fixed at construction, each setter returns this for chaining, and execute runs the
     * compression on the calling thread. Defaults are maxSize 0, the default area limit, no limit
     * rectangle, both checks off and RGB_565.
     */
    public static final class CompressRequest {
        @NonNull
        public final Context context;
        @NonNull
        public final Uri uri;
        @NonNull
        public final String destFile;
        /**
         * Byte budget for the output; it stays 0 unless setMaxSize is called.
         */
        public int maxSize;
        /**
         * Pixel-area limit passed as maxArea.
         */
        public int maxResolution = DEFAULT_MAX_SIZE;
        @Nullable
        public Rect limitResolution;
        public boolean forceCheckResolution;
        public boolean alwaysCheckRotate;
        @Nullable
        public Bitmap.Config imageCompressConfig = Bitmap.Config.RGB_565;

        public CompressRequest(@NonNull Context context,
                               @NonNull Uri uri,
                               @NonNull String destFile) {
            this.context = context;
            this.uri = uri;
            this.destFile = destFile;
        }

        public CompressRequest setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public CompressRequest setMaxResolution(int maxResolution) {
            this.maxResolution = maxResolution;
            return this;
        }

        public CompressRequest setLimitResolution(@Nullable Rect rect) {
            limitResolution = rect;
            return this;
        }

        public CompressRequest setForceCheckResolution(boolean forceCheck) {
            this.forceCheckResolution = forceCheck;
            return this;
        }

        public CompressRequest setAlwaysCheckRotate(boolean alwaysCheckRotate) {
            this.alwaysCheckRotate = alwaysCheckRotate;
            return this;
        }

        public CompressRequest setImageCompressConfig(@Nullable Bitmap.Config config) {
            this.imageCompressConfig = config;
            return this;
        }

        public boolean execute() {
            return compressUriToFileFull(context, uri, destFile, maxSize, maxResolution,
                    limitResolution, forceCheckResolution, alwaysCheckRotate, imageCompressConfig);
        }
    }

    /**
     * Copies or re-encodes an image into a new cache file and returns its path, or "" on any
     * failure or when there is no app context. content: strings choose the route from the
     * ContentResolver type, all others from getImageMimeType. GIFs are copied unchanged; other
     * images go through compressUriToFileFull with both checks on and ARGB_8888 decoding.
     */
    @NonNull
    public static String copyImageToTempPath(@NonNull String imagePath, @NonNull String fileName,
                                             int jpgSize, int jpgMaxArea) {
        ZMLog.i(TAG,  "copyImageToTempPath: start");
        Context context = ZMContextUtil.getContext();
        if (context == null) {
            return "";
        }

        String targetPath = "";
        boolean isGif = false;
        boolean useUri = imagePath.startsWith("content:");
        if (useUri) {
            ZMLog.i(TAG,  "copyImageToTempPath: is uri");
            Uri uri = Uri.parse(imagePath);
            String type = context.getContentResolver() != null ? context.getContentResolver().getType(uri) : "";
            if (!ZmStringUtils.isEmptyOrNull(type) && MIME_GIF.equals(type)) {
                isGif = true;
                targetPath = FileHelper.createTempFilePath(fileName, ZmStringUtils.safeString(FileHelper.getCachePath(context, false, true)), "gif");
            } else {
                boolean isPNG = MIME_PNG.equals(type);
                targetPath = FileHelper.createTempFilePath(fileName, ZmStringUtils.safeString(FileHelper.getCachePath(context, false, true)), isPNG ? "png" : "jpg");
            }

            if (ZmStringUtils.isEmptyOrNull(targetPath)) {
                return "";
            }

            boolean success = false;
            if (isGif) {
                success = FileIOUtils.copyUriToFile(context, uri, targetPath);
            } else {
                // With alwaysCheckRotate true, the plain-copy shortcut in compressUriToFileFull is
                // never taken, so the output is always a re-encoded JPEG aimed at jpgSize bytes
                // and jpgMaxArea pixels.
                success = compressUriToFileFull(context, uri, targetPath, jpgSize, jpgMaxArea, null,
                        true, true, Bitmap.Config.ARGB_8888);
            }

            if (success) {
                return ZmStringUtils.safeString(targetPath);
            }

            return "";
        }

        String mimeType = ImageUtils.getImageMimeType(imagePath);
        if (MIME_GIF.equals(mimeType)) {
            isGif = true;
            targetPath = FileHelper.createTempFilePath(fileName, ZmStringUtils.safeString(FileHelper.getCachePath(context, false, true)), "gif");
        } else {
            boolean isPNG = MIME_PNG.equals(mimeType);
            targetPath = FileHelper.createTempFilePath(fileName, ZmStringUtils.safeString(FileHelper.getCachePath(context, false, true)), isPNG ? "png" : "jpg");
        }

        if (ZmStringUtils.isEmptyOrNull(targetPath)) {
            return "";
        }

        boolean success = false;
        if (isGif) {
            success = FileIOUtils.copyFile(imagePath, targetPath);
        } else {
            success = compressUriToFileFull(context, Uri.parse("file://" + imagePath), targetPath, jpgSize, jpgMaxArea, null,
                    true, true, Bitmap.Config.ARGB_8888);
        }

        if (success) {
            return ZmStringUtils.safeString(targetPath);
        }

        return "";
    }

    /**
     * Sizes an ImageView for an image file without decoding its pixels. It reads the bounds, swaps
     * them for a 90 or 270 degree EXIF orientation, fits the longer side into maxSize and
     * multiplies by a density-based power of two. The view's image is then cleared and the
     * callback receives the path so it can load the pixels. With an empty path, unreadable bounds
     * or a zero size, the placeholder is shown and the callback gets null.
     */
    public static void setImageWithSize(@NonNull Context context,
                                        @NonNull ImageView imageView,
                                        @Nullable String path,
                                        int maxSize,
                                        @DrawableRes int placeholder,
                                        @Nullable CompletionCallback completionCallback) {
        if (path == null || path.isEmpty()) {
            imageView.setBackground(null);
            imageView.setPadding(0,0,0,0);
            imageView.setImageResource(placeholder);
            if (completionCallback != null) {
                completionCallback.onCompleted(imageView, null);
            }

            return;
        }

        Uri uri = Uri.parse("file://" + path);

        int width = 0;
        int height = 0;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
            }
            int originalWidth = bitmapOptions.outWidth;
            int originalHeight = bitmapOptions.outHeight;

            int exifOrientation = getExifOrientation(path);
            boolean swap = exifOrientation == ExifInterface.ORIENTATION_ROTATE_90
                    || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270;

            int adjustedWidth = swap ? originalHeight : originalWidth;
            int adjustedHeight = swap ? originalWidth : originalHeight;
            width = adjustedWidth;
            height = adjustedHeight;

            // Both sides are tested, so using the unswapped values does not change the outcome.
            // Example: 4000x3000 with a 90-degree orientation becomes 3000x4000; with maxSize 800
            // the ratios are 3.75 and 5, so dividing by 5 gives 600x800.
            if (originalWidth > maxSize || originalHeight > maxSize) {
                float widthRatio = adjustedWidth * 1.0f / maxSize;
                float heightRatio = adjustedHeight * 1.0f / maxSize;
                float ratio = Math.max(widthRatio, heightRatio);

                width = (int) (adjustedWidth / ratio);
                height = (int) (adjustedHeight / ratio);
            }
        } catch (Exception ignored) {
            ZMLog.w(TAG, "setPic, decode bitmap bounds failed. pic=%s", path);
        }

        if (width > 0 && height > 0) {
            imageView.setBackgroundResource(0);
            imageView.setPadding(0,0,0,0);
            // density + 0.5 is rounded, giving 2 for density 1.0, 3 for 2.0 and 4 for 3.0;
            // calcSampleScale uses it to cap how far a small image is enlarged.
            int scale = calcSampleScale(width, height, maxSize, Math.round(context.getResources().getDisplayMetrics().density + 0.5f));
            // The view must already have layout params; they are changed in place.
            imageView.getLayoutParams().width = scale * width;
            imageView.getLayoutParams().height = scale * height;
            imageView.setImageResource(0);

            if (completionCallback != null) {
                completionCallback.onCompleted(imageView, path);
            }

            return;
        }

        imageView.setBackground(null);
        imageView.setPadding(0,0,0,0);
        imageView.setImageResource(placeholder);
        if (completionCallback != null) {
            completionCallback.onCompleted(imageView, null);
        }
    }

    /**
     * Bounds-only read with the same 90 and 270 degree swap, returning {width, height}; an empty
     * path gives {0, 0}.
     */
    @NonNull
    public static int[] getImageDisplaySize(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return new int[]{
                    0, 0
            };
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);

        int exifOrientation = getExifOrientation(path);
        // The same 90 and 270 degree pair that setImageWithSize checks.
        boolean swap = exifOrientation == ExifInterface.ORIENTATION_ROTATE_90
                || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270;
        int displayWidth = swap ? bitmapOptions.outHeight : bitmapOptions.outWidth;
        int displayHeight = swap ? bitmapOptions.outWidth : bitmapOptions.outHeight;

        return new int[] {
                displayWidth,
                displayHeight,
        };
    }

    /**
     * Returns the raw EXIF orientation constant, or ORIENTATION_NORMAL when the tag is missing or
     * the file cannot be read.
     */
    public static int getExifOrientation(@NonNull String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            ZMLog.d(TAG, e.getMessage());
        }
        return orientation;
    }

    /**
     * Doubles scale while it is below density and doubling both doubled sides would still fit
     * maxLen, so width * scale stays within maxLen unless scale remains 1. The result is a power
     * of two and can exceed density. Example: 100x80, maxLen 400, density 3: 200 and 160 fit, so
     * scale becomes 2; 400 and 320 fit, so it becomes 4; 4 is not below 3, so the result is 4.
     */
    public static int calcSampleScale(int width, int height, int maxLen, int density) {
        int scale = 1;
        int promote = width << 1;
        int promote2 = height << 1;
        while (scale < density && promote <= maxLen && promote2 <= maxLen) {
            scale <<= 1;
            promote <<= 1;
            promote2 <<= 1;
        }
        return scale;
    }
}

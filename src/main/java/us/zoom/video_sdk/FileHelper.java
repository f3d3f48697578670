package us.zoom.video_sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmStringUtils;

/**
 * The app's data, cache and temp directories and file helpers over them. A directory is private
 * (internal storage) when asked, or when the app's external storage is not mounted.
 */
public class FileHelper {
    private static final String TAG = "FileHelper";

    @Nullable
    public static String getDataPath(@NonNull Context context, boolean isPrivate, boolean createIfNotExist) {
        File dir = isPrivate || !isExternalMounted() ? context.getFilesDir() : context.getExternalFilesDir(null);
        return pathOf(dir == null ? context.getFilesDir() : dir, createIfNotExist);
    }

    @Nullable
    public static String getCachePath(@NonNull Context context, boolean isPrivate, boolean createIfNotExist) {
        File dir = isPrivate || !isExternalMounted() ? context.getCacheDir() : context.getExternalCacheDir();
        return pathOf(dir == null ? context.getCacheDir() : dir, createIfNotExist);
    }

    /**
     * The "temp" directory under the cache directory.
     */
    @Nullable
    public static String getTempPath(@NonNull Context context, boolean isPrivate, boolean createIfNotExist) {
        String cache = getCachePath(context, isPrivate, createIfNotExist);
        return cache == null ? null : pathOf(new File(cache, "temp"), createIfNotExist);
    }

    /**
     * The temp directory of the app context, created if needed; null without a context.
     */
    @Nullable
    public static String getTempPath() {
        Context context = ZMContextUtil.getContext();
        return context == null ? null : getTempPath(context, false, true);
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Nullable
    private static String pathOf(@Nullable File dir, boolean create) {
        if (dir == null) {
            return null;
        }
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            ZMLog.w(TAG, "cannot create %s", dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * A path in dir (the temp directory when dir is empty) that no file takes yet, named
     * prefix_time.ext; "" when there is no directory.
     */
    @NonNull
    public static String createTempFilePath(@Nullable String prefix, @Nullable String dir, @Nullable String ext) {
        String folder = ZmStringUtils.isEmptyOrNull(dir) ? getTempPath() : dir;
        if (folder == null) {
            return "";
        }
        String suffix = ZmStringUtils.isEmptyOrNull(ext) ? "" : "." + ext;
        String base = ZmStringUtils.safeString(prefix) + "_" + System.currentTimeMillis();
        File file = new File(folder, base + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "_" + i + suffix);
        }
        return file.getAbsolutePath();
    }

    /**
     * Creates a new empty file as {@link #createTempFilePath} names it; "" on failure.
     */
    @NonNull
    public static String createTempFile(@Nullable String prefix, @Nullable String dir, @Nullable String ext) {
        String path = createTempFilePath(prefix, dir, ext);
        return !path.isEmpty() && prepareFile(path, true) ? path : "";
    }

    /**
     * Makes the parent directories of path, and the empty file itself when createFile is set.
     */
    public static boolean prepareFile(@Nullable String path, boolean createFile) {
        if (ZmStringUtils.isEmptyOrNull(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return !createFile || file.exists() || file.createNewFile();
        } catch (IOException e) {
            ZMLog.w(TAG, e, "prepareFile failed");
            return false;
        }
    }

    /**
     * True when the volume holding path (or its nearest existing parent) has at least size bytes
     * free.
     */
    public static boolean hasEnoughDiskSpace(@Nullable String path, long size) {
        if (ZmStringUtils.isEmptyOrNull(path)) {
            return false;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.getUsableSpace() >= size;
    }

    public static boolean deleteFile(@Nullable String path) {
        if (ZmStringUtils.isEmptyOrNull(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Copies from to to; when that fails and retry is set, tries once more.
     */
    public static boolean copyFile(@Nullable String from, @Nullable String to, boolean retry) {
        return FileIOUtils.copyFile(from, to) || (retry && FileIOUtils.copyFile(from, to));
    }

    /**
     * The text after the last dot of the file name, "" when there is none.
     */
    @NonNull
    public static String getFileExtension(@Nullable String path) {
        String name = new File(ZmStringUtils.safeString(path)).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The file path behind a file or content URI, or null when it has none. selection narrows the
     * content query.
     */
    @Nullable
    public static String getPathFromUri(@NonNull Context context, @Nullable Uri uri, @Nullable String selection) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            ZMLog.w(TAG, e, "getPathFromUri failed");
        }
        return null;
    }

    /**
     * Downloads url into a new file in the cache directory; its path, or null on failure.
     */
    @Nullable
    public static String downloadToFile(@NonNull Context context, @NonNull URL url) {
        String path = createTempFile("download", getCachePath(context, false, true), getFileExtension(url.getPath()));
        if (path.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(path)) {
                FileIOUtils.copyStream(in, out, null);
            }
            return path;
        } catch (Exception e) {
            ZMLog.w(TAG, e, "downloadToFile failed");
            deleteFile(path);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Static helpers that copy bytes between streams, files and content URIs, and that close resources
 * while swallowing close failures. copyStream reads in chunks and, after each chunk, asks an
 * optional ProgressListener through isAborted whether to stop; a stop request is honored only
 * below 75% progress. File copies use FileChannel.transferFrom; copyUriToFile falls back to a
 * buffered read loop when that fails. copyImageToDcim picks a plain file copy before Android 10,
 * and otherwise inserts a MediaStore image row and writes into it, deleting the row if writing
 * fails. The class holds no state beyond its constants.
 */
package us.zoom.video_sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Objects;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.libtools.utils.ZmStringUtils;

/**
 * 文件读写工具类
 *
 */
public final class FileIOUtils {
    public static final String TAG = "ZmFileIOUtils";
    /**
     * 8 << 12 = 32768 bytes.
     */
    public static final int BUFFER_SIZE = 8 << 12; //32KB，默认缓冲区大小
    /**
     * 500 << 10 = 512000 bytes, assumed as the total when the stream reports no size, so readSize
     * can later exceed totalSize for larger streams.
     */
    public static final int DEFAULT_STREAM_SIZE = 500 << 10; //500KB，默认流大小
    /**
     * A false return from the listener cancels a copy only while progress is below this
     * percentage.
     */
    public static final int PROGRESS_THRESHOLD_PERCENT = 75; //复制文件停止时，默认阈值75

    /**
     * Closes each non-null element in order; an IOException from one is ignored so the later ones
     * still get closed, and a null array does nothing.
     */
    public static void closeAll(@Nullable Closeable... closeableArr) {
        if (closeableArr == null) {
            return;
        }
        for (Closeable closeable : closeableArr) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * stream copy
     *
     * @param sourceStream  源文件
     * @param targetStream  复制到该文件
     * @param listener      上报复制进度
     * @return true - 成功；否则为 false
     * @throws IOException
     */
    public static boolean copyStream(
        @NonNull final InputStream sourceStream,
        @NonNull final OutputStream targetStream,
        final ProgressListener listener) throws IOException {
        return copyStream(sourceStream, targetStream, listener, BUFFER_SIZE);
    }

    /**
     * stream copy
     *
     * @param sourceStream  输入流，源文件
     * @param targetStream  输出流，目标文件
     * @param listener      上报复制进度
     * @param bufferSize    缓冲区大小
     * @return true - 成功；否则为 false
     * @throws IOException
     */
    public static boolean copyStream(
        @NonNull final InputStream sourceStream,
        @NonNull final OutputStream targetStream,
        @Nullable final ProgressListener listener, final int bufferSize) throws IOException {
        // available() only estimates the bytes readable without blocking, so it can be smaller
        // than the real length.
        int totalSize = sourceStream.available();
        if (totalSize <= 0) {
            totalSize = DEFAULT_STREAM_SIZE; //如果流大小为 0 或者大小不可知，使用默认流进度
        }

        final byte[] buffer = new byte[bufferSize];
        int readSize = 0;
        // The listener is first called with 0 read, so it can cancel before anything is written.
        if (isAborted(listener, readSize, totalSize)) {
            return false;
        }

        int readCount;
        // Each chunk is written before progress is reported. On abort, the bytes already written
        // stay in the target, and neither stream is flushed or closed here: the caller owns both.
        while ((readCount = sourceStream.read(buffer, 0, bufferSize)) != -1) {
            targetStream.write(buffer, 0, readCount);
            readSize += readCount;
            if (isAborted(listener, readSize, totalSize)) {
                return false;
            }
        }
        // Flush happens only on a completed copy.
        targetStream.flush();
        return true;
    }

    /**
     * 是否停止复制文件
     *
     * @param listener    监听回调
     * @param readSize    已读取字节大小
     * @param totalSize   总共读取的字节，文件大小
     * @return listener 不为空、onProgress 返回 false 且进度低于 75% 时返回 true；否则返回 false
     */
    public static boolean isAborted(final @Nullable ProgressListener listener,
                                    final int readSize, final int totalSize) {
        // Requires totalSize > 0 once the listener returns false. Example with totalSize 1000: at
        // readSize 700, 70 < 75 so a false return aborts; at 800, 80 is not below 75 and the copy
        // goes on. The long cast keeps readSize * 100 from overflowing int.
        return listener != null
            && !(listener.onProgress(readSize, totalSize))
            && (long) readSize * 100 / totalSize < PROGRESS_THRESHOLD_PERCENT;
    }

    /**
     * 关闭并消耗 buffer 数据
     *
     * @param inputStream 文件输入流，调用后会自动关闭
     */
    public static void drainAndClose(@NonNull final InputStream inputStream) {
        // Reads and discards everything so the stream is fully consumed. A read error just ends
        // draining, and the close in finally still runs.
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while (inputStream.read(buffer, 0, BUFFER_SIZE) != -1) {
            }
        } catch (IOException ignore) {

        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * 关闭资源流，发生异常时，不抛异常处理
     *
     * @param closeable 关闭资源流
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        // Catches Exception rather than IOException, so runtime failures from close are swallowed
        // too, unlike closeAll.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {

            }
        }
    }

    public static boolean copyImageToDcim(@Nullable final Context context, @NonNull final String src, final String destPath, final String destName) {
        boolean result = false;
        // Before Android 10, destPath is the full target file path, and destName and context are
        // unused. From Android 10, a null context or any empty string returns false without
        // touching storage.
        if (!ZmOsUtils.isAtLeastQ()) {
            result = copyFile(src, destPath);
        } else if (context != null
            && !ZmStringUtils.isEmptyOrNull(src)
            && !ZmStringUtils.isEmptyOrNull(destPath)
            && !ZmStringUtils.isEmptyOrNull(destName)) {
            //Android 10 版本以上
            ContentValues values = new ContentValues();
            //设置文件名称
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, destName);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, destName);
            //设置文件类型
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Here destPath is a folder relative to shared storage, not a file path.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, destPath);

            ContentResolver contentResolver = context.getContentResolver();
            // The row is created before any data exists; null means nothing was inserted.
            Uri destUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (destUri == null) {
                return false;
            }

            try (InputStream inputStream = new FileInputStream(new File(src));
                 OutputStream outputStream = contentResolver.openOutputStream(destUri)) {
                //使用缓冲区进行数据复制
                if (outputStream != null) {
                    byte[] buffer = new byte[1024 << 2]; // 4KB
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    result = true;
                }
            } catch (IOException e) {
                // Only the exception's cause is logged, which may be null.
                ZMLog.i(TAG, "copyImageFileToDCIM fail: " + e.getCause());
            }
            // Removes the empty or partial entry so no broken image stays visible.
            if (!result) {
                contentResolver.delete(destUri, null, null);
            }
        }

        return result;
    }

    public static boolean copyFile(@Nullable String from, @Nullable String to) {
        boolean ret = false;
        if (from != null && to != null) {
            // Opening the output creates or truncates the target file.
            try (FileInputStream inlogfile = new FileInputStream(from);
                 FileOutputStream outlogfile = new FileOutputStream(to);
                 FileChannel iChannel = inlogfile.getChannel();
                 FileChannel oChannel = outlogfile.getChannel()) {
                long size = iChannel.size();
                // transferFrom may move fewer bytes than asked. Only a full count is success, but
                // a short copy leaves the partial file.
                if (oChannel.transferFrom(iChannel, 0, size) == size) {
                    ret = true;
                }
            } catch (Exception e) {
                ZMLog.d(TAG, e, "copy file exception");
            }
        }
        return ret;
    }

    public static boolean copyUriToFile(@NonNull Context context, @NonNull Uri fromUri, @NonNull String to) {
        boolean ret = false;
        ContentResolver resolver = context.getContentResolver();
        // A null descriptor becomes a NullPointerException through requireNonNull and is caught
        // below, so control goes to the fallback.
        try (ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(fromUri, "r");
             FileInputStream fd_in = new FileInputStream(Objects.requireNonNull(parcelFileDescriptor).getFileDescriptor());
             FileOutputStream fd_out = new FileOutputStream(to);
             FileChannel iChannel = fd_in.getChannel();
             FileChannel oChannel = fd_out.getChannel()) {
            long size = iChannel.size();
            // A short transfer falls through to the fallback without an exception; the fallback
            // reopens the target, which truncates the partial data.
            if (oChannel.transferFrom(iChannel, 0, size) == size) {
                ret = true;
                return ret;
            }
        } catch (Exception e) {
            ZMLog.d(TAG, e, "transferFrom exception, try FileInputStream");
        }

        // 通过 transferFrom 拷贝失败，使用 ParcelFileDescriptor 获取文件描述符进行复制
        ZMLog.d(TAG, "transferFrom failed, try FileInputStream");
        // The descriptor is reopened because the first try-with-resources already closed it; this
        // loop does not rely on the channel reporting a size.
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(fromUri, "r");
             FileInputStream inputStream1 = new FileInputStream(Objects.requireNonNull(parcelFileDescriptor).getFileDescriptor());
             FileOutputStream outputStream1 = new FileOutputStream(to)) {
            // 1024 << 3 = 8192 bytes.
            byte[] buffer = new byte[1024 << 3]; // 8KB
            int bytesRead;
            while ((bytesRead = inputStream1.read(buffer)) != -1) {
                outputStream1.write(buffer, 0, bytesRead);
            }
            outputStream1.flush();
            ret = true;
            return ret;
        } catch (Exception e) {
            // 处理异常，如日志记录
            ZMLog.d(TAG, e, "FileInputStream exception, failed");
        }

        return ret;
    }

    public static boolean copyFileToUri(@NonNull Context context, @NonNull final File from, @NonNull Uri to) {
        ZMLog.d(TAG, "copyFileToUri() called with: srcFile = [" + from + "], destFile = [" + to + "]");
        boolean ret = false;
        ContentResolver resolver = context.getContentResolver();
        // The output channel comes from a FileOutputStream built inline on the "w" descriptor.
        try (ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(to, "w");
             FileInputStream fromStream = new FileInputStream(from);
             FileChannel iChannel = fromStream.getChannel();
             FileChannel oChannel = new FileOutputStream(Objects.requireNonNull(parcelFileDescriptor).getFileDescriptor()).getChannel()) {
            long size = iChannel.size();
            // Unlike copyUriToFile, there is no fallback: a short transfer or any exception
            // returns false.
            if (oChannel.transferFrom(iChannel, 0, size) == size) {
                ret = true;
            }
            return ret;
        } catch (Exception e) {
            ZMLog.d(TAG, e, "copyFileToUri, transferFrom exception");
        }
        return ret;
    }


    /**
     * 文本输入流到文本输出流复制
     * 源文件，复制到该文件
     * 上报复制进度
     */
    public interface ProgressListener {

        /**
         * 复制进度
         *
         * @param readSize     已读取字节大小
         * @param totalSize    总共读取的字节，文件大小
         * @return true - 继续复制；false - 进度未达 75% 时取消复制
         */
        boolean onProgress(int readSize, int totalSize);
    }
}

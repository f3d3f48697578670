/*
 * Downloads a URI into a local file on a ZMAsyncTask pool thread, copying in fixed-size chunks and
 * publishing total and downloaded byte counts as progress. doInBackground returns one of three
 * inner Runnables, and onPostExecute runs it on the handler's thread, so the listener is called
 * there. Cancellation is checked before opening, after each read chunk and after the loop.
 */
package us.zoom.core.model;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import us.zoom.video_sdk.FileOpCallback;

public class DownloadTask extends ZMAsyncTask<Void, Long, Runnable> {
    /**
     * Static and non-final, so it is shared by every task and read only when a download allocates
     * its buffer.
     */
    public static int DEFAULT_BUFFER_SIZE = 1024;
    public FileOpCallback listener;
    public Uri uri;
    public String outputPath;

    public long totalBytes;
    public long downloadedBytes;

    public DownloadTask(Uri uri, long bytesTotal, String outputPath,
                        FileOpCallback listener) {
        this.downloadedBytes = 0;
        this.uri = uri;
        this.totalBytes = bytesTotal;
        this.outputPath = outputPath;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Runnable doInBackground(Void... voids) {
        // A missing URI or a blank output path fails before any connection or file is opened.
        if (this.uri == null) {
            return new ErrorCallback();
        }
        if (outputPath == null || outputPath.trim().length() == 0) {
            return new ErrorCallback();
        }
        if (this.isCancelled()) {
            return new CancelCallback();
        }
        URL url;
        try {
            // The URI goes through its string form, so a string that the URL parser rejects yields
            // the error callback.
            url = new URL(this.uri.toString());
        } catch (MalformedURLException e) {
            return new ErrorCallback();
        }

        // try-with-resources closes both streams on every exit, including the cancel return inside
        // the loop.
        try (InputStream inputStream = url.openConnection().getInputStream();
             OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(this.outputPath))){

            byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
            int readBytes;
            // read returns -1 at end of stream. A 2500-byte body with a 1024-byte buffer may read
            // 1024, 1024 and 452 bytes, publishing 1024, 2048 and 2500.
            while ((readBytes = inputStream.read(bytes)) != -1) {
                if (this.isCancelled()) {
                    return new CancelCallback();
                }
                outputStream.write(bytes, 0, readBytes);
                downloadedBytes += readBytes;
                publishProgress(totalBytes, downloadedBytes);
            }
        } catch (Exception e) {
            // Any failure while connecting, reading or writing, including IOException, maps to the
            // same error callback.
            return new ErrorCallback();
        }

        if (this.isCancelled()) {
            return new CancelCallback();
        }
        return new SuccessCallback();
    }

    @Override
    public void onPostExecute(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void onProgressUpdate(Long... values) {
        // publishProgress sends (totalBytes, downloadedBytes), so index 0 is the total. The
        // listener receives them in reverse order.
        long total = values[0];
        long current = values[1];

        if (listener != null) {
            listener.onItemProgress(this, current, total);
        }
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public final void closeQuietly(@NonNull Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks read the outer listener, uri and outputPath when they run, and a null listener
     * makes them no-ops.
     */
    public class ErrorCallback implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onItemFailed(DownloadTask.this, uri);
            }
        }
    }

    public class SuccessCallback implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onItemCompleted(DownloadTask.this, uri, outputPath);
            }
        }
    }

    public class CancelCallback implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onItemStarted(DownloadTask.this, uri);
            }
        }
    }
}

/*
 * Copies a local file through DownloadTask into a temporary folder and records each FileOpCallback
 * event as a string, so the order and values of the callbacks can be compared in one assertion. A
 * second task, given a URI that cannot be opened, checks the failure path.
 */
package us.zoom.core.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import us.zoom.video_sdk.FileOpCallback;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadCopiesTheFileReportingProgressThenCompletion() throws Exception {
        byte[] data = new byte[3000];
        // Each byte holds its index modulo 256, so the array comparison at the end also catches
        // bytes copied out of order.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), data);
        File dst = new File(tmp.getRoot(), "dst.bin");
        List<String> events = new ArrayList<>();
        FileOpCallback callback = new FileOpCallback() {
            public void onItemStarted(DownloadTask task, Uri receiver) { events.add("started"); }
            public void onItemProgress(DownloadTask task, long progress, long max) { events.add(progress + "/" + max); }
            public void onItemCompleted(DownloadTask task, Uri receiver, String path) { events.add("done " + path); }
            public void onItemFailed(DownloadTask task, Uri receiver) { events.add("failed"); }
        };

        DownloadTask task = new DownloadTask(Uri.fromFile(src), data.length, dst.getPath(), callback);
        task.execute();
        // get waits for the background copy; idling the main looper then runs whatever the task
        // posted there before the events are checked.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Progress steps in 1024-byte chunks: 1024, then 2048, then the 952-byte remainder
        // reaching 3000. The list has no "started" entry, so onItemStarted must not fire on this
        // path.
        assertEquals(List.of("1024/3000", "2048/3000", "3000/3000", "done " + dst.getPath()), events);
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        assertEquals(ZMAsyncTask.Status.FINISHED, task.getStatus());

        // No handler can open the nope scheme, so the last recorded event must come from
        // onItemFailed.
        new DownloadTask(Uri.parse("nope://x"), 0, dst.getPath(), callback).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", events.get(events.size() - 1));
    }
}

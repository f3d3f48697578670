/*
 * Drives ZMLog through a Logger subclass that records each line as "priority tag message". It
 * checks that nothing is recorded until the logger is enabled, that lines below the set level are
 * dropped, and how the message text is built with and without format arguments. The recorder is
 * installed with ZMLog.setLogger and removed after each test, so no other test logs into it.
 */
package us.zoom.core.helper;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZMLogTest {

    /** Records what reaches the logger, as the native log would receive it. */
    private static final class RecordingLogger extends Logger {
        final List<String> lines = new ArrayList<>();

        @Override
        public void log(int priority, @NonNull String tag, @NonNull String msg, @Nullable Throwable t) {
            // The priority is kept as its number, so the expected lines can be compared as plain
            // strings.
            lines.add(priority + " " + tag + " " + msg);
        }

        @Override public boolean needLogThreadId() { return false; }
        @Override public void TSLog(int level, @NonNull String tag, @NonNull String msg) { }
        @Override public void tsPiiLog(int level, @NonNull String tag, @NonNull String msg, @NonNull String pii) { }
        @Override public void startNativeLog(boolean isMain) { mUseNativeLog = isMain; }
    }

    @After
    public void tearDown() {
        ZMLog.setLogger(null);
    }

    @Test
    public void loggerLevelAndEnableFilterAndPlainTextKeepsPercent() {
        RecordingLogger logger = new RecordingLogger();
        ZMLog.setLogger(logger);
        // This line is sent while the logger is still disabled, so it never reaches log and is
        // absent from the expected list.
        ZMLog.e("T", "before enable");
        logger.setEnabled(true);
        logger.setLevel(Log.WARN);
        ZMLog.i("T", "below level");
        // With no arguments the text is taken as it is: both percent signs survive, including the
        // %d that would otherwise be a format specifier.
        ZMLog.w("T", "load at 100% of " + "50%d");
        ZMLog.e("T", "%d ms, %s", 12, "slow");
        // A String cannot be formatted by %d, and the test expects the raw pattern to be logged
        // instead of an exception.
        ZMLog.e("T", "bad %d format", "text");
        // 5 is Log.WARN and 6 is Log.ERROR; the Log.INFO line was below the WARN level and left no
        // entry.
        assertEquals(List.of("5 T load at 100% of 50%d", "6 T 12 ms, slow", "6 T bad %d format"), logger.lines);
    }
}

package us.zoom.video_sdk;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

/**
 * Thread helpers for the raw-data renderers.
 */
public class ThreadUtils {
    /**
     * Throws unless called on the main thread.
     */
    public static void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    /**
     * Runs the operation to its end, even through interrupts; an interrupt is re-asserted after.
     */
    public static void executeUninterruptibly(@NonNull LatchAwait operation) {
        boolean interrupted = false;
        while (true) {
            try {
                operation.run();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits for a latch to reach zero.
     */
    public static class LatchAwait {
        @NonNull
        private final CountDownLatch latch;

        public LatchAwait(@NonNull CountDownLatch latch) {
            this.latch = latch;
        }

        public void run() throws InterruptedException {
            latch.await();
        }
    }
}

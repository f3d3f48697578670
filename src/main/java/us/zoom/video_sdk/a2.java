package us.zoom.video_sdk;

import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

/**
 * Thread helpers for the raw-data renderers.
 */
public class a2 {
    /**
     * Throws unless called on the main thread.
     */
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    /**
     * Runs the operation to its end, even through interrupts; an interrupt is re-asserted after.
     */
    public static void a(@NonNull d operation) {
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
    public static class d {
        @NonNull
        private final CountDownLatch latch;

        public d(@NonNull CountDownLatch latch) {
            this.latch = latch;
        }

        public void run() throws InterruptedException {
            latch.await();
        }
    }
}

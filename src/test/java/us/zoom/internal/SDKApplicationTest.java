/*
 * Each test clears the process-wide SDKApplication, initializes the SDK with a domain and expects
 * 0, then runs with the Robolectric main looper advanced by hand through idle. tearDown cleans up
 * the SDK and resets Engine, so no heartbeat or posted work leaks into the next test.
 */
package us.zoom.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Engine;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKInitParams;

/** The host side of the engine: its heartbeat, main-thread posting and app-state queries. */
@RunWith(RobolectricTestRunner.class)
public class SDKApplicationTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SDKApplication.clean(); // one application per process: start from this test's
        ZoomVideoSDKInitParams params = new ZoomVideoSDKInitParams();
        params.domain = "example.com";
        assertEquals(0, ZoomVideoSDK.getInstance().initialize(context, params));
    }

    @After
    public void tearDown() {
        ZoomVideoSDK.getInstance().cleanup();
        Engine.reset();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void heartbeatPumpsTheEngineEvery300msUntilCleanup() {
        AtomicInteger beats = new AtomicInteger();
        Runnable beat = new Runnable() {
            @Override
            public void run() {
                beats.incrementAndGet();
                Engine.post(this); // runs again at the next heartbeat
            }
        };
        Engine.post(beat);
        idle(3000);
        // Ten runs in 3000 ms means one run per 300 ms, starting at 300 ms and not at 0. A post
        // waits for the next heartbeat instead of running at once; otherwise the count would be
        // 11.
        assertEquals(10, beats.get());
        ZoomVideoSDK.getInstance().cleanup();
        Engine.post(beat);
        idle(1000);
        // After cleanup the heartbeat stops, so the posted runnable never runs, even a second
        // later.
        assertEquals(10, beats.get());
    }

    @Test
    public void startFailedOffTheMainThreadCanBeRetried() throws Exception {
        SDKApplication.clean();
        List<Throwable> thrown = new ArrayList<>();
        Thread worker = new Thread(() -> {
            try {
                // Started off the main thread, initialization throws a RuntimeException, which is
                // caught here so the failure can be counted.
                SDKApplication.initializeForSDK(context);
            } catch (RuntimeException e) {
                thrown.add(e);
            }
        });
        worker.start();
        worker.join();
        assertEquals(1, thrown.size());
        // The Robolectric test thread is the main thread, so the same call now succeeds; the
        // failed attempt left nothing that blocks a retry.
        SDKApplication.initializeForSDK(context);
        assertTrue(SDKApplication.isMainboardInitialized());
    }

    @Test
    public void mainThreadPostingAndAppState() {
        SDKApplication app = SDKApplication.getInstance();
        List<String> ran = new ArrayList<>();
        app.runOnMainThreadDelayed(() -> ran.add("later"), 500);
        app.runOnMainThread(() -> ran.add("now"));
        // A null runnable is accepted without throwing and adds nothing to the list.
        app.runOnMainThread(null);
        idle(0);
        // idle(0) runs only the immediate post; the 500 ms one stays queued until the clock moves
        // on.
        assertEquals(Collections.singletonList("now"), ran);
        idle(500);
        assertEquals(List.of("now", "later"), ran);

        assertTrue(SDKApplication.isMainboardInitialized());
        // The application reports the SDK's version as its own version name.
        assertEquals(ZoomVideoSDK.getInstance().getSDKVersion(), app.getVersionName());
        // in the background, the app is at the front exactly while one of its activities is started
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        // With no running processes reported, the app is not in the foreground.
        assertFalse(SDKApplication.isAppInForeground());
        assertFalse(app.isAtFront());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.isAtFront());
        activity.stop();
        assertFalse(app.isAtFront());
    }
}

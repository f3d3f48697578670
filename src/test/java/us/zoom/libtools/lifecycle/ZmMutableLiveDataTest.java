/*
 * Exercises ZmMutableLiveData and PipSafeLiveData through newobserve, using an owner whose
 * LifecycleRegistry is driven by hand, and collects the delivered values in got. It also checks
 * that ZmBaseViewModel logs each lifecycle event it receives. JUnit makes a new instance per test,
 * so got starts empty each time.
 */
package us.zoom.libtools.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.lifecycle.viewmodel.ZmBaseViewModel;
import us.zoom.video_sdk.PipSafeLiveData;

@RunWith(RobolectricTestRunner.class)
public class ZmMutableLiveDataTest {
    private final List<String> got = new ArrayList<>();

    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void observerGetsThePostedValueButNotOneSetBeforeIt() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        ZmMutableLiveData<String> data = new ZmMutableLiveData<>();
        data.setValue("old");
        // An ordinary LiveData observe would hand the current "old" value to an active observer,
        // but newobserve passes on only values set after it registers.
        data.newobserve(owner, got::add);
        data.postValue("posted");
        // postValue delivers through the main looper, so the value arrives only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("posted"), got);
    }

    @Test
    public void pictureInPictureHoldsValuesBackUntilItEnds() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        ZmMutableLiveData<String> data = new ZmMutableLiveData<>(true, false);
        data.newobserve(owner, got::add);
        data.onPictureInPictureModeChanged(true);
        // setValue during picture-in-picture is held back; no idle is needed around these checks
        // because delivery here is synchronous.
        data.setValue("during");
        assertEquals(List.of(), got);
        // Leaving picture-in-picture delivers the held value.
        data.onPictureInPictureModeChanged(false);
        assertEquals(List.of("during"), got);

        PipSafeLiveData<String> pipSafe = new PipSafeLiveData<>(true, true);
        pipSafe.newobserve(owner, got::add);
        // Built with (true, true), this instance does not pass on this value to the observer,
        // although no picture-in-picture change was made, so got keeps only "during".
        pipSafe.setValue("skipped");
        assertEquals(List.of("during"), got);
    }

    @Test
    public void viewModelHearsItsOwnersLifecycle() {
        ZMLog.setLogger(null); // plain log lines, whatever logger an earlier SDK start left
        ZmBaseViewModel model = new ZmBaseViewModel() {
            @NonNull
            @Override
            public String getLogTag() {
                return "TestViewModel";
            }
        };
        Owner owner = new Owner();
        owner.registry.addObserver(model);
        // Moving straight to STARTED makes the registry dispatch ON_CREATE and then ON_START; for
        // each, the model logs the named callback before onAny.
        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestViewModel")) {
            // Strips the owner=... part, which varies with the object's identity, before
            // comparing.
            logged.add(item.msg.replaceAll("owner=\\S+ ", ""));
        }
        assertEquals(List.of("onCreate", "onAny event=ON_CREATE", "onStart", "onAny event=ON_START"), logged);
    }
}

/*
 * Keyed registry of view models for main-thread use. Add and remove each log under the subclass
 * tag, check the thread, then change the map. Adding under an existing key replaces the earlier
 * model, and removing a missing key has no effect.
 */
package us.zoom.video_sdk;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.HashMap;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.lifecycle.viewmodel.ZmBaseViewModel;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmExceptionDumpUtils;

public abstract class ViewModelRegistry {

    @NonNull
    public HashMap<String, ZmBaseViewModel> viewModels = new HashMap<>();

    @MainThread
    public void addViewModel(@NonNull String key, @NonNull ZmBaseViewModel viewModel) {
        ZMLog.d(getTag(), "addViewModel key=%s viewModel=%s", key, viewModel.getLogTag());
        // The thread check comes after logging; off the main thread, the helper is called before
        // the map is touched, because HashMap has no synchronization of its own.
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("addViewModel");
        }
        viewModels.put(key, viewModel);
    }

    @MainThread
    public void removeViewModel(@NonNull String key) {
        ZMLog.d(getTag(), "removeViewModel key=%s", key);
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("removeViewModel");
        }
        viewModels.remove(key);
    }

    @NonNull
    public abstract String getTag();
}

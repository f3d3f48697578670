/*
 * Base for objects that hold a view model until onCleared logs the call under the subclass tag and
 * drops the reference, leaving viewModel null afterwards.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.lifecycle.viewmodel.ZmBaseViewModel;

public abstract class BaseViewModelHolder {

    @Nullable
    public ZmBaseViewModel viewModel;

    public BaseViewModelHolder(@NonNull ZmBaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void onCleared() {
        ZMLog.d(getTag(), "onCleared");
        viewModel = null;
    }

    @NonNull
    public abstract String getTag();

}

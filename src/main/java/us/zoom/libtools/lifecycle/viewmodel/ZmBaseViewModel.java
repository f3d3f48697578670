/*
 * Abstract ViewModel that logs onCleared and each lifecycle callback from
 * ViewModelLifecycleObserver under the tag a subclass returns from getLogTag. Subclasses that
 * override a callback should call super to keep its log line.
 */
package us.zoom.libtools.lifecycle.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import us.zoom.core.helper.ZMLog;
import us.zoom.video_sdk.ViewModelLifecycleObserver;

public abstract class ZmBaseViewModel extends ViewModel implements ViewModelLifecycleObserver {

  @NonNull
  public abstract String getLogTag();

  @Override
  public void onCleared() {
    // Superclass cleanup runs before the log line.
    super.onCleared();
    ZMLog.d(getLogTag(), "onCleared");
  }

  @Override
  public void onAny(LifecycleOwner owner, Lifecycle.Event event) {
    // Reads owner's class, so owner must not be null.
    ZMLog.d(getLogTag(), "onAny owner=%s event=%s", owner.getClass().getName(), event.name());
  }

  @Override
  public void onCreate() {
    ZMLog.d(getLogTag(), "onCreate");
  }

  @Override
  public void onStart() {
    ZMLog.d(getLogTag(), "onStart");
  }

  @Override
  public void onResume() {
    ZMLog.d(getLogTag(), "onResume");
  }

  @Override
  public void onPause() {
    ZMLog.d(getLogTag(), "onPause");
  }

  @Override
  public void onStop() {
    ZMLog.d(getLogTag(), "onStop");
  }

  @Override
  public void onDestroy() {
    ZMLog.d(getLogTag(), "onDestroy");
  }

}

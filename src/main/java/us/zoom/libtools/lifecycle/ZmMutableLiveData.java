/*
 * MutableLiveData that filters what observers added through newobserve or newobserveForever
 * receive. When such a wrapper first activates, it drops the value LiveData replays unless a
 * setValue that nobody has consumed left dispatchPending set. Each setValue empties the
 * unactivated set, so later changes reach every wrapper. clearChache makes the next wrapped
 * delivery be dropped. With needCachePipMode, newobserve wrappers hold deliveries back during
 * picture-in-picture, and onPictureInPictureModeChanged replays the current value on exit. Values
 * must be set and observed on the main thread.
 */
package us.zoom.libtools.lifecycle;

import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmExceptionDumpUtils;

public class ZmMutableLiveData<T> extends MutableLiveData<T> {

  public static final String TAG = "ZmMutableLiveData";
  /**
   * Inner observers registered since the last setValue; while an observer is in this set, its
   * wrapper delivers only if it can take the dispatchPending pass.
   */
  @NonNull
  public HashSet<Observer<? super T>> unActivatedObservers = new HashSet<>();
  @NonNull
  public final HashSet<Observer<? super T>> pipPendingObservers = new HashSet<>();

  /**
   * dispatchPending is a one-shot pass that setValue arms and the first delivering wrapper
   * consumes; cacheCleared drops exactly one delivery, whichever wrapper runs first.
   */
  public final AtomicBoolean dispatchPending = new AtomicBoolean(false);
  public final AtomicBoolean cacheCleared = new AtomicBoolean(false);
  /**
   * elapsedRealtime in milliseconds at the last setValue, posted values included; it stays -1
   * until then.
   */
  public long lastUpdateTime = -1L;

  public boolean needSticky = false;
  public final boolean needCachePipMode;
  public boolean inPictureInPictureMode = false;

  public ZmMutableLiveData() {
    needCachePipMode = false;
  }

  public ZmMutableLiveData(boolean needCachePipMode, boolean isInPictureInPictureMode) {
    this.needCachePipMode = needCachePipMode;
    this.inPictureInPictureMode = isInPictureInPictureMode;
  }

  public ZmMutableLiveData(@Nullable T value, boolean needCachePipMode,
      boolean isInPictureInPictureMode) {
    super(value);
    this.needCachePipMode = needCachePipMode;
    this.inPictureInPictureMode = isInPictureInPictureMode;
  }

  public void setNeedSticky(boolean needSticky) {
    this.needSticky = needSticky;
  }

  @Override
  public boolean hasActiveObservers() {
    // With caching on, the instance reports itself as inactive during picture-in-picture even when
    // LiveData has active observers.
    if (needCachePipMode) {
      return !inPictureInPictureMode && super.hasActiveObservers();
    } else {
      return super.hasActiveObservers();
    }
  }

  /**
   * Empties the whole unactivated set, not only this owner's observers, and calls the superclass
   * removal directly, bypassing the override below.
   */
  public void clearAllObserve(@NonNull LifecycleOwner owner) {
    unActivatedObservers.clear();
    super.removeObservers(owner);
  }

  public long getLastUpdateTime() {
    return lastUpdateTime;
  }

  public boolean isNeedCachePipMode() {
    return needCachePipMode;
  }

  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    if (needCachePipMode || inPictureInPictureMode == isInPictureInPictureMode) {
      inPictureInPictureMode = isInPictureInPictureMode;

      // Re-setting the current value goes through setValue, which empties the unactivated set, so
      // the held-back observers accept it this time.
      if (!isInPictureInPictureMode && hasObservers() && hasPendingPipObservers()) {
        setValue(getValue());
      }
    }
  }

  @NonNull
  public ZmObserver<T> newobserve(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
    // The observer is added before observe because LiveData can replay the current value during
    // observe when the owner is already started; adding it first lets the wrapper filter that
    // replay.
    unActivatedObservers.add(observer);

    ZmObserver observerWrapper = new ZmObserver<T>(observer) {
      @Override
      public void onChanged(T t) {
        if (!ZmAppUtils.isMainThread()) {
          ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
        }

        // A pending clearChache swallows this one delivery and is reset, so the next change gets
        // through.
        if (cacheCleared.compareAndSet(true, false)) {
          return;
        }

        // A newly registered observer gets the activation replay only if it takes the pass;
        // otherwise it waits for the next setValue.
        if (unActivatedObservers.contains(internalObserver) && !dispatchPending.compareAndSet(
            true, false)) {
          return;
        }

        if (needCachePipMode) {
          // The delivery is dropped and the observer is remembered, so leaving picture-in-picture
          // can replay the current value to it.
          if (inPictureInPictureMode) {
            pipPendingObservers.add(internalObserver);
            return;
          } else {
            pipPendingObservers.remove(internalObserver);
          }
        }

        try {
          // Clearing the pass keeps a later newly registered observer from also receiving this
          // value.
          dispatchPending.set(false);
          this.internalObserver.onChanged(t);
        } catch (RuntimeException e) {
          ZmExceptionDumpUtils.throwRuntimeException(e);
        }
      }
    };
    observe(owner, observerWrapper);
    return observerWrapper;
  }

  @NonNull
  public ZmObserver<T> newobserveForever(@NonNull Observer<? super T> observer) {
    unActivatedObservers.add(observer);

    // Same filtering as newobserve, but without picture-in-picture holding.
    ZmObserver observerWrapper = new ZmObserver<T>(observer) {
      @Override
      public void onChanged(T t) {
        if (!ZmAppUtils.isMainThread()) {
          ZmExceptionDumpUtils.throwIllegalThreadStateException("observeForever onChanged");
        }

        if (cacheCleared.compareAndSet(true, false)) {
          return;
        }

        if (unActivatedObservers.contains(internalObserver) && !dispatchPending.compareAndSet(
            true, false)) {
          return;
        }

        try {
          dispatchPending.set(false);
          this.internalObserver.onChanged(t);
        } catch (RuntimeException e) {
          ZmExceptionDumpUtils.throwRuntimeException(e);
        }
      }
    };
    observeForever(observerWrapper);
    return observerWrapper;
  }

  public void newremoveObserver(@NonNull ZmObserver<? super T> zmObserver) {
    // Both sets are keyed by the inner observer, so the caller must pass the wrapper that
    // newobserve or newobserveForever returned.
    unActivatedObservers.remove(zmObserver.internalObserver);
    if (needCachePipMode) {
      pipPendingObservers.remove(zmObserver.internalObserver);
    }
    super.removeObserver(zmObserver);
  }

  public boolean hasPendingPipObservers() {
    return !pipPendingObservers.isEmpty();
  }

  /**
   * 覆写该方法，禁止调用
   */
  @Override
  public void removeObservers(@NonNull LifecycleOwner owner) {
    ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("can not call removeObservers"));

    super.removeObservers(owner);
  }

  @MainThread
  public void clearChache() {
    // Only sets a flag; the next wrapper that receives a value does the dropping.
    cacheCleared.set(true);
  }

  @MainThread
  @Override
  public void setValue(@Nullable T value) {
    ZMLog.d(TAG, "setValue mUnActivateObservers size=%d hasActiveObservers=%b", unActivatedObservers.size(), hasActiveObservers());

    // Example: after setNeedSticky(true) with no observers, setValue(v) arms the pass; a later
    // newobserve gets v replayed, takes the pass and delivers v; a second newobserve finds the
    // pass empty and skips the replay.
    if (hasObservers() || needSticky) {
      dispatchPending.set(true);
    }
    cacheCleared.set(false);
    // Wrappers registered now accept this value and all later ones.
    unActivatedObservers.clear();
    lastUpdateTime = SystemClock.elapsedRealtime();
    super.setValue(value);
  }

  @MainThread
  @Override
  public void postValue(@Nullable T value) {
    if (!ZmAppUtils.isMainThread()) {
      ZmExceptionDumpUtils.throwRuntimeException(
          new IllegalThreadStateException("value=" + value));
    }
    ZMLog.d(TAG, "postValue mUnActivateObservers size=%d hasActiveObservers=%b", unActivatedObservers.size(), hasActiveObservers());
    cacheCleared.set(false);
    // LiveData delivers posted values through the overridden setValue, so the same bookkeeping
    // applies when the value lands.
    super.postValue(value);
  }

  @MainThread
  @Override
  public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
    // Any registration cancels stickiness, so it must be requested again afterwards.
    needSticky = false;
    super.observe(owner, observer);
  }

  @MainThread
  @Override
  public void observeForever(@NonNull Observer<? super T> observer) {
    needSticky = false;
    super.observeForever(observer);
  }

}

/*
 * LiveData variant that hands each observer to the superclass inside a wrapper, so the observer
 * sees a change only when several checks pass. The change must arrive on the main thread. It is
 * dropped while cached picture-in-picture mode is on, and the first change after a cache clear is
 * ignored. It is forwarded only when a dispatch is pending. The flags needCachePipMode,
 * inPictureInPictureMode, cacheCleared and dispatchPending are inherited and shared by every
 * wrapper of this instance.
 */
package us.zoom.video_sdk;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import us.zoom.libtools.lifecycle.ZmMutableLiveData;
import us.zoom.libtools.lifecycle.ZmObserver;
import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.libtools.utils.ZmExceptionDumpUtils;

public class PipSafeLiveData<T> extends ZmMutableLiveData<T> {

    public PipSafeLiveData() {
    }

    public PipSafeLiveData(boolean needCachePipMode, boolean inPictureInPictureMode) {
        super(needCachePipMode, inPictureInPictureMode);
    }

    public PipSafeLiveData(T value, boolean needCachePipMode, boolean inPictureInPictureMode) {
        super(value, needCachePipMode, inPictureInPictureMode);
    }

    @Override
    @NonNull
    @MainThread
    public ZmObserver<T> newobserve(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final ZmObserver<T> wrapper = new ZmObserver<T>(observer) {
            @Override
            public void onChanged(T t) {
                // A callback off the main thread is reported through the dump helper before any
                // other check runs.
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
                }
                if (needCachePipMode && inPictureInPictureMode) {
                    // skip while in picture-in-picture mode
                    return;
                }
                // compareAndSet consumes the flag, so exactly one change is skipped for each
                // clear.
                if (cacheCleared.compareAndSet(true, false)) {
                    //ignore first change when cache cleared
                    return;
                }
                // Atomically clearing the pending flag means one pending dispatch is delivered
                // once, even when several wrappers observe the same value.
                if (dispatchPending.compareAndSet(true, false)) {
                    try {
                        internalObserver.onChanged(t);
                    } catch (RuntimeException e) {
                        ZmExceptionDumpUtils.throwRuntimeException(e);
                    }
                }
            }
        };
        // The wrapper, not the caller's observer, is what gets registered, and it is returned so
        // the caller holds the object it must later remove.
        super.observe(owner, wrapper);
        return wrapper;
    }

    /**
     * @return true if a change is pending dispatch.
     */
    @Override
    public boolean hasPendingPipObservers() {
        return dispatchPending.get();
    }
}

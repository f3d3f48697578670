/*
 * Abstract Observer that holds the observer it wraps; ZmMutableLiveData keys its bookkeeping sets
 * by that inner observer, and subclasses decide when to forward to it.
 */
package us.zoom.libtools.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

public abstract class ZmObserver<T> implements Observer<T> {
  @NonNull
  public final Observer<? super T> internalObserver;

  public ZmObserver(@NonNull Observer<? super T> observer) {
    this.internalObserver = observer;
  }
}

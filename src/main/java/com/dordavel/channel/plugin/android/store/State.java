/*
 * Holds one value that can be read, replaced and watched. set() writes the volatile field before
 * emitting, so a deferred read by a later subscriber already sees the new value. reset() returns
 * to the constructor's default and notifies.
 */
package com.dordavel.channel.plugin.android.store;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * One observable value of a store. observable() emits the current value first, then every change
 * made through set() or reset().
 */
public class State<T> {

  private final T defaultValue;
  private volatile T value;
  private final PublishSubject<T> subject = PublishSubject.create();

  public State() {
    this(null);
  }

  public State(T defaultValue) {
    this.defaultValue = defaultValue;
    this.value = defaultValue;
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    set(value, true);
  }

  /**
   * With notify false the value is replaced silently; observers see it with the next change.
   */
  public void set(T value, boolean notify) {
    this.value = value;
    if (notify) {
      subject.onNext(value);
    }
  }

  public void reset() {
    set(defaultValue);
  }

  public Observable<T> observable() {
    // defer reads value at subscribe time rather than when observable() is called.
    // onBackpressureLatest keeps only the newest change for a slow subscriber.
    return subject.onBackpressureLatest().startWith(Observable.defer(() -> Observable.just(value)));
  }
}

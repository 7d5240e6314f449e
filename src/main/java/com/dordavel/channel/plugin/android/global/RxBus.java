/*
 * Static PublishSubject of any object: post() reaches only current subscribers, and
 * observable(type) filters with ofType, so subclasses also match, buffering before the main-thread
 * hop.
 */
package com.dordavel.channel.plugin.android.global;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Event bus for entities pushed by the socket (every message event is posted here).
 */
public class RxBus {

  private static final PublishSubject<Object> bus = PublishSubject.create();

  public static void post(Object object) {
    bus.onNext(object);
  }

  public static <T> Observable<T> observable(Class<T> type) {
    return bus.onBackpressureBuffer().ofType(type).observeOn(AndroidSchedulers.mainThread());
  }
}

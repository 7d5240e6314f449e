/*
 * One static PublishSubject shared process-wide: invoke() reaches only current subscribers, since
 * a PublishSubject replays nothing, and observable() buffers bursts before switching to the main
 * thread.
 */
package com.dordavel.channel.plugin.android.global;

import com.dordavel.channel.plugin.android.enumerate.ActionType;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Plugin-wide action events (shutdown, socket loss), delivered on the main thread.
 */
public class Action {

  private static final PublishSubject<ActionType> subject = PublishSubject.create();

  public static void invoke(ActionType type) {
    subject.onNext(type);
  }

  public static Observable<ActionType> observable() {
    return subject.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread());
  }
}

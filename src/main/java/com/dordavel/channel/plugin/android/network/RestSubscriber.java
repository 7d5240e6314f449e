package com.dordavel.channel.plugin.android.network;

import rx.Subscriber;

/**
 * Subscriber of one REST answer: onSuccess with the value or onError with the failure.
 */
public abstract class RestSubscriber<T> extends Subscriber<T> {

  public abstract void onSuccess(T data);

  public abstract void onError(RetrofitException e);

  @Override
  public void onNext(T data) {
    onSuccess(data);
  }

  @Override
  public void onError(Throwable e) {
    onError(RetrofitException.of(e));
  }

  @Override
  public void onCompleted() {
  }
}

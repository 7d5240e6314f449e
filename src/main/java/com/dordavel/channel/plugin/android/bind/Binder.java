/*
 * Wraps one subscription; unbind() can be called repeatedly, since it unsubscribes only while
 * still active and then forgets the subscription.
 */
package com.dordavel.channel.plugin.android.bind;

import rx.Subscription;

/**
 * Handle of a store binding made by a selector; unbind() stops the updates.
 */
public class Binder {

  private Subscription subscription;

  public Binder(Subscription subscription) {
    this.subscription = subscription;
  }

  public void unbind() {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    subscription = null;
  }
}

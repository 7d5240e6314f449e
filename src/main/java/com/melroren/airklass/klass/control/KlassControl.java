/*
 * Declares asynchronous resume and pause operations for a purchase, each emitting a Boolean.
 */
package com.melroren.airklass.klass.control;

import io.reactivex.Single;

public interface KlassControl {

    Single<Boolean> resumeKlass(int purchaseId);

    Single<Boolean> pauseKlass(int purchaseId);
}

/*
 * Contract for sending one log line as a Single completing with Unit.
 */
package com.melroren.airklass.log.api;

import io.reactivex.Single;

import kotlin.Unit;

public interface LogService {
    Single<Unit> postLog2(String logMessage, String calledClassName);
}

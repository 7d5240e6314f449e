package com.melroren.airklass.base;

/**
 * Marks the failure raised when a network call gives up without a connection; the retry logic
 * throws it as ExitSignal.
 */
public interface NetworkNotStatus {
}

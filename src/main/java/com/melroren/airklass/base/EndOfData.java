/*
 * Holds one constant: the shared CancelSignal instance, reached as EndOfData.INSTANCE.
 */
package com.melroren.airklass.base;

/**
 * Marks the end of paged data; repositories throw it as the shared CancelSignal.
 */
public interface EndOfData {
    CancelSignal INSTANCE = CancelSignal.instance;
}

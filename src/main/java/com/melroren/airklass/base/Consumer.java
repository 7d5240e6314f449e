/*
 * Single-method callback that takes one value of type T.
 */
package com.melroren.airklass.base;

public interface Consumer<T> {
    void accept(T data);
}

package com.melroren.airklass.base;

/**
 * Interface implemented by objects which may be cleared explicitly by some external handler, such as a fragment
 * or activity.
 */
public interface Clearable
{
    /**
     * Instructs the object to cleanup all of its resources.
     */
    void clear();
}

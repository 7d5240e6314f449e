/*
 * Holds two attribute resource ids that form a styleable array.
 */
package com.melroren.airklass;

/**
 * Attribute resource ids of a styleable.
 */
public final class AirKlassStyleable {

    public static final int[] attrIds = {2130969225, 2130969276};
}

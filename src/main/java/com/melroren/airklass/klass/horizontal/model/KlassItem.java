/*
 * Marker interface with no members; PurchasedKlass implements it.
 */
package com.melroren.airklass.klass.horizontal.model;

public interface KlassItem {
}

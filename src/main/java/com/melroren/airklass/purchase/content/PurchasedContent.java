package com.melroren.airklass.purchase.content;

/**
 * Marker for entries of the purchased contents list.
 */
public interface PurchasedContent {
}

/*
 * Contract for purchased-content entries that can answer an expiry query through isExpired.
 */
package com.melroren.airklass.purchase.content;

public interface Expirable extends PurchasedContent {
    boolean isExpired();
}

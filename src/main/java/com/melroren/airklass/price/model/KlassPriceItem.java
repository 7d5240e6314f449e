package com.melroren.airklass.price.model;

/**
 * A row of the price list: a price that can be bought, or the on-demand notice.
 */
public interface KlassPriceItem {
}

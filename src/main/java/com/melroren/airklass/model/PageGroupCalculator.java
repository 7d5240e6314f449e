/*
 * Pages group in fives. Page 7 gives a next start of 11 and a previous start of 1, while pages 1
 * to 5 give a previous start of -4.
 */
package com.melroren.airklass.model;

public final class PageGroupCalculator {

    public static final PageGroupCalculator INSTANCE = new PageGroupCalculator();

    private PageGroupCalculator() {

    }

    public final int nextPageStart(int page) {
        return ((page - 1) / 5 + 1) * 5 + 1;
    }

    public final int previousPageStart(int page) {
        return ((page - 1) / 5 - 1) * 5 + 1;
    }
}

package com.melroren.airklass.ui.search;

/**
 * The search screen as SearchActivity implements it.
 */
public interface SearchKlassView extends SearchView2 {
}

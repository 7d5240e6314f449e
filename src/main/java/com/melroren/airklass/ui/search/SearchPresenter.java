package com.melroren.airklass.ui.search;

import com.melroren.airklass.base.Clearable;

/**
 * Search presenter; it is clearable so the search subscription can be released.
 */
public interface SearchPresenter extends Clearable {

    /**
     * Check if the user has logged in or not.
     */
    boolean isLoggedIn();

    /**
     * @param keyword is used to search klass.
     * @param page is used to search klass.
     */
    void searchKlass(String keyword, int page);
}

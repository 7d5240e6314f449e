/*
 * Requests purchased contents by sort, kind and page, or a reload; clearable.
 */
package com.melroren.airklass.purchased;

import com.melroren.airklass.base.Clearable;

public interface NetworkClient extends Clearable {
    void loadContents(String sort, String kind, int page);

    void reloadContents();
}

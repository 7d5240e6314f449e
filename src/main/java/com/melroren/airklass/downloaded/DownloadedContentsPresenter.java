/*
 * Presenter contract; reloadContents asks for downloaded contents to load again.
 */
package com.melroren.airklass.downloaded;

import com.melroren.airklass.base.Clearable;

public interface DownloadedContentsPresenter extends Clearable {
    void reloadContents();
}

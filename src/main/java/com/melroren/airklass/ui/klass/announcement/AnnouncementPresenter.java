/*
 * Loads one page of a class's announcements, and can be cleared.
 */
package com.melroren.airklass.ui.klass.announcement;

import com.melroren.airklass.base.Clearable;

public interface AnnouncementPresenter extends Clearable {
    void loadAnnouncements(String klassId, int page);
}

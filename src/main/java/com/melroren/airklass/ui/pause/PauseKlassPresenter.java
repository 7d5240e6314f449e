package com.melroren.airklass.ui.pause;

import com.melroren.airklass.base.Clearable;

/**
 * Presenter for pausing and resuming a klass; it is clearable so its subscriptions can be released
 * with the screen.
 */
public interface PauseKlassPresenter extends Clearable {

    /**
     * @param klassId is used to resume klass.
     */
    void resumeKlass3(int klassId);

    /**
     * @param klassId is used to pause klass
     */
    void pauseKlass3(int klassId);
}

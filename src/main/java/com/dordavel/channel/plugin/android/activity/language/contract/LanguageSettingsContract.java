/*
 * View and presenter roles of the language screen: the presenter calls showProgress, then
 * onLanguageChange once the chosen language is stored.
 */
package com.dordavel.channel.plugin.android.activity.language.contract;

import com.dordavel.channel.plugin.android.contract.BasePresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.open.option.Language;

public interface LanguageSettingsContract {

  interface View extends BaseView {
    /**
     * Progress text in the language being switched to.
     */
    void showProgress(Language language);

    /**
     * Called after SettingsStore already holds the new language.
     */
    void onLanguageChange(Language language);
  }

  interface Presenter extends BasePresenter {
    void changeLanguage(Language language);
  }
}

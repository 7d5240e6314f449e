/*
 * Presenter for the language screen; the JWT in GlobalStore decides between storing the language
 * at once or first updating the user through UserAction, whose subscription is kept so a new
 * change or release() can cancel it.
 */
package com.dordavel.channel.plugin.android.activity.language;

import com.dordavel.channel.plugin.android.action.UserAction;
import com.dordavel.channel.plugin.android.activity.language.contract.LanguageSettingsContract;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.util.L;

import rx.Subscription;

/**
 * Changes the messenger language: a booted user's language is saved on the server first; the
 * setting changes once that succeeded (at once without a session).
 */
public class LanguageSettingsPresenter implements LanguageSettingsContract.Presenter {

  private final LanguageSettingsContract.View view;
  private Subscription subscription;

  public LanguageSettingsPresenter(LanguageSettingsContract.View view) {
    this.view = view;
  }

  @Override
  public void init() {
    L.d("language settings: " + SettingsStore.get().language.get());
  }

  @Override
  public void changeLanguage(Language language) {
    if (GlobalStore.get().jwt.get() == null) {
      onChanged(language);
      return;
    }
    view.showProgress(language);
    // Cancels a request still running from an earlier tap, so only the last chosen language can
    // complete.
    release();
    subscription = UserAction.updateLanguage(language, () -> onChanged(language), message -> {
      // On failure the stored setting stays unchanged and the view is not told of any change.
      view.hideProgress();
      L.e("language change failed: " + message);
    });
  }

  private void onChanged(Language language) {
    // Hiding progress also runs on the no-session path, where no progress was shown.
    view.hideProgress();
    SettingsStore.get().setLanguage(language);
    view.onLanguageChange(language);
  }

  @Override
  public void release() {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    subscription = null;
  }
}

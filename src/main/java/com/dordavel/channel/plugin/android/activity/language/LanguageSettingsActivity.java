/*
 * Lets the user pick Korean, Japanese or English for the plugin and hands the choice to a
 * presenter. Each option's click routes through changeLanguage to the presenter, which calls back
 * into this view through showProgress, hideProgress and onLanguageChange. A language change closes
 * the screen. The activity owns at most one progress dialog at a time, held in the dialog field.
 */
package com.dordavel.channel.plugin.android.activity.language;

import android.app.Dialog;
import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.language.contract.LanguageSettingsContract;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ProgressHelper;
import com.dordavel.channel.plugin.android.util.ResUtils;

public class LanguageSettingsActivity extends BaseActivity2 implements LanguageSettingsContract.View {

    /**
     * Assigned in onCreate, so the click handlers that use it work only after onCreate has run.
     */
    private LanguageSettingsContract.Presenter presenter;

    private Dialog dialog;

    @Override
    @Initializer
    protected boolean onCreate() {
        this.init(R.layout.ch_plugin_activity_language_settings);

        findViewById(R.id.ch_textOptionLanguageKo)
            .setOnClickListener(this::selectKorean);

        findViewById(R.id.ch_textOptionLanguageJa)
            .setOnClickListener(this::selectJapanese);

        findViewById(R.id.ch_textOptionLanguageEn)
            .setOnClickListener(this::selectEnglish);

        // The presenter is created after the click listeners are wired up; a click can only arrive
        // once onCreate has finished, so presenter is set by then.
        bindPresenter(presenter = new LanguageSettingsPresenter(this));
        return true;
    }

    @Override
    public void onLanguageChange(Language language) {
        // The choice is done once the language has changed, so the screen closes itself.
        finish();
    }

    private void selectKorean(View view) {
        this.changeLanguage(Language.KOREAN);
    }

    private void selectJapanese(View view) {
        this.changeLanguage(Language.JAPANESE);
    }

    private void selectEnglish(View view) {
        this.changeLanguage(Language.ENGLISH);
    }

    private void changeLanguage(Language language) {
        presenter.changeLanguage(language);
    }

    @Override
    public void showProgress(Language language) {
        // Dismisses any earlier dialog first, so a second call does not leave a visible dialog
        // that this activity has lost its reference to.
        this.hideProgress();
        dialog = ProgressHelper.show(
            this,
            ResUtils.getString(this, language, "ch.settings.changing_message"),
            false
        );
    }

    @Override
    public void hideProgress() {
        // A dialog that exists but is no longer showing keeps its reference; it is replaced on the
        // next showProgress.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}

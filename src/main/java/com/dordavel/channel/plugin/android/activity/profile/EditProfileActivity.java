/*
 * Shows an editor for one profile field and saves its value through UserAction. onCreate reads the
 * profile key with getString, looks up its schema, picks one of several editor views in the layout
 * by key or schema type, makes it visible and fills it with the passed value. The save action in
 * the navigation bar validates that editor, shows progress and sends its value. Success hides
 * progress and closes the screen, and failure hides progress and shows the message in a dialog.
 * The editor picked in onCreate is shared by save and by onStart, which gives it focus.
 */
package com.dordavel.channel.plugin.android.activity.profile;

import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.UserAction;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.common.navigation.NavigationView;
import com.dordavel.channel.plugin.android.activity.profile.view.BaseEditProfileView;
import com.dordavel.channel.plugin.android.enumerate.ButtonType;
import com.dordavel.channel.plugin.android.model.rest.I18n;
import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;
import com.dordavel.channel.plugin.android.selector.ProfileBotSelector;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.view.dialog.ChannelDialog;

import com.annimon.stream.Optional;

public class EditProfileActivity extends BaseActivity2 {

    private NavigationView navigation;
    private BaseEditProfileView editProfileView;
    /**
     * Profile key read in onCreate; it decides which editor is used and is also the field name
     * sent in updateProfile.
     */
    private String key;

    private void onSaveClicked(final View view) {
        save();
    }

    private void onUpdateSucceeded() {
        hideProgress();
        finish();
    }

    /**
     * With a null message only the progress is hidden and no dialog appears.
     */
    private void onUpdateFailed(final String message) {
        hideProgress();
        if (message != null) {
            new ChannelDialog(this)
                    .setDescription(message)
                    .addButton(ButtonType.OK)
                    .show();
        }
    }

    private void save() {
        // The editor is null when the layout has no view with the chosen id; then saving does
        // nothing.
        if (editProfileView != null) {
            if (editProfileView.isValidValue()) {
                updateProfile(editProfileView.getValue());
            } else {
                // Input the editor rejects never reaches updateProfile; the user only sees a
                // generic form error.
                new ChannelDialog(this)
                        .setDescription(ResUtils.getString("ch.profile_form.error"))
                        .addButton(ButtonType.OK)
                        .show();
            }
        }
    }

    private void updateProfile(final Object value) {
        showProgress();
        // Each callback hides the progress shown just above; only success closes the activity.
        UserAction.updateUserProfile(key, value, this::onUpdateSucceeded, this::onUpdateFailed);
    }

    @Override
    @Initializer
    protected boolean onCreate() {
        init(R.layout.ch_plugin_activity_edit_profile);
        navigation = findViewById(R.id.ch_navigationEditProfile);

        key = getString("EXTRA_PROFILE_KEY");
        ProfileBotSchema schema = ProfileBotSelector.getProfileBotSchemaByKey(key);
        // Returning false reports that the screen could not be set up, before any title, action or
        // editor is configured.
        if (key == null || schema == null) {
            return false;
        }

        // The schema is non-null here, so the Optional only guards a missing name or a null
        // translation; either falls back to the generic profile title.
        String title = Optional.ofNullable(schema)
                .map(ProfileBotSchema::getNameI18n)
                .map(I18n::get)
                .orElse(ResUtils.getString("ch.settings.my_profile"));

        navigation.setTitle(title);
        navigation.addAction(ResUtils.getString("ch.settings.save"), this::onSaveClicked);

        // The key check comes before the type check, so a field keyed mobileNumber gets the phone
        // editor whatever its schema type; any other type, including null, falls through to the
        // string editor.
        if ("mobileNumber".equals(key)) {
            editProfileView = findViewById(R.id.ch_viewEditProfileMobileNumber);
        } else if ("boolean".equals(schema.getType())) {
            editProfileView = findViewById(R.id.ch_viewEditProfileBoolean);
        } else if ("number".equals(schema.getType())) {
            editProfileView = findViewById(R.id.ch_viewEditProfileNumber);
        } else if ("date".equals(schema.getType())) {
            editProfileView = findViewById(R.id.ch_viewEditProfileDate);
        } else {
            editProfileView = findViewById(R.id.ch_viewEditProfileString);
        }

        if (editProfileView != null) {
            editProfileView.setVisibility(View.VISIBLE);
            // The initial value arrives as a String, and each editor's setValue converts it to its
            // own form.
            editProfileView.setValue(getString("EXTRA_PROFILE_VALUE"));
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after onCreate and again each time the activity returns to the foreground, so focus
        // is requested again.
        if (editProfileView != null) {
            editProfileView.focus();
        }
    }
}

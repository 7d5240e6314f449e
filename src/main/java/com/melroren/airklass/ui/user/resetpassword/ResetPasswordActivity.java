/*
 * Sets up the header, the status bar and both buttons, then adds the first step only on a fresh
 * start. The header views are kept in fields and exposed by getters, so that their text can be
 * changed from outside.
 */
package com.melroren.airklass.ui.user.resetpassword;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseActivity;
import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.FindPasswordEmailFragment;

/**
 * Hosts the three password reset steps in reset_password_content: the email lookup, the
 * verification code and the new password. Each step writes its own step text; Back returns to the
 * previous step.
 */
public final class ResetPasswordActivity extends BaseActivity {

    private TextView mStepText;

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        ImageView backButton = findViewById(R.id.back);
        ImageView closeButton = findViewById(R.id.close);
        mTitle = findViewById(R.id.tv_title);
        mStepText = findViewById(R.id.tv_step);

        // The flag lets the window draw the status bar background, which the colour set on the
        // next line needs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));

        mTitle.setText(R.string.login_password_reset_title);
        // The back arrow acts like the system Back key, while the close icon ends the whole flow
        // at any step.
        backButton.setOnClickListener(v -> onBackPressed());
        closeButton.setOnClickListener(v -> finish());

        // On a re-creation the fragment manager restores the current step itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reset_password_content, new FindPasswordEmailFragment())
                    .commit();
        }
    }

    /**
     * Null until onCreate has run, like getTitleText.
     */
    public final TextView getStepText() {
        return mStepText;
    }

    public final TextView getTitleText() {
        return mTitle;
    }
}

/*
 * Shows the screen after sign-up: a welcome line with the name, and a verification message with
 * the email whose trailing link opens EmailVerifyActivity with the same email and name. The close
 * icon, the complete button and back all end in finishWithResult, which returns RESULT_OK with the
 * login-finish flag. An OK result from a launched screen is passed up as this screen's own result.
 * Both click subscriptions are added to the inherited disposables composite.
 */
package com.melroren.airklass.ui.user.signup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding3.view.RxView;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseActivity;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.user.emailverify.EmailVerifyActivity;
import com.melroren.airklass.util.CenteredImageSpan;
import com.melroren.airklass.util.DebugLog;

import io.reactivex.disposables.Disposable;

public final class SignUpCompleteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_complete);

        ImageView mCloseIcon = findViewById(R.id.close);
        Button mCompleteButton = findViewById(R.id.btn_complete);
        TextView mWelcomeText = findViewById(R.id.tv_welcome);
        TextView mConfirmEmailText = findViewById(R.id.tv_confirm_email);

        // Final so that the ClickableSpan below can capture them; a missing intent or extra
        // becomes an empty string, so the format calls never receive null.
        final String email;
        final String name;

        AirKlassHelper globals = AirKlassHelper.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            String emailExtra = intent.getStringExtra("email");
            email = emailExtra == null ? "" : emailExtra;
            String nameExtra = intent.getStringExtra("name");
            name = nameExtra == null ? "" : nameExtra;
        } else {
            email = "";
            name = "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getWindow() != null) {
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));
            // Clears the window background, while the status bar gets the same colour as on the
            // sign-up screen.
            getWindow().setBackgroundDrawable(null);

        }

        Disposable closeDisposable = RxView.clicks(mCloseIcon)
                .subscribe(unit -> {
                    finishWithResult();
                }, throwable -> {
                    throwable.printStackTrace();
                });
        ExtensionsKt.addToComposite(closeDisposable, disposables);

        String format = getResources().getString(R.string.complete_sign_up_email_verification);
        String actionLink = getResources().getString(R.string.complete_sign_up_email_link);
        Spanned spannedVerifyText = globals.fromHtmlCompat(String.format(format, email, actionLink));
        SpannableString stringVerifyText = new SpannableString(spannedVerifyText);
        // The link span starts one character before the last linkLength characters and runs to the
        // end; for example, 30 parsed characters with an 8-character link give a span from index
        // 21 up to 30.
        int linkLength = actionLink.length();

        // A tap opens email verification with the captured email and name. Overriding
        // updateDrawState without calling the superclass drops the default underline and link
        // colour, so only the colour set here applies.
        ClickableSpan emailClickCallback = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent verifyIntent = new Intent(SignUpCompleteActivity.this, EmailVerifyActivity.class);
                verifyIntent.putExtra("email", email);
                verifyIntent.putExtra("name", name);
                launchIntent(verifyIntent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // use this to change the link color
                textPaint.setColor(ContextCompat.getColor(SignUpCompleteActivity.this, R.color.text_hyper_link));
            }
        };

        stringVerifyText.setSpan(
                emailClickCallback,
                stringVerifyText.length() - linkLength - 1,
                stringVerifyText.length(),
                0);

        String welcomeFormat = getResources().getString(R.string.complete_sign_up_welcome);
        Spanned welcomeString = globals.fromHtmlCompat(String.format(welcomeFormat, name));
        mWelcomeText.setText(welcomeString);

        // Two spaces: the image span replaces the last one, so a single space separates the text
        // from the arrow.
        SpannableString stringArrowText = new SpannableString("  ");
        CenteredImageSpan arrowIcon = new CenteredImageSpan(this, R.drawable.ic_link_arrow);
        stringArrowText.setSpan(arrowIcon, stringArrowText.length() - 1, stringArrowText.length(), 0);

        // The verification text and the arrow are joined into one CharSequence, keeping the spans
        // of both parts.
        CharSequence confirmEmailText = TextUtils.concat(stringVerifyText, stringArrowText);
        mConfirmEmailText.setText(confirmEmailText);
        // LinkMovementMethod is what makes the ClickableSpan answer taps in this TextView.
        mConfirmEmailText.setMovementMethod(LinkMovementMethod.getInstance());

        Disposable completeDisposable = RxView.clicks(mCompleteButton)
                .subscribe(unit -> {
                    finishWithResult();
                }, throwable -> {
                    throwable.printStackTrace();
                });
        ExtensionsKt.addToComposite(completeDisposable, disposables);

    }

    @Override
    public void onBackPressed() {
        // Back ends the same way as the close icon and the complete button.
        finishWithResult();
    }

    @Override
    public ActivityResultLauncher<Intent> createResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
            // Logs every result code, then passes only OK results upward and finishes.
            DebugLog.log(AirKlassHelper.getInstance().logTag, "resultCode = " + it.getResultCode());

            if (it.getResultCode() == RESULT_OK) {
                setResult(RESULT_OK, it.getData());
                finish();
            }
        });
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // A fresh intent, unlike SignUpActivity, which returns its launching intent; it carries
        // only the finish flag.
        intent.putExtra("tag_is_need_to_finish_login_view", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}

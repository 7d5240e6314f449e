/*
 * Runs the screen where the user types the code sent to an email address and then activates that
 * address. The launch intent supplies the name and email, which are shown in the header. Each edit
 * of the code field is screened locally, and only six-character input is handed to the presenter.
 * The presenter answers through the EmailVerifyView callbacks, which set the field's drawable, its
 * error state and the save button. A tap on save disables the button and asks the presenter to
 * activate the email, and a link in the info text asks for a new code. On resume, a reload view
 * replaces the content while there is no connection.
 */
package com.melroren.airklass.ui.user.emailverify;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseActivity3;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.customui.AirKlassTextInputEditText;
import com.melroren.airklass.base.customui.AirKlassTextInputLayout;
import com.melroren.airklass.base.customui.AirKlassToast;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.CenteredImageSpan;
import com.melroren.airklass.util.NetworkUtil;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolderKt;

public final class EmailVerifyActivity extends BaseActivity3<EmailVerifyPresenter> implements EmailVerifyView {


    /**
     * Shared helper that supplies the "not connected" connection type and switches the save button
     * on or off.
     */
    private final AirKlassHelper mGlobals = AirKlassHelper.getInstance();


    private ConstraintLayout mView;
    private RelativeLayout mReloadView;
    private Button mReloadBtn;


    private AirKlassTextInputLayout mEmailVerificationCodeWrapper;


    private AirKlassTextInputEditText mEmailVerificationCode;


    private Button mSaveButton;
    /**
     * Both fields start empty and keep that value if there is no launch intent, so the presenter
     * never gets null from them.
     */
    private String email = "";
    private String name = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_email_verify);

        View findViewById2 = findViewById(R.id.view);
        mView = (ConstraintLayout) findViewById2;

        TextView textView = (TextView) findViewById(R.id.tv_name);
        TextView textView2 = (TextView) findViewById(R.id.tv_email);
        ImageView imageView = (ImageView) findViewById(R.id.back);
        TextView textView3 = (TextView) findViewById(R.id.tv_email_verification_info);


        View findViewById3 = findViewById(R.id.layout_email_verification);
        mEmailVerificationCodeWrapper = (AirKlassTextInputLayout) findViewById3;
        View findViewById4 = findViewById(R.id.et_email_verification_code);
        mEmailVerificationCode = (AirKlassTextInputEditText) findViewById4;

        View findViewById5 = findViewById(R.id.btn_save);
        mSaveButton = (Button) findViewById5;

        View findViewById6 = findViewById(R.id.reload_view);
        mReloadView = (RelativeLayout) findViewById6;
        View findViewById7 = findViewById(R.id.reload_btn);
        mReloadBtn = (Button) findViewById7;


        Intent intent = new Intent(this, EmailVerifyActivity.class);

        if (getIntent() != null) {
            String str = "";
            name = getIntent().getStringExtra("name");
            // This local shadows the field, so the field is set through the qualified name below.
            String email = getIntent().getStringExtra("email");
            if (email == null) {
                email = str;
            }
            EmailVerifyActivity.this.email = email;
            if (name == null) {
                name = str;
            }
            EmailVerifyActivity.this.name = name;

            textView.setText(name);
            textView2.setText(email);
        }

        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));

        Disposable backClick = RxView.clicks(imageView).subscribe(
                unit -> onBackPressed(),
                throwable -> throwable.printStackTrace());
        ExtensionsKt.addToComposite(backClick, disposables);


        String string = getResources().getString(R.string.email_verification_info);
        String string2 = getResources().getString(R.string.email_verification_code_resend);
        // The resend text is appended to the info text, and only that tail is clickable: with a
        // 30-char info and a 10-char resend text, the span covers characters 30 to 40.
        SpannableString spannableString = new SpannableString(string + string2);


        // The trailing "resend" part of the info text acts as a link
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Reads the fields when the link is tapped, so it uses the intent values set
                // above.
                getPresenter().resendActivationCode(email, name);

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(ContextCompat.getColor(EmailVerifyActivity.this, R.color.text_hyper_link));

            }
        }, string.length(), spannableString.length(), 0);
        // The arrow image replaces only the last of the two spaces (range 1 to 2), so the first
        // space stays as a gap after the link text.
        SpannableString spannable = new SpannableString("  ");
        spannable.setSpan(
                new CenteredImageSpan(this, R.drawable.ic_link_arrow),
                spannable.length() - 1,
                spannable.length(),
                0
        );

        textView3.setText(TextUtils.concat(spannableString, spannable));
        // Without a link movement method, taps never reach the ClickableSpan.
        textView3.setMovementMethod(LinkMovementMethod.getInstance());


        // Only a six-character code is sent for checking; anything else resets the input state
        Disposable codeChanges =
                RxTextView.textChanges(mEmailVerificationCode)
                        .filter(it -> {
                            // RxBinding's textChanges also emits the current text on subscribe, so
                            // the empty field starts with save disabled. Typing "12345" takes the
                            // reset branch, while "123456" reaches checkActivationCode. A seventh
                            // character resets the state again.
                            if (it.length() == 6) {
                                return true;
                            } else {
                                mEmailVerificationCode.setDefaultDrawable(true);
                                mEmailVerificationCodeWrapper.setError(null);
                                mGlobals.enableButton(mSaveButton, false, false);
                                return false;
                            }
                        })
                        .subscribe(
                                it -> getPresenter().checkActivationCode(it.toString(), email),
                                throwable -> throwable.printStackTrace());
        ExtensionsKt.addToComposite(codeChanges, disposables);

        // throttleFirst drops taps that come within a second of an accepted one. The button is
        // also disabled before activateEmail runs, and it stays disabled until a presenter
        // callback enables it again.
        Disposable saveClick =
                RxView.clicks(mSaveButton).throttleFirst(1000L, TimeUnit.MILLISECONDS)
                        .doOnNext(unit -> disableActivateButton()).subscribe(
                                unit -> getPresenter().activateEmail(
                                        String.valueOf(mEmailVerificationCode.getText()), email),
                                throwable -> throwable.printStackTrace());
        ExtensionsKt.addToComposite(saveClick, disposables);


    }

    @Override
    protected void onResume() {
        super.onResume();
        String connectionType = NetworkUtil.getConnectionType(this);
        // A null connection type is treated as connected, so the content stays visible.
        if (connectionType != null && connectionType.equals(mGlobals.notConnectedType)) {
            mView.setVisibility(View.GONE);
            mReloadView.setVisibility(View.VISIBLE);
        }
        // The listener is set again on each resume and replaces the earlier one. If the status is
        // still offline or null, the reload view stays.
        mReloadBtn.setOnClickListener(view -> {
            String status = NetworkUtil.getConnectionType(EmailVerifyActivity.this);
            if (status != null) {
                if (!status.equals(mGlobals.notConnectedType)) {
                    mView.setVisibility(View.VISIBLE);
                    mReloadView.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public EmailVerifyPresenter createPresenter() {


        // Resolves the presenter from Koin's root scope and passes this activity as the definition
        // parameter, so the presenter can call back through EmailVerifyView.
        return (EmailVerifyPresenter) org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(EmailVerifyPresenter.class), null, () -> ParametersHolderKt.parametersOf(this));

    }


    public void disableActivateButton() {
        mGlobals.enableButton(mSaveButton, false, false);
    }

    public void enableActivateButton() {
        mGlobals.enableButton(mSaveButton, true, false);
    }

    @Override
    public void onInputValid() {
        mEmailVerificationCode.setDrawable(true);
        // Input was accepted, so the user may now submit it.
        enableActivateButton();
    }

    @Override
    public void onVerificationFailed() {
        mEmailVerificationCode.setDrawable(false);
        disableActivateButton();
        // Any non-null text marks the wrapper as being in error. The text changes handler clears
        // it with setError(null) when the input is no longer six characters long.
        mEmailVerificationCodeWrapper.setError("NonUnderlineError");
    }

    @Override
    public void finishWithResult() {
        Intent returnIntent = new Intent();
        // The caller reads this extra from the RESULT_OK result. It is always true here.
        returnIntent.putExtra("tag_is_need_to_finish_login_view", true);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    @Override
    public void showResendToast() {
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        AirKlassToast toast = new AirKlassToast(contentView);
        // The resource string is formatted with the target email as its argument.
        toast.setMessage(
                String.format(
                        getResources().getString(R.string.email_verification_code_resend_toast_message),
                        email
                )
        );
        toast.show();
    }


    @Override
    public void onSaveReady() {
        // Re-enables the button that the save tap disabled.
        enableActivateButton();
    }

    @Override
    public void onResendReady() {
        // Enables the same button as onSaveReady.
        enableActivateButton();
    }


}

/*
 * Runs the sign-up screen. On create it logs out of Facebook and adds the first fragment into
 * sign_up_content: a Facebook-connect step when the launching intent flags an already registered
 * Facebook email, or else the login-info step. A successful Facebook login starts a Graph "me"
 * request for id, name and email, and that profile goes to the presenter through registerSnsUser.
 * The presenter is resolved through Koin with this activity as its parameter, and the SignUpView
 * methods here are how it reaches back. Results of the Facebook login screen must reach the same
 * callback manager the login callback was registered with. The progress, content and no-network
 * states each switch the main view, the progress bar and the reload view.
 */
package com.melroren.airklass.ui.user.signup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseActivity3;
import com.melroren.airklass.agreement.model.AgreementDataDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.agreement.AgreementActivity;
import com.melroren.airklass.ui.user.signup.logininfo.SignUpLoginInfoFragment;
import com.melroren.airklass.ui.user.signup.userinfo.SignUpUserInfoFragment;
import com.melroren.airklass.ui.user.signup.view.SignUpFacebookConnectFragment;
import com.melroren.airklass.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.parameter.ParametersHolderKt;

public final class SignUpActivity extends BaseActivity3<SignUpPresenter> implements SignUpView {

    /**
     * Helper singleton; here only its notConnectedType is read, compared with the network type
     * from NetworkUtil to detect a missing connection.
     */
    private final AirKlassHelper globals = AirKlassHelper.getInstance();

    private RelativeLayout mReloadView;
    private Button mReloadButton;
    /**
     * Set in onCreate from the launching intent's "already_registered_facebook_email" extra, false
     * when absent; it picks the fragment that starts the flow.
     */
    private boolean alreadyRegisteredFacebook;

    /**
     * One callback manager is shared by onActivityResult and the registered callback, so both must
     * use this same instance.
     */
    private CallbackManager facebookCallbackManager = CallbackManager.Factory.create();
    /**
     * Main content container; it is hidden while progress shows, while the reload view shows and
     * when finishing with a login result.
     */
    private ConstraintLayout mView;

    /**
     * Facebook sign-up area; onCreate hides it whenever the launching intent carries any extras at
     * all.
     */
    public RelativeLayout mSNSView;

    public TextView mStepText;

    public TextView mTitle;

    private ProgressBar pb;

    @Override
    public ActivityResultLauncher<Intent> createResultLauncher() {
        // A launched screen that reports RESULT_OK has its data passed on as this activity's
        // result, and this activity finishes, so an OK chains back to the caller; other result
        // codes leave this screen open.
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                setResult(RESULT_OK, result.getData());
                finish();
            }
        });
    }

    @Override
    public void finishWithLoginResult() {
        mView.setVisibility(View.GONE);
        // The flag is added to the launching intent itself, which is then returned, so the caller
        // gets back its own extras plus the flag.
        getIntent().putExtra("tag_is_need_to_finish_login_view", true);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void showReloadView() {
        // 네트워크 없음
        mView.setVisibility(View.GONE);
        mReloadView.setVisibility(View.VISIBLE);

        // The listener is set each time this view shows; a tap does nothing while NetworkUtil
        // reports no type or the not-connected type.
        mReloadButton.setOnClickListener(v -> {
            String networkType = NetworkUtil.getNetworkType(SignUpActivity.this);
            if (networkType != null && !networkType.equals(globals.notConnectedType)) {
                // 리로드
                setResult(RESULT_OK, getIntent());
                // Restarting with the same intent rebuilds the screen with the same extras, and so
                // with the same first fragment; the old instance finishes after the new one
                // starts.
                startActivity(getIntent());
                finish();
            }
        });
    }

    @Override
    public void showContent() {
        mView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
    }

    public final RelativeLayout getSnsView() {
        return mSNSView;
    }

    @Override
    public void showProgress() {
        // Hides the content while the progress bar shows; showContent reverses both.
        mView.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
    }

    public final TextView getStepText() {
        return mStepText;
    }

    public final TextView getTitleView() {
        return mTitle;
    }

    @Override
    public void openAgreement(List<AgreementDataDetail> data) {
        // Sign-up closes with the login-finish result before the agreement screen starts, and that
        // screen receives a copy of the list under "data".
        finishWithLoginResult();

        Intent it = new Intent(this, AgreementActivity.class);
        // CLEAR_TOP makes an existing AgreementActivity in the task be reused, with the activities
        // above it removed, instead of a second one being stacked.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putParcelableArrayListExtra("data", new ArrayList<>(data));
        startActivity(it);
    }

    @Override
    public SignUpPresenter createPresenter() {
        // resolved through Koin with this view as the definition parameter
        return (SignUpPresenter) ComponentCallbackExtKt.getKoin(this).get(
                Reflection.getOrCreateKotlinClass(SignUpPresenter.class),
                null,
                () -> ParametersHolderKt.parametersOf(SignUpActivity.this));
    }

    @Override
    public void openSignUpWithFacebook(String name, String email, String sns_personal_id, boolean alreadyRegistered) {
        // Relaunches this activity with the Facebook profile as extras. Because the new intent has
        // extras, the new instance hides the SNS view, and a true alreadyRegistered makes it start
        // with the Facebook-connect fragment.
        Intent it = new Intent(this, SignUpActivity.class);
        it.putExtra("email", email);
        it.putExtra("name", name);
        it.putExtra("sns_personal_id", sns_personal_id);
        it.putExtra("already_registered_facebook_email", alreadyRegistered);
        launchIntent(it);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while the user-info fragment reports a sign-up in progress; a
        // missing fragment, or one of another type under that tag, falls through to the default
        // handling.
        Fragment fr = getSupportFragmentManager().findFragmentByTag("sign_up_user_info");
        if (fr != null) {
            if (fr instanceof SignUpUserInfoFragment) {
                if (!((SignUpUserInfoFragment) fr).isSignUpInProgress()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Clears any earlier Facebook session, so a login here starts without a leftover token.
        LoginManager.getInstance().logOut();
        ImageView backButton = findViewById(R.id.back);
        ImageView closeButton = findViewById(R.id.close);
        ConstraintLayout view = findViewById(R.id.root_view);
        mView = findViewById(R.id.view);
        mTitle = findViewById(R.id.tv_title);
        mStepText = findViewById(R.id.tv_step);
        mSNSView = findViewById(R.id.sns_view);
        Button facebookLoginButton = findViewById(R.id.login_fb);
        mReloadView = findViewById(R.id.reload_view);
        mReloadButton = findViewById(R.id.reload_btn);
        pb = findViewById(R.id.pb);
        new Intent(this, SignUpActivity.class);

        Intent it = getIntent();
        if (it != null) {
            // Any extras hide the SNS view. A plain launch shows Facebook sign-up, while a
            // relaunch from openSignUpWithFacebook does not.
            if (it.getExtras() != null) {
                mSNSView.setVisibility(View.GONE);
            }

            alreadyRegisteredFacebook = it.getBooleanExtra("already_registered_facebook_email", false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));

            // A null network type does not equal notConnectedType here, so the sign-up background
            // is still set in that case.
            if (!TextUtils.equals(NetworkUtil.getNetworkType(this), globals.notConnectedType)) {
                window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.navi_signup));
            }
        }
        backButton.setOnClickListener(v -> onBackPressed());
        // Close follows the same in-progress rule as back, but finishes the activity directly
        // instead of using the default back handling.
        closeButton.setOnClickListener(v -> {

            Fragment fr = getSupportFragmentManager().findFragmentByTag("sign_up_user_info");
            if (fr != null) {
                if (fr instanceof SignUpUserInfoFragment) {
                    if (!((SignUpUserInfoFragment) fr).isSignUpInProgress()) {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        });
        // Both branches pass the full launching extras to the fragment as arguments; only the
        // fragment class and its tag differ.
        if (alreadyRegisteredFacebook) {
            SignUpFacebookConnectFragment fragment = new SignUpFacebookConnectFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.sign_up_content, fragment, "connect_facebook");
            transaction.commit();
        } else {
            SignUpLoginInfoFragment fragment = new SignUpLoginInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.sign_up_content, fragment, "sign_up_login_info");
            transaction.commit();
        }

        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_facebook), null, null, null);
        // Asks for the public_profile and email permissions; the outcome comes back through
        // onActivityResult into facebookCallbackManager.
        facebookLoginButton.setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, CollectionsKt.listOf("public_profile", "email")));

        // Registered on the shared LoginManager with this activity's own callback manager; login
        // cancellation and login errors are ignored below.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                String accessTokenFb = result.getAccessToken().getToken();
                GraphRequest request = GraphRequest.Companion.newMeRequest(result.getAccessToken(), (loginData, response) -> {
                    // An error response or a missing JSON object logs out and stops. optString
                    // returns an empty string for an absent field, so a profile without an email
                    // still reaches the presenter, with an empty email.
                    if ((response != null && response.getError() != null) || loginData == null) {
                        LoginManager.getInstance().logOut();
                    } else {
                        String name = loginData.optString("name");
                        String email = loginData.optString("email");
                        String sns_personal_id = loginData.optString("id");

                        // The token captured from the login result is sent together with the
                        // profile, so the presenter receives both the token and the Graph fields.
                        getPresenter().registerSnsUser(accessTokenFb, name, email, sns_personal_id);
                    }
                });
                Bundle bundle = new Bundle();
                // Limits the Graph reply to id, name and email, the three keys the callback reads,
                // and asks for the device's default locale.
                bundle.putString("fields", "id,name,email");
                bundle.putString("locale", Locale.getDefault().toString());
                request.setParameters(bundle);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    // The Facebook login screen answers through the activity result of this activity.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String networkType = NetworkUtil.getNetworkType(SignUpActivity.this);
        // Checked on every resume, so losing the connection while away shows the reload view; a
        // null type is not treated as disconnected here.
        if (networkType != null && networkType.equals(globals.notConnectedType)) {
            // 네트워크 = 없음
            showReloadView();
        }
    }

    public final void setSnsView(RelativeLayout snsView) {
        mSNSView = snsView;
    }

    public final void setStepText(TextView stepText) {
        mStepText = stepText;
    }

    public final void setTitleView(TextView title) {
        mTitle = title;
    }
}

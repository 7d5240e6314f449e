/*
 * Settings screen that hosts SettingsFragment under a toolbar and restarts itself when a launched
 * activity returns RESULT_OK. The constructor registers the result launcher, and the fragment
 * receives it through getResultLauncher, so activities it starts report back to that callback.
 * onResume passes the frame, the reload view and button and a self-relaunch intent to
 * AirKlassHelper.bindLoginButton.
 */
package com.melroren.airklass;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.melroren.airklass.base.BaseActivity;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.fragment.SettingsFragment;
import com.melroren.airklass.util.DebugLog;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SettingActivity extends BaseActivity {

    private final AirKlassHelper settings;

    private FrameLayout mView;
    private Toolbar mToolbar;

    private Button mReloadBtn;
    private RelativeLayout mReloadView;
    /**
     * Lazy because the activity has no usable context during construction; the intent is built on
     * first use.
     */
    private final Lazy settingIntentLazy = LazyKt.lazy(() -> new Intent(SettingActivity.this, SettingActivity.class));

    private final ActivityResultLauncher<Intent> resultLauncher3;

    public SettingActivity() {
        settings = AirKlassHelper.getInstance();

        final String logTag = settings.logTag;
        // Registering in the constructor meets the rule that launchers be registered before the
        // activity reaches STARTED.
        ActivityResultLauncher<Intent> registerForActivityResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                DebugLog.d(logTag, "resultCode = " + result.getResultCode());

                // On RESULT_OK the screen passes the result up, starts a fresh copy of itself and
                // finishes, which rebuilds the settings; other results are only logged.
                if(result.getResultCode() == RESULT_OK) {
                    setResult(result.getResultCode(), getSettingIntent());
                    startActivity(getSettingIntent());
                    finish();
                }
            });
        resultLauncher3 = registerForActivityResult;
    }

    private final Intent getSettingIntent() {
        return (Intent) settingIntentLazy.getValue();
    }

    @Override
    public final ActivityResultLauncher<Intent> getResultLauncher() {
        return resultLauncher3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        View findViewById = findViewById(R.id.toolbar);
        this.mToolbar = (Toolbar) findViewById;

        View findViewById2 = findViewById(R.id.view);
        this.mView = (FrameLayout)findViewById2;

        View findViewById3 = findViewById(R.id.reload_view);
        this.mReloadView = (RelativeLayout)findViewById3;

        View reloadBtnById= findViewById(R.id.reload_btn);
        this.mReloadBtn = (Button)reloadBtnById;

        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));
        }

        mToolbar.setTitle(R.string.action_setting);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(view -> onNavigateUpClicked(this, view));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment gets the launcher, so its launches route their results to the callback
        // above.
        transaction.replace(R.id.view, SettingsFragment.Companion.newInstance(getResultLauncher()));

        transaction.commit();
    }

    private static final void onNavigateUpClicked(SettingActivity this$0, View v) {
        this$0.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, with no extras to pass.
        settings.bindLoginButton(this, getSettingIntent(), mView, mReloadView, mReloadBtn, null);
    }
}

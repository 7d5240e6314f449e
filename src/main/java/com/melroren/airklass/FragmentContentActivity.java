/*
 * Full-screen host that shows a titled fragment chosen by the content extra, with a close button
 * and a reload area. onCreate reads the title and content extras and commits the fragment.
 * onResume hands the content frame, the reload view and button, the original extras and a relaunch
 * intent to AirKlassHelper.bindLoginButton every time the activity returns to the front.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.melroren.airklass.base.BaseActivity;
import com.melroren.airklass.billing.presenter.PackageFragment;
import com.melroren.airklass.model.AirKlassHelper;

public class FragmentContentActivity extends BaseActivity {

    private Button reloadButton;
    private RelativeLayout reloadView;

    private Bundle extras;
    private FrameLayout contentFrame;
    private AirKlassHelper settings;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_content);

        TextView title = (TextView)findViewById(R.id.title);
        ImageView close = (ImageView)findViewById(R.id.close);

        contentFrame = (FrameLayout)findViewById(R.id.view);

        reloadView = findViewById(R.id.reload_view);
        reloadButton = findViewById(R.id.reload_btn);

        // Intent that relaunches this activity, passed to bindLoginButton; it carries no extras,
        // because those are passed separately.
        intent = new Intent(this, FragmentContentActivity.class);

        settings = AirKlassHelper.getInstance();

        // This local shadows the field and is the intent that launched the activity.
        final Intent intent = getIntent();
        final String contentName = intent.getStringExtra("content");
        final String titleText = intent.getStringExtra("title");
        // Kept so onResume can pass the launch extras on every resume.
        extras = intent.getExtras();

        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.black_15));
        }

        title.setText(titleText);
        close.setOnClickListener(

            v -> onCloseClicked(v));


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Only the package content has a fragment; any other value commits an empty transaction
        // and leaves the frame empty.
        if ("package".equals(contentName)) {
            transaction.replace(R.id.view, new PackageFragment(), "package");
        }

        transaction.commit();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on the first start.
        settings.bindLoginButton(this, intent, contentFrame, reloadView, reloadButton, extras);
    }

    private void onCloseClicked(View v) {
        finish();
    }
}

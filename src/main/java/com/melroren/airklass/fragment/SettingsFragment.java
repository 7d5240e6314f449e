/*
 * Settings screen built from one of two preference XML files, chosen by whether an access token is
 * stored in the user_info preferences. Taps on keyed preferences start login or sign-up through a
 * launcher supplied by Companion.newInstance, show the logout dialog, open web pages in an in-app
 * browser activity, or open the chat messenger. Turning on the SD card switch is watched through a
 * shared-preference listener. With both storage permissions granted it shows an information
 * dialog; otherwise it requests them through a launcher registered in the constructor, which
 * unchecks the switch on denial. The four Intents are built lazily, and the listener registered in
 * onCreatePreferences is removed in onDestroyView.
 */
package com.melroren.airklass.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.melroren.airklass.InAppBrowserActivity;
import com.melroren.airklass.R;
import com.melroren.airklass.SettingActivity;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.login.LoginActivity;
import com.melroren.airklass.ui.user.signup.SignUpActivity;
import com.melroren.airklass.util.DebugLog;
import com.dordavel.channel.plugin.android.ChannelIO;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Holds newInstance, the only code shown that sets activityResultLauncher.
   */
  public static final Companion Companion = new Companion(null);

  /**
   * Each Lazy builds its Intent on first use through one of the factory classes below, using
   * getActivity() at that moment. The same Intent is then reused on every later call.
   */
  private final Lazy settingIntent;
  private final Lazy loginIntent;
  private final Lazy signUpIntent;
  private final Lazy browserIntent;

  private final Intent getSettingIntent() {
    return (Intent)this.settingIntent.getValue();
  }

  private final Intent getLoginIntent() {
    return (Intent)this.loginIntent.getValue();
  }

  private final Intent getSignUpIntent() {
    return (Intent)this.signUpIntent.getValue();
  }

  private final Intent getBrowserIntent() {
    return (Intent)this.browserIntent.getValue();
  }

  /**
   * Shared helper used for logging, URL building, the logout dialog and the SD card path.
   */
  private final AirKlassHelper userSession;
  private final ActivityResultLauncher<String[]> permissionLauncher;
  private SwitchPreferenceCompat sdCardSwitch;
  /**
   * Token read in onCreatePreferences; null for a guest, which also selects the logged-out
   * preference XML.
   */
  private String accessToken;
  private SharedPreferences settingPreferences;
  /**
   * Set by Companion.newInstance and read through getActivityResultLauncher, which throws while it
   * is unset.
   */
  public ActivityResultLauncher<Intent> activityResultLauncher;

  public SettingsFragment() {
    super();
    // The permission launcher is registered in the constructor because the activity result API
    // requires registration before the fragment is created.
    this.settingIntent = LazyKt.lazy(new SettingsIntentFactory());
    this.loginIntent = LazyKt.lazy(new LoginIntentFactory());
    this.signUpIntent = LazyKt.lazy(new SignUpIntentFactory());
    this.browserIntent = LazyKt.lazy(new BrowserIntentFactory());
    this.userSession = AirKlassHelper.getInstance();

    // SD카드 권한 체크 런처 생성
    ActivityResultLauncher<String[]> permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (ActivityResultCallback<Map<String, Boolean>>)(new ActivityResultCallback<Map<String, Boolean>>() {
      @Override
      public void onActivityResult(Map<String, Boolean> grantResults) {
        // The callback gets each requested permission mapped to its granted flag, and a single
        // false counts as denial.
        DebugLog.d(userSession.logTag, "PERMISSIONS Launcher result: " + grantResults);

        final Context context = getContext();
        // Without a context both values are null. isFirstCheck is true only when the stored flag
        // is unset or still true.
        final SharedPreferences preference = context == null ? null : context.getSharedPreferences("permission",Context.MODE_PRIVATE);
        final Boolean isFirstCheck = preference == null ? null : preference.getBoolean("isFirstPermissionCheck", true);

        // Permission denied
        if (grantResults.containsValue(false)) {

          // The switch may be absent from the loaded XML, so it is unchecked only when found.
          if (sdCardSwitch != null) {
            sdCardSwitch.setChecked(false);
          }

          // When no rationale is offered for either permission after a denial, the first such
          // denial only clears isFirstPermissionCheck. Any later one opens the app's system
          // details page, where the permissions can be granted by hand.
          if (!(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            // first Permission request
            if (Intrinsics.areEqual(isFirstCheck, true)) {
              // preference is non-null here, because isFirstCheck can only be true when it was
              // read from preference.
              preference.edit().putBoolean("isFirstPermissionCheck", false).apply();
            } else {
              Context packageContext;
              Intent intent = new Intent(
                  "android.settings.APPLICATION_DETAILS_SETTINGS",
                  Uri.fromParts("package", (packageContext = getContext()) == null ? null : packageContext.getPackageName(), null)
              );
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
            }

          }
        }

        // Permission granted
        else {
          // Every requested permission was granted, so the SD card dialog follows directly.
          showSdCardDialog();
        }
      }
    }));
    this.permissionLauncher = permissionLauncher;
  }

  /**
   * Throws Kotlin's UninitializedPropertyAccessException if newInstance never set the launcher.
   */
  public final ActivityResultLauncher<Intent> getActivityResultLauncher() {
    ActivityResultLauncher<Intent> launcher = this.activityResultLauncher;
    if (launcher == null) {
      Intrinsics.throwUninitializedPropertyAccessException("activityResultLauncher");
    }

    return launcher;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in onCreatePreferences, and throws if settingPreferences was
    // never stored there.
    SharedPreferences preferences = this.settingPreferences;
    if (preferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("settingPreferences");
    }

    preferences.unregisterOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener)this);
  }

  public final void setActivityResultLauncher(ActivityResultLauncher<Intent> activityResultLauncher) {
    Intrinsics.checkNotNullParameter(activityResultLauncher, "<set-?>");
    this.activityResultLauncher = activityResultLauncher;
  }

  @Override
  public void onResume() {
    super.onResume();
    SharedPreferences preferences = this.settingPreferences;
    if (preferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("settingPreferences");
    }

    // Re-checked each time the screen returns. If the switch is saved as on (API 23+) but either
    // storage permission is missing, for example after it was revoked in system settings, the
    // switch is turned off. checkSelfPermission returns 0 for PERMISSION_GRANTED. Unchecking fires
    // onSharedPreferenceChanged with false, which does nothing.
    if (preferences.getBoolean("setting_sd_card_switch", false) && Build.VERSION.SDK_INT >= 23) {
      Context context = this.requireActivity();
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0 || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
        if (this.sdCardSwitch != null) {
          this.sdCardSwitch.setChecked(false);
        }
      }
    }

  }

  @Override
  public boolean onPreferenceTreeClick(Preference preference) {
    Intrinsics.checkNotNullParameter(preference, "preference");

    final String preferenceKey = preference.getKey();
    if (preferenceKey != null) {

      switch (preferenceKey) {

        // Login and sign-up run through the launcher given to newInstance, so their results go to
        // the callback of whoever created it.
        case "setting_login":
          getActivityResultLauncher().launch(this.getLoginIntent());
          break;

        case "setting_signup":
          getActivityResultLauncher().launch(this.getSignUpIntent());
          break;

        case "setting_logout":
          // The helper shows the logout dialog, given the lazily built settings intent.
          this.userSession.showLogoutDialog(this.getActivity(), this.getSettingIntent(), null);
          break;

        // Each web entry asks the helper for a URL from a path and a query part starting with
        // popup, then opens it in the in-app browser under the preference's title.
        case "setting_introduction": {
          String title = getString(R.string.setting_introduction);
          Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.setting_introduction)");
          String url = this.userSession.buildUrl("https://www.company.example", null);
          Intrinsics.checkNotNullExpressionValue(url, "mGlobals.getUrl(\"https://www.company.example\", null)");
          this.openWebPage(title, url);
          break;
        }

        case "setting_subscriptions": {
          String title = getString(R.string.setting_subscriptions);
          Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.setting_subscriptions)");
          // accessToken is appended as-is; a guest's page is asked for without it.
          String url = this.userSession.buildUrl("/subscriptions", "popup" + (this.accessToken == null ? "" : "&token=" + this.accessToken));
          Intrinsics.checkNotNullExpressionValue(url, "mGlobals.getUrl(\"/subscriptions\", \"popup&token=\" + accessToken)");
          this.openWebPage(title, url);
          break;
        }

        case "setting_support": {
          String title = getString(R.string.setting_support);
          Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.setting_support)");
          String url = this.userSession.buildUrl("/support", "popup" + (this.accessToken == null ? "" : "&token=" + this.accessToken));
          Intrinsics.checkNotNullExpressionValue(url, "mGlobals.getUrl(\"/support\", \"popup&token=$accessToken\")");
          this.openWebPage(title, url);
          break;
        }

        case "setting_agreement": {
          String title = getString(R.string.setting_agreement);
          Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.setting_agreement)");
          String url = this.userSession.buildUrl("/terms", "popup");
          Intrinsics.checkNotNullExpressionValue(url, "mGlobals.getUrl(\"/terms\", \"popup\")");
          this.openWebPage(title, url);
          break;
        }

        case "setting_policy": {
          String title = getString(R.string.setting_policy);
          Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.setting_policy)");
          String url = this.userSession.buildUrl("/privacy", "popup");
          Intrinsics.checkNotNullExpressionValue(url, "mGlobals.getUrl(\"/privacy\", \"popup\")");
          this.openWebPage(title, url);
          break;
        }

        // Last case, so the missing break changes nothing; the messenger opens over the host
        // activity.
        case "channel_talk" :
          ChannelIO.showMessenger(this.getActivity());

      }
    }

    return super.onPreferenceTreeClick(preference);
  }

  /**
   * The dialog appears only while the activity is alive and the helper finds an SD card path. With
   * no path nothing is shown, and the switch stays on.
   */
  private final void showSdCardDialog() {
    String sdCardPath = this.userSession.getSdCardPath(this.getActivity());

    Activity activity = this.getActivity();

    if (activity != null && !activity.isFinishing()
            && sdCardPath != null) {
        // Method reference to the static no-op handler below.
        DialogInterface.OnClickListener onSdCardDialogClick = SettingsFragment::onSdCardDialogClick;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
        int textRes = R.string.setting_sd_card_title;
        builder.setTitle(this.getString(textRes));
        textRes = R.string.setting_sd_card_message;
        builder.setMessage(this.getString(textRes));
        builder.setPositiveButton(R.string.action_ok, onSdCardDialogClick);
        builder.show();

    }

  }

  /**
   * The browser Intent is one shared instance, so each call overwrites its title and url extras
   * before starting it.
   */
  private final void openWebPage(String title, String url) {
    this.getBrowserIntent().putExtra("title", title);
    this.getBrowserIntent().putExtra("url", url);
    this.startActivity(this.getBrowserIntent());
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
    Intrinsics.checkNotNullParameter(key, "key");
    // Reacts only when the SD switch is turned on, so turning it off or changing any other key
    // does nothing. Below API 23 permissions are granted at install, so there is nothing to check.
    // With both granted the dialog shows at once; otherwise both are requested and the launcher
    // callback decides.
    if (Intrinsics.areEqual(key, "setting_sd_card_switch") && sharedPreferences.getBoolean("setting_sd_card_switch", false)) {
      if (Build.VERSION.SDK_INT >= 23) {
        FragmentActivity activity = this.getActivity();
        // A detached fragment skips the check entirely.
        if (activity != null) {
          boolean writeCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
          boolean readCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

          if(writeCheck && readCheck){
            showSdCardDialog();
          } else {
            this.permissionLauncher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
          }
        }
      }
    }
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // A missing activity and a missing stored token both give null, which loads the logged-out
    // layout.
    final SharedPreferences signupPreference = getActivity() == null ? null : getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    final String token = signupPreference == null ? null : signupPreference.getString("accessToken", null);
    this.accessToken = token;

    if (token == null) {
      this.addPreferencesFromResource(R.xml.preferences_logout);
    }
    else {
      this.addPreferencesFromResource(R.xml.preferences_login);
    }

    // Null if the chosen XML has no switch with this key; the other methods check for that.
    this.sdCardSwitch = (SwitchPreferenceCompat)this.findPreference("setting_sd_card_switch");
    // These are the preference manager's SharedPreferences, which hold the switch state. The
    // listener added here is removed in onDestroyView.
    SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
    Intrinsics.checkNotNullExpressionValue(preferences, "preferenceManager.sharedPreferences");
    this.settingPreferences = preferences;
    preferences = this.settingPreferences;
    if (preferences == null) {
      Intrinsics.throwUninitializedPropertyAccessException("settingPreferences");
    }

    preferences.registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener)this);
  }

  /**
   * Empty handler, so OK just closes the dialog.
   */
  private static final void onSdCardDialogClick(DialogInterface dialog, int which) {
  }

  public static final class Companion {
    /**
     * Creates the fragment and stores the launcher used for login and sign-up; the argument must
     * be non-null.
     */
    public final Fragment newInstance(ActivityResultLauncher<Intent> activityResultLauncher) {
      Intrinsics.checkNotNullParameter(activityResultLauncher, "activityResultLauncher");
      Fragment fragment = new SettingsFragment();
      ((SettingsFragment)fragment).setActivityResultLauncher(activityResultLauncher);
      return fragment;
    }

    private Companion() {
    }

    /**
     * Takes an unused marker and is called with null by the static Companion field.
     */
    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  /**
   * Each of the four factory classes supplies one Lazy. super(0) declares zero parameters,
   * matching Function0.
   */
  private final class LoginIntentFactory extends Lambda<Intent> implements Function0<Intent> {
    @Override
    public final Intent invoke() {
      return new Intent(getActivity(), LoginActivity.class);
    }

    LoginIntentFactory() {
      super(0);
    }
  }

  private final class BrowserIntentFactory extends Lambda<Intent> implements Function0<Intent> {

    @Override
    public final Intent invoke() {
      return new Intent(getActivity(), InAppBrowserActivity.class);
    }

    BrowserIntentFactory() {
      super(0);
    }
  }

  private final class SignUpIntentFactory extends Lambda<Intent> implements Function0<Intent> {
    @Override
    public final Intent invoke() {
      return new Intent(getActivity(), SignUpActivity.class);
    }

    SignUpIntentFactory() {
      super(0);
    }
  }

  private final class SettingsIntentFactory extends Lambda<Intent> implements Function0<Intent> {
    @Override
    public final Intent invoke() {
      return new Intent(getActivity(), SettingActivity.class);
    }

    SettingsIntentFactory() {
      super(0);
    }
  }
}

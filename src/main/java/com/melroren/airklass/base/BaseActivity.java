/*
 * Gives activities a shared base: a result launcher registered when the object is built, and a
 * CompositeDisposable that subclasses add Rx subscriptions to. launchIntent and
 * airKlassStartActivityForResult both start activities through that launcher. When a launched
 * activity comes back with RESULT_OK, this activity replaces itself by starting a fresh instance
 * of its own class and finishing.
 */
package com.melroren.airklass.base;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
  private final ActivityResultLauncher<Intent> resultLauncher;
  protected final io.reactivex.disposables.CompositeDisposable disposables;

  public BaseActivity() {
    super();
    // Registering in the constructor happens before the activity reaches STARTED, which the
    // AndroidX result API requires; registering later throws IllegalStateException.
    this.resultLauncher = createResultLauncher();
    this.disposables = new io.reactivex.disposables.CompositeDisposable();
  }

  public final void launchIntent(final Intent intent) {
    getResultLauncher().launch(intent);
  }

  public final void airKlassStartActivityForResult(final Intent intent) {
    launchIntent(intent);
  }

  public ActivityResultLauncher<Intent> getResultLauncher() {
    return this.resultLauncher;
  }

  // Restarts this activity when the launched one returns RESULT_OK.
  public ActivityResultLauncher<Intent> createResultLauncher() {
    final BaseActivity activity = this;
    final ActivityResultLauncher<Intent> launcher =
        activity.registerForActivityResult(
              new ActivityResultContracts.StartActivityForResult(),
              it -> {
                if (it.getResultCode() == RESULT_OK) {
                  final Intent selfIntent = new Intent(activity, activity.getClass());
                  // The result is set on the old instance before it finishes, so whatever started
                  // it receives RESULT_OK along with the self-intent.
                  activity.setResult(it.getResultCode(), selfIntent);
                  activity.startActivity(selfIntent);
                  activity.finish();
                }
              }
    );
    return launcher;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // clear() disposes every added subscription but leaves the container usable.
    this.disposables.clear();
  }
}

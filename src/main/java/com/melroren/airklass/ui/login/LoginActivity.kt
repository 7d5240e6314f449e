/*
 * Runs the sign-in screen: email and password go to the injected presenter through attemptLogin,
 * and a Facebook login fetches the profile with a Graph "me" request before passing token, name,
 * email and id to the same presenter. The presenter answers through the LoginView methods, which
 * switch the progress bar, content, error and reload views, then either end the activity with
 * RESULT_OK or open the agreement or sign-up screen. onCreate binds every view and intent before
 * the auto-login check, because that check can return early and skip the listeners, while onResume
 * still uses loginIntent, contentView and reloadView. A companion flag records whether an instance
 * is between onCreate and onDestroy.
 */
package com.melroren.airklass.ui.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.jakewharton.rxbinding3.view.clicks
import com.melroren.airklass.R
import com.melroren.airklass.agreement.model.AgreementDataDetail
import com.melroren.airklass.base.BaseActivity
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassTextInputEditText
import com.melroren.airklass.base.enableEdgeToEdge
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.agreement.AgreementActivity
import com.melroren.airklass.ui.user.resetpassword.ResetPasswordActivity
import com.melroren.airklass.ui.user.signup.SignUpActivity
import com.melroren.airklass.util.DebugLog
import com.melroren.airklass.util.NetworkUtil
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.util.Locale

class LoginActivity : BaseActivity(), LoginView {

  private val appConfig = AirKlassHelper.getInstance()

  private val logTag = appConfig.logTag

  /**
   * Koin resolves the presenter lazily on first use and passes this activity as its parameter, so
   * the presenter can call back into the LoginView methods below.
   */
  private val presenter by inject<LoginPresenter> { parametersOf(this) }

  private lateinit var rootLayout: RelativeLayout

  private lateinit var contentView: CoordinatorLayout
  private lateinit var closeButton: ImageView
  private lateinit var logoView: ImageView
  private lateinit var loginWrap: ConstraintLayout
  private lateinit var emailInput: AirKlassTextInputEditText
  private lateinit var passwordInput: AirKlassTextInputEditText
  private lateinit var errorView: TextView
  private lateinit var loginButton: Button
  private lateinit var passwordResetView: TextView
  private lateinit var signUpView: TextView
  private lateinit var fbLoginButton: Button

  private lateinit var reloadView: RelativeLayout
  private lateinit var reloadButton: Button

  private lateinit var progressBar: ProgressBar

  private lateinit var loginIntent: Intent
  private lateinit var signUpIntent: Intent
  private lateinit var resetPasswordIntent: Intent

  /**
   * Created on first access, which is normally setupFacebookLogin; onActivityResult also touches
   * it, so it exists even on the auto-login path where setup never runs.
   */
  private val fbCallbackManager by lazy { CallbackManager.Factory.create() }

  /**
   * Read once in onCreate from the launching intent; it only decides whether an auto-logged-in
   * instance closes silently or shows the already-logged-in dialog.
   */
  private var needToFinish = false

  private fun bindListeners() {
    closeButton.setOnClickListener { finish() }

    // Reacting only to ACTION_DOWN means one Enter press starts one login instead of two, since
    // the key also sends an ACTION_UP; returning true consumes the event so the field does not
    // also handle it.
    passwordInput.setOnKeyListener { _, keyCode, event ->
      if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_DOWN)) {
        attemptLogin()
        return@setOnKeyListener true
      }
      false
    }

    // Restarts this screen with its own launching intent once any network is available;
    // showNetworkNotView later installs the same listener again.
    reloadButton.setOnClickListener {
      val networkType = NetworkUtil.getNetworkType(this)
      if (networkType != null && networkType != appConfig.notConnectedType) {
        setResult(Activity.RESULT_OK, intent)
        startActivity(intent)
        finish()
      }
    }

    // Button clicks come through an RxBinding stream whose subscription joins the shared
    // disposables, so an error inside attemptLogin is only printed and does not crash the app.
    loginButton.clicks()
        .subscribe( { attemptLogin() }, { it.printStackTrace() } )
        .addToComposite(disposables)

    passwordResetView.setOnClickListener {
      launchIntent(resetPasswordIntent)
    }

    signUpView.setOnClickListener {
      // signUpIntent is a reused field, so this drops any Facebook token extra left on it and the
      // plain sign-up screen starts without one.
      signUpIntent.removeExtra("fb_token")
      launchIntent(signUpIntent)
    }
  }

  private fun hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Both fields are hidden because either one may currently own the soft keyboard.
    imm.hideSoftInputFromWindow(emailInput.windowToken, 0)
    imm.hideSoftInputFromWindow(passwordInput.windowToken, 0)
  }

  private fun setupFacebookLogin() {
    // Already logged in facebook session then log out.
    LoginManager.getInstance().logOut()
    // Puts the Facebook icon at the start of the button, with no drawables on the other sides.
    fbLoginButton
        .setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_facebook),
            null, null, null)
    fbLoginButton.setOnClickListener {
      LoginManager.getInstance().logInWithReadPermissions(this,
          listOf("public_profile", "email"))
    }

    // Callback registration
    LoginManager.getInstance().registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
      override fun onCancel() {
        DebugLog.log(logTag, "facebook login fail")
      }

      override fun onError(exception: FacebookException) {
        exception.printStackTrace()
      }

      // On success a second, asynchronous Graph call fetches the profile; only when it returns
      // without an error and with a user object does the presenter get called, otherwise the
      // Facebook session is logged out again.
      override fun onSuccess(result: LoginResult) {
        val user_token_from_fb = result.accessToken.token
        val request =
            GraphRequest.newMeRequest(
                result.accessToken
            ) { user, response ->
              if (response?.error == null && user != null) {
                // optString returns an empty string when a field is missing, so a profile without
                // an email still reaches the presenter with an empty email rather than null.
                val name = user.optString("name")
                val email = user.optString("email")
                val sns_personal_id = user.optString("id")

                presenter.loginWithFacebook(
                    user_token_from_fb,
                    name,
                    email,
                    sns_personal_id
                )
              } else {
                LoginManager.getInstance().logOut()
              }
            }
        val parameters = Bundle()
        parameters.putString(
            "fields",
            "id,name,email"
        )
        // The locale, for example en_US, asks the Graph API to localise the returned name.
        parameters.putString("locale", Locale.getDefault().toString())

        request.parameters = parameters
        request.executeAsync()
      }

    })
  }

  private fun setupKeyboardListener() {
    // Layout listener to catch keyboard open and close and to adjust the layout
    var softKeyboardShow = false
    // This listener runs on every layout pass, and softKeyboardShow is captured by the lambda so
    // padding and margins change only when the keyboard state flips; setting layoutParams requests
    // a new layout, so changing them on every pass would keep triggering this listener.
    rootLayout.viewTreeObserver.addOnGlobalLayoutListener {
      val r = Rect()
      rootLayout.getWindowVisibleDisplayFrame(r)
      val screenHeight = rootLayout.rootView.height

      // r.bottom is the position above soft key bar,
      // use that to compute the height of the soft keyboard
      val keypadHeight = screenHeight - (r.bottom - r.top)

      if (keypadHeight > 500) {
        // keyboard is opened
        if (!softKeyboardShow) {
          // While the keyboard is open the form gets 70 dp of bottom padding and the logo's bottom
          // margin shrinks to 24 dp; closing restores 0 dp padding and a 44 dp margin.
          loginWrap.setPadding(0, 0, 0, appConfig.dpToPx(this, 70))

          val layoutParams = logoView.layoutParams as RelativeLayout.LayoutParams
          layoutParams.setMargins(0, 0, 0, appConfig.dpToPx(this, 24))
          logoView.layoutParams = layoutParams

          softKeyboardShow = true
        }
      } else {
        // keyboard is closed
        if (softKeyboardShow) {
          loginWrap.setPadding(0, 0, 0, appConfig.dpToPx(this, 0))

          val layoutParams = logoView.layoutParams as RelativeLayout.LayoutParams
          layoutParams.setMargins(0, 0, 0, appConfig.dpToPx(this, 44))
          logoView.layoutParams = layoutParams

          softKeyboardShow = false
        }

      }
    }
  }

  private fun attemptLogin() {
    val email = emailInput.text.toString()
    val password = passwordInput.text.toString()

    hideKeyboard()
    // The presenter receives the raw text, including empty strings, so any validation happens
    // there; the keyboard is hidden first so the result views are not covered.
    presenter.login2(email, password)
  }

  // registers the callback for the activity result
  override fun createResultLauncher() = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()) {
      // the callback runs on the main thread, so should not do any heavy operations here
    if (it.resultCode == Activity.RESULT_OK) {
      // When a started screen returns RESULT_OK, this screen restarts itself with loginIntent,
      // copying that screen's finish flag (false when absent) so the new instance knows whether to
      // close immediately after auto-login.
      contentView.visibility = View.GONE

      loginIntent.putExtra(
          "tag_is_need_to_finish_login_view",
          it.data?.getBooleanExtra(
              "tag_is_need_to_finish_login_view",
              false
          ) ?: false
      )

      setResult(it.resultCode, loginIntent)
      startActivity(loginIntent)
      finish()

    }
  }

  private fun showAlreadyLoggedInDialog() {
    // Skipped while finishing, because a dialog shown on a closing activity has no usable window.
    if (!isFinishing) {
      val alertDialogBuilder =
          AlertDialog.Builder(this)

      alertDialogBuilder.setTitle(R.string.login_already_login_title)
      alertDialogBuilder.setMessage(R.string.login_already_login_message)
      val dialogClickListener =
          DialogInterface.OnClickListener { _, _ -> finish() }

      // Every way of closing the dialog, the OK button or a dismiss, ends the activity.
      alertDialogBuilder.setOnDismissListener { finish() }
      alertDialogBuilder.setPositiveButton(
          R.string.action_ok,
          dialogClickListener
      )

      alertDialogBuilder.show()
    }
  }

  override fun showNetworkNotView() {
    val networkType = NetworkUtil.getNetworkType(this)
    // The reload view replaces the form only when the network type equals the not-connected value;
    // a null type leaves the form visible.
    if (networkType != null &&
        networkType == appConfig.notConnectedType) {
      contentView.visibility = View.GONE
      reloadView.visibility = View.VISIBLE
    }

    reloadButton.setOnClickListener {
      val networkType = NetworkUtil.getNetworkType(this)
      if (networkType != null &&
          networkType != appConfig.notConnectedType) {
        setResult(Activity.RESULT_OK, intent)
        startActivity(intent)
        finish()
      }
    }
  }

  override fun hideProgressBar() {
    progressBar.visibility = View.GONE
  }

  /**
   * The form stays hidden until showFailToLoginView or moveToFacebookSignUp makes it visible
   * again; hideProgressBar alone does not restore it.
   */
  override fun showProgressBar() {
    progressBar.visibility = View.VISIBLE
    contentView.visibility = View.GONE
  }

  override fun moveToAgreementUI(data: List<AgreementDataDetail>) {
    // This finishes the login screen with RESULT_OK first; the agreement screen still starts
    // because finish only schedules the activity to close.
    showSuccessToLoginView()

    val intent = Intent(this, AgreementActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The list is copied into an ArrayList because the parcelable extra API only accepts that
    // type.
    intent.putParcelableArrayListExtra("data", ArrayList(data))
    startActivity(intent)
  }

  override fun showSuccessToLoginView() {
    contentView.visibility = View.GONE

    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  /**
   * Unlike signUpView's intent, this builds a fresh intent carrying the Facebook profile values
   * and whether that email is already registered.
   */
  override fun moveToFacebookSignUp(
    name: String,
    email: String,
    sns_personal_id: String,
    alreadyRegisteredFacebook: Boolean
  ) {
    contentView.visibility = View.VISIBLE

    val signupIntent = Intent(this, SignUpActivity::class.java)
    signupIntent.putExtra("email", email)
    signupIntent.putExtra("name", name)
    signupIntent.putExtra("sns_personal_id", sns_personal_id)
    signupIntent.putExtra(
        "already_registered_facebook_email",
        alreadyRegisteredFacebook
    )
    launchIntent(signupIntent)
  }

  override fun showFailToLoginView() {
    contentView.visibility = View.VISIBLE
    errorView.visibility = View.VISIBLE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_login)
    // Set before the auto-login check, so isRunning reports true even for an instance that
    // finishes straight away.
    isShowing = true
    rootLayout = findViewById(R.id.root_view)
    // Set up the login form.
    contentView = findViewById(R.id.view)
    closeButton = findViewById(R.id.close)
    logoView = findViewById(R.id.logo)
    loginWrap = findViewById(R.id.login_wrap)
    emailInput = findViewById(R.id.email)
    passwordInput = findViewById(R.id.password)
    errorView = findViewById(R.id.error)
    loginButton = findViewById(R.id.login)
    passwordResetView = findViewById(R.id.password_reset)
    signUpView = findViewById(R.id.signup)
    fbLoginButton = findViewById(R.id.login_fb)
    reloadView = findViewById(R.id.reload_view)
    reloadButton = findViewById(R.id.reload_btn)
    progressBar = findViewById(R.id.pb)

    loginIntent = Intent(this, LoginActivity::class.java)
    signUpIntent = Intent(this, SignUpActivity::class.java)
    resetPasswordIntent = Intent(this, ResetPasswordActivity::class.java)

    val intent = intent
    // A missing intent or a missing extra both count as false.
    needToFinish = intent?.getBooleanExtra("tag_is_need_to_finish_login_view", false)
        ?: false
    // An already logged-in user never sees the form: with the finish flag the screen closes with
    // RESULT_OK, otherwise the dialog explains it and closes the screen.
    if (presenter.isAutoLogin()) {
      contentView.visibility = View.GONE
      if (needToFinish) {
        // finish right away if the caller asked the login view to be finished
        setResult(Activity.RESULT_OK, intent)

        finish()
      } else {
        showAlreadyLoggedInDialog()
      }
      return
    }

    enableEdgeToEdge(window)

    // Update the image icons ------------------
    emailInput
        .setCompoundDrawablesWithIntrinsicBounds(null, null,
            AppCompatResources.getDrawable(this, R.drawable.ic_email), null)

    passwordInput
        .setCompoundDrawablesWithIntrinsicBounds(null, null,
            AppCompatResources.getDrawable(this, R.drawable.ic_password), null)

    errorView
        .setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(this, R.drawable.ic_login_error), null, null, null)

    bindListeners()
    setupFacebookLogin()
    setupKeyboardListener()
  }

  override fun onDestroy() {
    // The flag is shared by every instance, so destroying any one of them resets it to false.
    isShowing = false
    super.onDestroy()
  }

  // The Facebook login screen answers through the activity result of this activity.
  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwarding the result here is what triggers the Facebook callback registered in
    // setupFacebookLogin.
    fbCallbackManager.onActivityResult(requestCode, resultCode, data)
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, including for an auto-logged-in instance whose listeners were never
    // bound.
    appConfig.bindLoginButton(this, loginIntent, contentView, reloadView, reloadButton, null)
  }

  companion object {

    private var isShowing = false

    public fun isRunning(): Boolean {
      return isShowing
    }
  }

}

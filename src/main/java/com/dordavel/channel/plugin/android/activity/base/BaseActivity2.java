/*
 * A base activity that handles the status bar color, the close animation, a progress dialog and
 * reading intent extras. onCreate(Bundle) is final: it calls the subclass's onCreate() and
 * finishes the activity when that returns false. On success it binds plugin styling, unless init
 * fixed a color. It also subscribes to global actions so a SHUTDOWN closes the screen. onDestroy
 * releases the binder, the presenter and the subscription. Every finish overload ends in finish(),
 * which applies the exit animation chosen by outTransition.
 */
package com.dordavel.channel.plugin.android.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.contract.BasePresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.Transition;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.selector.PluginSelector;
import com.dordavel.channel.plugin.android.selector.SocketSelector;
import com.dordavel.channel.plugin.android.socket.SocketManager;
import com.dordavel.channel.plugin.android.util.ProgressHelper;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.draw.Display;

import rx.Subscription;

public abstract class BaseActivity2 extends AppCompatActivity implements BaseView {

	/**
	 * Set only by the three-argument init, which also sets backColorFixed so plugin styling can no
	 * longer override the status bar.
	 */
	private int backColor = Color.BLACK;
	private boolean backColorFixed = false;

	private BasePresenter presenter;
	private Binder pluginBinder;

	private Subscription actionSubscription;

	/**
	 * Read only when finish() runs, so a change takes effect on the next close.
	 */
	private Transition outTransition = Transition.SLIDE_FROM_RIGHT;

	private Dialog dialog;


	/**
	 * The presenter is initialised as soon as it is bound, and onDestroy releases it.
	 */
	protected  void bindPresenter(BasePresenter presenter) {
		this.presenter = presenter;
		this.presenter.init();
	}

	/** Function for initializing activity, should be called on Activity onCreate method **/
	protected void init(@LayoutRes int layoutResId) {
		setContentView(layoutResId);
	}

	/** Function for initializing activity, should be called on Activity onCreate method **/
	protected void init(@LayoutRes int layoutResId, int backColor, boolean isLightStatusBar) {
		// The layout is set first, and the color is then marked fixed before it is applied.
		// handlePluginStyle runs after onCreate() returns and sees the flag, so it skips the
		// plugin binding.
		init(layoutResId);
		this.backColor = backColor;
		this.backColorFixed = true;
		setStatusBarColor(backColor, isLightStatusBar);
	}


	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance (for example after the process was killed) is closed rather than
		// rebuilt.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		// A false result from the subclass finishes the activity with the current out transition.
		if (onCreate()) {
			handlePluginStyle();

			// SHUTDOWN actions close this screen with no animation, and onDestroy unsubscribes.
			actionSubscription = Action.observable()
					.subscribe(this::finishOnShutdown);

			return;
		}

		finish();
	}

	protected abstract boolean onCreate();

	private void handlePluginStyle() {
		if (backColorFixed) {
			return;
		}
		// The binder delivers Plugin updates to applyPluginStatusBar and is unbound in onDestroy.
		pluginBinder = PluginSelector.bindPlugin(this::applyPluginStatusBar);
	}

	private void applyPluginStatusBar(Plugin plugin) {
		if (plugin == null) {
			return;
		}
		// Checked again in the callback, so a color fixed by a later init call still wins over
		// plugin updates.
		if (backColorFixed) {
			return;
		}
		int color = Color.TRANSPARENT;
		// The bar becomes transparent. Its icons are drawn dark (light status bar mode) only when
		// the plugin's text color is exactly Color.BLACK.
		setStatusBarColor(color, plugin.getTextColor() == Color.BLACK);
	}

	private void setStatusBarColor(int color, boolean isLightStatusBar) {
		// Any exception from the window calls is swallowed, which leaves the status bar as it was.
		try {
			// set status bar color for high sdk
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().setStatusBarColor(color);

				// The current flags are read and only the light-status-bar bit is toggled, so
				// other system UI flags are kept.
				int flags = getWindow().getDecorView().getSystemUiVisibility();
				if (isLightStatusBar) {
					flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					getWindow().getDecorView().setSystemUiVisibility(flags);
				} else {
					flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					getWindow().getDecorView().setSystemUiVisibility(flags);
				}

			}
		} catch (Exception ignored) {
		}
	}

	private void finishOnShutdown(ActionType type) {
		if (type == ActionType.SHUTDOWN) {
			this.finish(Transition.NONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Nothing is done while Display reports locked.
		if (Display.isLocked()) {
			return;
		}

		// SocketManager.connect() is called only when SocketSelector.doNothing() returns true.
		if (SocketSelector.doNothing()) {
			SocketManager.connect();
		}

	}

	public Integer getInteger(String key) {
		Intent intent = getIntent();
		if (intent != null) {
			// Integer.MIN_VALUE marks a missing extra, so an extra whose real value is
			// Integer.MIN_VALUE also comes back as null.
			int value = intent.getIntExtra(key, Integer.MIN_VALUE);
			if (value != Integer.MIN_VALUE) {
				return value;
			}
		}
		return null;
	}

	public String getString(String key) {
		Intent intent = getIntent();
		if (intent != null) {
			return intent.getStringExtra(key);
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Each resource is released only if present and then nulled, so a second call does
		// nothing. super.onDestroy runs last.
		if (pluginBinder != null) {
			pluginBinder.unbind();
			pluginBinder = null;
		}

		if (presenter != null) {
			presenter.release();
			presenter = null;
		}

		if (actionSubscription != null) {
			if (!actionSubscription.isUnsubscribed()) {
				actionSubscription.unsubscribe();
			}
			actionSubscription = null;
		}

		super.onDestroy();
	}

	public void setOutTransition(Transition transition) {
		outTransition = transition;
	}

	@Override
	public void showProgress() {
		showProgress(ResUtils.getString(this, "ch.settings.changing_message"));
	}

	@Override
	public void showProgress(String message) {
		// Any dialog still showing is dismissed first, so a second call replaces the dialog
		// instead of stacking another one.
		hideProgress();
		dialog = ProgressHelper.show(this, message, false);
	}


	@Override
	public void hideProgress() {
		// progress bar dialog
		if (dialog != null) {
			// The reference is cleared only when the dialog was showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

	}

	// this function to unify finish animation
	@Override
	public void finish() {
		super.finish();
		// The pending transition is set right after super.finish so it applies to this close. The
		// entering screen always stays idle, and the exit animation follows outTransition.
		overridePendingTransition(getEnterAnimOfFinish(), getExistAnimOfFinish());
	}

	private int getEnterAnimOfFinish() {
		return R.anim.ch_plugin_idle;
	}

	private int getExistAnimOfFinish() {
		// NONE gives an idle exit, SLIDE_FROM_BOTTOM slides out to the bottom, and
		// SLIDE_FROM_RIGHT or any other value slides out to the right.
		switch (outTransition) {
			case NONE:
				return R.anim.ch_plugin_idle;
			case SLIDE_FROM_BOTTOM:
				return R.anim.ch_plugin_slide_out_bottom;
			case SLIDE_FROM_RIGHT:
			default :
				return R.anim.ch_plugin_slide_out_right;
		}
	}

	@Override
	public void finish(Transition transition) {
		// The transition is stored before finish() so the animation lookup sees it.
		outTransition = transition;
		finish();
	}

	@Override
	public void finish(int resultCode) {
		setResult(resultCode);
		finish();
	}

	@Override
	public void finish(int resultCode, Transition transition) {
		// The result is set before finishing so the caller receives it.
		setResult(resultCode);
		outTransition = transition;
		finish();
	}

}

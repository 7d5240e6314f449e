package com.dordavel.channel.plugin.android.store;

import android.app.Activity;
import android.app.Application;

import com.dordavel.channel.plugin.android.open.config.BootConfig;

public class GlobalStore {

  private static GlobalStore instance;

  public static synchronized GlobalStore get() {
    if (instance == null) {
      instance = new GlobalStore();
    }
    return instance;
  }

  /**
   * Set once when the host application starts; kept over shutdown.
   */
  public Application application;

  public final State<BootConfig> bootConfig = new State<>();
  /**
   * Session token from the boot answer, sent with every REST call and socket authentication.
   */
  public final State<String> jwt = new State<>();
  /**
   * True while a messenger screen is open.
   */
  public final State<Boolean> messengerState = new State<>(false);
  public final State<Activity> topActivity = new State<>();

  public void clear() {
    bootConfig.reset();
    jwt.reset();
  }
}

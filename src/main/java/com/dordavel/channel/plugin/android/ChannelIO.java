/*
 * Keeps the plugin's process-wide state in static fields and store singletons. initialize sets up
 * lifecycle tracking and the popup subscription once. boot records the config and runs the REST
 * boot once the application is known, and onBooted fills the stores and connects the socket. A
 * push stores its chat id in private SharedPreferences; opening it either starts ChatActivity or
 * parks the id in pendingChatId until onBooted. shutdown cancels the boot, closes the socket and
 * clears every store, so boot must run again before the messenger opens.
 */
package com.dordavel.channel.plugin.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.network.RestResponse;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.socket.SocketManager;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.PopupStore;
import com.dordavel.channel.plugin.android.store.ProfileBotStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.TypingStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;
import com.dordavel.channel.plugin.android.util.ChannelUtils;
import com.dordavel.channel.plugin.android.util.L;
import com.dordavel.channel.plugin.android.view.popup.FullScreenPopupView;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Entry point of the support-chat plugin for the host app: boot with the user's identity, open the
 * messenger, open a chat from a stored push, shut down on logout.
 */
public class ChannelIO {

  /**
   * Private preferences file that holds at most one chat id under KEY_PUSH_CHAT_ID; a newer push
   * overwrites an older one.
   */
  private static final String PUSH_PREFERENCES = "ch_plugin_push";
  private static final String KEY_PUSH_CHAT_ID = "chatId";

  /**
   * Kept so that a new boot or shutdown can cancel a boot request still in flight.
   */
  private static Subscription bootSubscription;
  private static Subscription popupSubscription;
  /**
   * At most one popup exists at a time; removePopup detaches it and clears this field before a new
   * one is added.
   */
  private static FullScreenPopupView popupView;
  /**
   * Chat to open once the running boot has finished.
   */
  private static String pendingChatId;

  /**
   * Called once with the host application (by ChannelIOProvider); a boot asked for before runs now.
   */
  static synchronized void initialize(Application application) {
    // Only the first call sets up the callbacks and the popup subscription; later calls from
    // showMessenger or hasStoredPushNotification return here.
    if (GlobalStore.get().application != null) {
      return;
    }
    GlobalStore.get().application = application;
    application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    popupSubscription = PopupStore.get().popupMessage.observable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ChannelIO::onPopupMessageChange);
    // boot may have been called before the application was known; its stored config is booted now.
    if (GlobalStore.get().bootConfig.get() != null) {
      runBoot(GlobalStore.get().bootConfig.get());
    }
  }

  /**
   * Boots the plugin: POST /app/boot with the plugin key, member id, profile and language. The
   * answer gives the session token, the user, the channel, its plugin settings, default bot,
   * profile fields and support bot; then the socket connects. A second boot replaces the first.
   */
  public static void boot(BootConfig config) {
    // A session token means an earlier boot finished, so its socket and stores are cleared first.
    if (GlobalStore.get().jwt.get() != null) {
      shutdown();
    }
    // Stored even while the application is unknown, so initialize can run it later.
    GlobalStore.get().bootConfig.set(config);
    if (GlobalStore.get().application != null) {
      runBoot(config);
    }
  }

  private static void runBoot(BootConfig config) {
    Map<String, Object> body = new HashMap<>();
    body.put("pluginKey", config.getPluginKey());
    body.put("memberId", config.getMemberId());
    body.put("profile", config.getProfile() != null ? config.getProfile().toMap() : null);
    // The language is read from settings when the request is built, not from the config.
    body.put("language", SettingsStore.get().language.get().toString());

    // Cancels an unfinished earlier boot, so only the latest answer reaches onBooted.
    if (bootSubscription != null) {
      bootSubscription.unsubscribe();
    }
    // A failure only writes a log line; jwt stays null, so showMessenger refuses and a parked push
    // chat stays parked.
    bootSubscription = RestClient.post("/app/boot", body)
        .subscribe(ChannelIO::onBooted, e -> L.e("boot failed: " + e.getMessage()));
  }

  /**
   * jwt is set first; the stores are filled next, and only then is the socket created, given the
   * channel id and connected.
   */
  private static void onBooted(RestResponse response) {
    GlobalStore.get().jwt.set(response.getSessionJwt());
    UserStore.get().user.set(response.getUser());
    ChannelStore.get().channelState.set(response.getChannel());
    PluginStore.get().pluginState.set(response.getPlugin());
    PluginStore.get().supportBotEntry.set(response.getSupportBotEntry());
    // The same bot goes into the bot list and also becomes the default bot.
    BotStore.get().bots.upsert(response.getBot());
    BotStore.get().defaultBot.set(response.getBot());
    ProfileBotStore.get().schemas.upsert(response.getProfileBotSchemas());

    SocketManager.create(GlobalStore.get().application);
    SocketManager.setChannelId(response.getChannel().getId());
    SocketManager.connect();

    // A chat parked by openStoredPushNotification opens on the current top activity; with no top
    // activity it is dropped, since pendingChatId is cleared either way.
    if (pendingChatId != null && GlobalStore.get().topActivity.get() != null) {
      ChatActivity.start(GlobalStore.get().topActivity.get(), pendingChatId);
    }
    pendingChatId = null;
  }

  /**
   * Opens the messenger's chat list. Does nothing before boot has finished.
   */
  public static void showMessenger(Activity activity) {
    // Makes sure tracking is set up even if the provider has not initialized the plugin yet.
    initialize(activity.getApplication());
    // No token means boot has not finished, has failed, or shutdown has run.
    if (GlobalStore.get().jwt.get() == null) {
      L.e("showMessenger: not booted");
      return;
    }
    activity.startActivity(new Intent(activity, LoungeActivity.class));
  }

  /**
   * Ends the session: closes the socket and every plugin screen and forgets the user's data.
   */
  public static void shutdown() {
    if (bootSubscription != null) {
      bootSubscription.unsubscribe();
      bootSubscription = null;
    }
    // Otherwise a parked push chat would open after the next boot.
    pendingChatId = null;
    SocketManager.destroy();
    Action.invoke(ActionType.SHUTDOWN);

    // Every store is cleared, but the push preferences are not, so a stored push survives
    // shutdown.
    GlobalStore.get().clear();
    UserStore.get().clear();
    ChannelStore.get().clear();
    PluginStore.get().clear();
    BotStore.get().clear();
    ManagerStore.get().clear();
    UserChatStore.get().clear();
    TypingStore.get().clear();
    ProfileBotStore.get().clear();
    PopupStore.get().clear();
  }

  /**
   * Keeps the chat of a push message of the plugin (data key "chatId" with "provider" = "ch_plugin"),
   * so that the app can open it with openStoredPushNotification when it starts from the
   * notification. Returns false for any other push.
   */
  public static boolean receivePushNotification(Context context, Map<String, String> data) {
    // Both conditions must hold, e.g. data with provider "ch_plugin" but no chatId returns false
    // and stores nothing.
    if (!"ch_plugin".equals(data.get("provider")) || data.get(KEY_PUSH_CHAT_ID) == null) {
      return false;
    }
    // apply writes in the background; a second push replaces the first chat id.
    getPushPreferences(context).edit().putString(KEY_PUSH_CHAT_ID, data.get(KEY_PUSH_CHAT_ID)).apply();
    return true;
  }

  public static boolean hasStoredPushNotification(Context context) {
    // Also initializes the plugin, since this can be the app's first call into it.
    initialize((Application) context.getApplicationContext());
    return getPushPreferences(context).getString(KEY_PUSH_CHAT_ID, null) != null;
  }

  /**
   * Opens the chat of the stored push and forgets it; before boot has finished, the chat opens
   * when it does.
   */
  public static void openStoredPushNotification(Context context) {
    SharedPreferences preferences = getPushPreferences(context);
    String chatId = preferences.getString(KEY_PUSH_CHAT_ID, null);
    if (chatId == null) {
      return;
    }
    // Removed before opening, so one push opens its chat at most once, even if boot later fails.
    preferences.edit().remove(KEY_PUSH_CHAT_ID).apply();
    if (GlobalStore.get().jwt.get() != null) {
      ChatActivity.start(context, chatId);
    } else {
      // Only the latest parked chat is kept; onBooted opens it.
      pendingChatId = chatId;
    }
  }

  private static SharedPreferences getPushPreferences(Context context) {
    return context.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
  }

  /**
   * Shows the popup of a new message over the host app's screen, and takes it away when the
   * message is reset. Plugin screens get no popup.
   */
  private static void onPopupMessageChange(Message message) {
    // The old popup is always removed first, so a null message simply clears it.
    Activity activity = GlobalStore.get().topActivity.get();
    removePopup();
    // No popup appears for a null message, when no activity is resumed, or over a plugin activity.
    if (message == null || activity == null || ChannelUtils.isChannelPluginActivity(activity)) {
      return;
    }
    // The popup covers the whole content view of the activity.
    popupView = new FullScreenPopupView(activity);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(popupView,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    popupView.show(message);
  }

  private static void removePopup() {
    if (popupView != null) {
      popupView.resetView();
      // The parent check handles a view that has already been detached.
      if (popupView.getParent() != null) {
        ((ViewGroup) popupView.getParent()).removeView(popupView);
      }
      popupView = null;
    }
  }

  /**
   * Follows the top activity (for popups and the messenger state).
   */
  private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
      // The resumed activity becomes the popup host and the target for opening a chat;
      // messengerState records whether a plugin screen is in front.
      GlobalStore.get().topActivity.set(activity);
      GlobalStore.get().messengerState.set(ChannelUtils.isChannelPluginActivity(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
      // Only a popup shown in the activity being paused is removed; comparing contexts ties the
      // popup to that activity.
      if (popupView != null && popupView.getContext() == activity) {
        removePopup();
      }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      // Cleared only while the destroyed activity is still recorded as top, so a newer resumed
      // activity is kept.
      if (GlobalStore.get().topActivity.get() == activity) {
        GlobalStore.get().topActivity.set(null);
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
  }
}

/*
 * Builds the messenger home screen from shared stores: a channel binder fills the header, a
 * combined store subscription turns user chats into list rows, the user observable rebuilds the
 * profile rows, and one REST fetch refreshes the stores. The fetch never touches views; it only
 * upserts into UserChatStore and the list follows. Subscriptions and binder live until onDestroy
 * releases them.
 */
package com.dordavel.channel.plugin.android.activity.lounge;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.activity.common.userchat.listener.OnChatClickListener;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.ChatItem;
import com.dordavel.channel.plugin.android.activity.common.userchat.model.UserChatItem;
import com.dordavel.channel.plugin.android.activity.language.LanguageSettingsActivity;
import com.dordavel.channel.plugin.android.activity.profile.EditProfileActivity;
import com.dordavel.channel.plugin.android.enumerate.Transition;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.selector.ChannelSelector;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.ProfileBotStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.L;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Home of the messenger: the channel, the user's latest chats, a button for a new chat, the user's
 * profile fields and the language setting.
 */
public class LoungeActivity extends BaseActivity2 implements OnChatClickListener {

  /**
   * Holds every store and network subscription so onDestroy can drop them with one clear().
   */
  private final CompositeSubscription subscriptions = new CompositeSubscription();
  private LoungeAdapter adapter;
  private View textEmpty;
  private ViewGroup layoutProfile;
  private Binder channelBinder;

  @Override
  @Initializer
  protected boolean onCreate() {
    init(R.layout.ch_plugin_activity_lounge);
    // Exit animation used when this screen finishes.
    setOutTransition(Transition.SLIDE_FROM_BOTTOM);

    AvatarLayout avatar = findViewById(R.id.ch_avatarLoungeChannel);
    TextView textChannelName = findViewById(R.id.ch_textLoungeChannelName);
    textEmpty = findViewById(R.id.ch_textLoungeEmpty);
    layoutProfile = findViewById(R.id.ch_layoutLoungeProfile);

    adapter = new LoungeAdapter();
    adapter.setListener(this);
    RecyclerView recyclerView = findViewById(R.id.ch_recyclerLoungeChats);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setAdapter(adapter);

    findViewById(R.id.ch_buttonLoungeClose).setOnClickListener(v -> finish());
    // Starts the chat screen with no chat id, as the new chat button.
    findViewById(R.id.ch_buttonLoungeNewChat).setOnClickListener(v -> ChatActivity.start(this, null));
    findViewById(R.id.ch_textLoungeLanguage).setOnClickListener(
        v -> startActivity(new Intent(this, LanguageSettingsActivity.class)));

    // The binder keeps the header in step with channel changes until it is unbound in onDestroy.
    channelBinder = ChannelSelector.bindChannel(channel -> {
      avatar.set(channel);
      textChannelName.setText(channel.getName());
    });

    // Any change to chats, latest messages or sessions rebuilds all rows. combineLatest waits
    // until each of the three has emitted once, so neither rows nor the empty text show before
    // then; buildChatItems reads messages and sessions straight from the store, the combined
    // values only trigger it.
    subscriptions.add(Observable.combineLatest(
        UserChatStore.get().userChats.observable(),
        UserChatStore.get().messages.observable(),
        UserChatStore.get().sessions.observable(),
        (userChats, messages, sessions) -> buildChatItems(userChats))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showChatItems));
    subscriptions.add(UserStore.get().user.observable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showProfile));

    // Called after the subscriptions exist so the fetched data reaches the list through the
    // stores.
    fetchUserChats();
    return true;
  }

  /**
   * GET /app/user-chats: the user's chats with their latest messages and sessions.
   */
  private void fetchUserChats() {
    // A failed fetch is only logged; the list keeps whatever the stores already held.
    subscriptions.add(RestClient.get("/app/user-chats").subscribe(response -> {
      UserChatStore.get().userChats.upsert(response.getUserChats());
      UserChatStore.get().messages.upsert(response.getMessages());
      UserChatStore.get().sessions.upsert(response.getSessions());
    }, e -> L.e("user chats: " + e.getMessage())));
  }

  private List<ChatItem> buildChatItems(List<UserChat> userChats) {
    List<ChatItem> items = new ArrayList<>();
    for (UserChat userChat : userChats) {
      // The latest message and the session are both looked up by the user chat id.
      Message message = UserChatStore.get().messages.get(userChat.getId());
      ProfileEntity person = null;
      if (message != null) {
        // The writer is searched among managers first, then bots; it stays null when there is no
        // message or neither store knows the person id.
        person = ManagerStore.get().managers.get(message.getPersonId());
        if (person == null) {
          person = BotStore.get().bots.get(message.getPersonId());
        }
      }
      items.add(new UserChatItem(userChat, message, UserChatStore.get().sessions.get(userChat.getId()), person));
    }
    return items;
  }

  private void showChatItems(List<ChatItem> items) {
    adapter.updateChatItems(items);
    Views.setVisibility(textEmpty, items.isEmpty());
  }

  /**
   * One row per profile field the channel asks for, with the user's value; a tap edits it.
   */
  private void showProfile(User user) {
    // The user observable fires on every change, so old rows are cleared before rebuilding to
    // avoid duplicates.
    layoutProfile.removeAllViews();
    Map<String, Object> profile = user != null ? user.getProfile() : null;
    // Rows follow the channel's schemas, not the user's profile keys; a missing user or profile
    // still lists every field, with no value.
    for (ProfileBotSchema schema : ProfileBotStore.get().schemas.getAll()) {
      Object value = profile != null ? profile.get(schema.getKey()) : null;
      // Whole doubles lose their fraction: 25.0 shows as "25", while 2.5 stays "2.5"; other values
      // use toString, and null leaves the value blank.
      String text = value instanceof Double && (Double) value == Math.floor((Double) value)
          ? String.valueOf(((Double) value).longValue()) : (value != null ? value.toString() : null);

      // Inflated with attachToRoot false so the row takes layout params from layoutProfile, then
      // added after its listener is set.
      View row = LayoutInflater.from(this).inflate(R.layout.ch_plugin_item_profile, layoutProfile, false);
      ((TextView) row.findViewById(R.id.ch_textProfileName)).setText(
          schema.getNameI18n() != null ? schema.getNameI18n().get() : schema.getKey());
      ((TextView) row.findViewById(R.id.ch_textProfileValue)).setText(text);
      // The lambda captures the key and formatted text of this build; a later user change rebuilds
      // the row with fresh values.
      row.setOnClickListener(v -> {
        Intent intent = new Intent(this, EditProfileActivity.class);
        intent.putExtra("EXTRA_PROFILE_KEY", schema.getKey());
        intent.putExtra("EXTRA_PROFILE_VALUE", text);
        startActivity(intent);
      });
      layoutProfile.addView(row);
    }
  }

  @Override
  public void onChatItemClick(ChatItem chatItem) {
    ChatActivity.start(this, chatItem.getId());
  }

  /**
   * A long press opens the chat as well.
   */
  @Override
  public void onChatItemLongClick(ChatItem chatItem) {
    ChatActivity.start(this, chatItem.getId());
  }

  @Override
  protected void onDestroy() {
    // clear() unsubscribes everything while leaving the composite reusable, and runs before super
    // so no store update reaches a destroyed screen's views.
    subscriptions.clear();
    // Guards against a destroy before the binding was made.
    if (channelBinder != null) {
      channelBinder.unbind();
    }
    super.onDestroy();
  }
}

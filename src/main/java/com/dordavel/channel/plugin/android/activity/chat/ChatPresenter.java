/*
 * Drives one chat screen. init subscribes to bus messages for this chat, to socket readiness (to
 * join the chat) and to join events, then either lays out the greeting for a new chat or loads the
 * chat and its newest page of messages. Text, answer-button and file sends all pass through
 * withChat, which creates the chat on the server first when chatId is null and queues sends made
 * while that creation is in flight. They then go through send, which posts or uploads and routes
 * the returned message through onMessageSent. Every subscription sits in one CompositeSubscription
 * so release drops them together, and fetching, creatingChat and the cursor fields stop
 * overlapping requests.
 */
package com.dordavel.channel.plugin.android.activity.chat;

import com.dordavel.channel.plugin.android.activity.chat.adapter.ChatAdapter;
import com.dordavel.channel.plugin.android.activity.chat.contract.ChatAdapterContract;
import com.dordavel.channel.plugin.android.activity.chat.contract.ChatContract;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.LogMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.ProfileBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendActionItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFileItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendTextItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SupportBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.WelcomeMessageItem;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.RxBus;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.ActionButton;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.model.source.photopicker.PhotoItem;
import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.network.RestResponse;
import com.dordavel.channel.plugin.android.socket.SocketManager;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SocketStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;
import com.dordavel.channel.plugin.android.store.UserStore;
import com.dordavel.channel.plugin.android.util.L;
import com.dordavel.channel.plugin.android.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of one chat. A chat id of null is a new chat: it shows the greeting (and the support
 * bot's opening step), and the chat is created on the server with the first message. Messages come
 * from REST pages (older ones on demand) and from the socket while the chat is joined.
 */
public class ChatPresenter implements ChatContract.Presenter {

  /**
   * Sent as the limit of every backward page request.
   */
  private static final int PAGE_SIZE = 30;

  private final ChatContract.View view;
  private ChatAdapterContract.Model adapterModel;
  /**
   * Null until the chat exists, then set by onChatCreated. The bus filter, socket joins and every
   * URL read it at call time, so they use the new id once it is set.
   */
  private String chatId;

  private final CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Running uploads keyed by request id, so cancelSendingFile can stop one. Each upload removes
   * its entry when it ends, whether it succeeds or fails.
   */
  private final Map<String, Subscription> uploads = new HashMap<>();
  /**
   * Sends made while a chat creation is in flight. LinkedHashMap keeps them in the order they were
   * made, and they are replayed or failed in that order.
   */
  private final Map<SendItem, Action0> pendingSends = new LinkedHashMap<>();
  /**
   * The server's next value from the last page. It is null before the first page, which is how
   * fetchBackwardMessages recognises the first page.
   */
  private String backwardCursor;
  /**
   * Set once a page comes back with no next; after that no more pages are requested.
   */
  private boolean backwardEnd;
  /**
   * True while a page request is in flight, so a second one is not started.
   */
  private boolean fetching;
  /**
   * True while either creating POST is in flight. It is shared by withChat and
   * onCreateSupportBotClick so only one creation runs at a time.
   */
  private boolean creatingChat;
  /**
   * A support bot button clicked on a new chat, held until the support bot chat exists and then
   * replayed through onActionClick.
   */
  private ActionButton pendingSupportBotButton;

  public ChatPresenter(ChatContract.View view, String chatId) {
    this.view = view;
    this.chatId = chatId;
  }

  @Override
  public void setAdapterModel(ChatAdapterContract.Model adapterModel) {
    this.adapterModel = adapterModel;
  }

  @Override
  public void init() {
    // The bus carries messages of all chats, and the filter reads chatId at each event. Nothing
    // passes while the chat is new, and this chat's messages pass once it is created.
    subscriptions.add(RxBus.observable(Message.class)
        .filter(message -> chatId != null && chatId.equals(message.getChatId()))
        .subscribe(this::onMessageReceived));
    // Joins again every time the socket reports READY, not only the first time.
    subscriptions.add(SocketStore.get().socketState.observable()
        .filter(status -> status == SocketStatus.READY)
        .subscribe(status -> SocketManager.joinChat(chatId)));
    // Only logs joins of this chat.
    subscriptions.add(SocketManager.observable()
        .filter(joinedChatId -> joinedChatId.equals(chatId))
        .subscribe(joinedChatId -> L.d("joined " + joinedChatId)));

    // A new chat has nothing to fetch. The greeting and the support bot's first step are local
    // items, and the fetch state is COMPLETE at once.
    if (chatId == null) {
      Plugin plugin = PluginStore.get().pluginState.get();
      if (plugin != null && plugin.getWelcomeI18n() != null) {
        adapterModel.upsertItem(new WelcomeMessageItem(Utils.getHtmlFormattedText(plugin.getWelcomeI18n().get())));
      }
      SupportBotEntry entry = PluginStore.get().supportBotEntry.get();
      if (entry != null) {
        adapterModel.upsertItem(new SupportBotMessageItem(entry));
      }
      view.onWelcomeStateChange(ChatContentType.NONE, true);
      view.onFetchStateChange(FetchState.COMPLETE);
    } else {
      // The chat record and the newest page are fetched in parallel. Both call updateChatState
      // when they return, so the state is right whichever finishes last.
      view.onWelcomeStateChange(ChatContentType.USER_CHAT, false);
      fetchChat();
      fetchBackwardMessages();
    }
  }

  /**
   * GET /app/user-chats/{id}: the chat and the user's session.
   */
  private void fetchChat() {
    // Chat and session go into the stores before updateChatState reads them back; a failure is
    // only logged.
    subscriptions.add(RestClient.get("/app/user-chats/" + chatId).subscribe(response -> {
      UserChatStore.get().userChats.upsert(response.getUserChat());
      UserChatStore.get().sessions.upsert(response.getSession());
      updateChatState();
    }, e -> L.e(e.getMessage())));
  }

  /**
   * Reports the chat's state from its latest message: a bot message that waits for an answer (a
   * profile question or action buttons) holds the input, and a closed chat takes no reply.
   */
  private void updateChatState() {
    // For example, a last bot message carrying a profile question gives isHoldOnBot true and a
    // last flag of false. A user message in an open chat gives isMine true and a last flag of
    // true.
    UserChat userChat = UserChatStore.get().userChats.get(chatId);
    Message last = UserChatStore.get().messages.get(chatId);
    boolean isMine = last != null && "user".equals(last.getPersonType());
    boolean isHoldOnBot = last != null && "bot".equals(last.getPersonType())
        && (last.getProfileBot() != null || last.getAction() != null);
    boolean closed = userChat != null && userChat.isStateClosed();
    view.onChatStateChange(userChat, last, isMine, isHoldOnBot, !closed && !isHoldOnBot);
  }

  /**
   * GET /app/user-chats/{id}/messages?limit=30[&since=cursor]: the next older page.
   */
  @Override
  public void fetchBackwardMessages() {
    // Returns at once with no chat, with a request in flight or with no older pages, so repeated
    // calls while scrolling are harmless.
    if (chatId == null || fetching || backwardEnd) {
      return;
    }
    fetching = true;
    // Captured before the request because the callback overwrites backwardCursor.
    boolean firstPage = backwardCursor == null;
    view.onFetchStateChange(FetchState.LOADING);
    // For example, chat "c1" with cursor "x" gives /app/user-chats/c1/messages?limit=30&since=x;
    // the first page has no since.
    String path = String.format("/app/user-chats/%s/messages?limit=%d", chatId, PAGE_SIZE)
        + (backwardCursor != null ? "&since=" + backwardCursor : "");
    subscriptions.add(RestClient.get(path).subscribe(response -> {
      fetching = false;
      // A null next both ends paging and leaves the cursor null.
      backwardCursor = response.getNext();
      backwardEnd = response.getNext() == null;
      if (response.getMessages() != null) {
        for (Message message : response.getMessages()) {
          addMessage(message);
          // Only the first (newest) page may update the stored latest message. A page message
          // replaces it only when its createdAt is equal or later. For example, with 200 stored,
          // page messages at 150 and 190 leave it alone.
          if (firstPage) {
            Message last = UserChatStore.get().messages.get(chatId);
            if (last == null || last.getCreatedAt() <= message.getCreatedAt()) {
              UserChatStore.get().messages.upsert(message);
            }
          }
        }
      }
      view.onFetchStateChange(FetchState.COMPLETE);
      // Scrolls and updates the state only after the newest page, so loading older pages does not
      // move the list to the bottom.
      if (firstPage) {
        view.scrollToBottom();
        updateChatState();
      }
    }, e -> {
      // Resets fetching so a later call can retry; the cursor is unchanged, so the same page is
      // requested again.
      fetching = false;
      view.onFetchStateChange(FetchState.FAILED);
    }));
  }

  /**
   * A log message becomes a log row instead of a chat row. A message with a profile bot question
   * also gets its own profile bot row. Upserts mean a message seen twice replaces its rows.
   */
  private void addMessage(Message message) {
    if (message.getLog() != null) {
      adapterModel.upsertItem(new LogMessageItem(message));
    } else {
      adapterModel.upsertItem(new ChatMessageItem(message));
    }
    if (message.getProfileBot() != null) {
      adapterModel.upsertItem(new ProfileBotMessageItem(message));
    }
  }

  /**
   * A message of this chat from the socket or from a send: it replaces its send item; a new
   * message from the channel while the list is not at the bottom shows the new message alert.
   */
  private void onMessageReceived(Message message) {
    // Read before the row is added, since adding it can change whether the list sits at the
    // bottom.
    boolean atBottom = view.isScrollOnBottom();
    // The request id matches a send item created here, so the sending row is removed and the real
    // message row takes its place.
    if (message.getRequestId() != null) {
      adapterModel.removeSendItem(message.getRequestId());
    }
    addMessage(message);
    // A message from a manager or bot while the user has scrolled up a scrollable list raises an
    // alert. The sender is looked up among managers first, then bots, by the same person id. Any
    // other case scrolls to the bottom.
    if (!"user".equals(message.getPersonType()) && !atBottom && view.isScrollable()) {
      ProfileEntity person = ManagerStore.get().managers.get(message.getPersonId());
      view.showNewMessageAlert(person != null ? person : BotStore.get().bots.get(message.getPersonId()));
    } else {
      view.scrollToBottom();
    }
    updateChatState();
  }

  /**
   * Stored as the latest message before onMessageReceived runs updateChatState, which reads it
   * back.
   */
  private void onMessageSent(Message message) {
    UserChatStore.get().messages.upsert(message);
    onMessageReceived(message);
  }

  /**
   * Runs the action once the chat exists: a new chat is first created with POST /app/user-chats.
   */
  private void withChat(Action0 action, SendItem item) {
    // The chat exists, so the send runs immediately.
    if (chatId != null) {
      action.call();
      return;
    }
    // A creation is already running; the action is queued and runs or fails with that creation.
    if (creatingChat) {
      pendingSends.put(item, action);
      return;
    }
    // The first send of a new chat starts the creation. On success its own action runs after
    // chatId is set, then the queued ones. On failure this item and all queued ones are marked
    // failed.
    creatingChat = true;
    subscriptions.add(RestClient.post("/app/user-chats", null).subscribe(response -> {
      creatingChat = false;
      onChatCreated(response);
      action.call();
      runPendingSends(true);
    }, e -> {
      creatingChat = false;
      onSendFailed(item);
      runPendingSends(false);
    }));
  }

  private void runPendingSends(boolean created) {
    // Copies and clears first, so the queue is empty before any entry runs and each entry is
    // handled exactly once.
    Map<SendItem, Action0> pending = new LinkedHashMap<>(pendingSends);
    pendingSends.clear();
    for (Map.Entry<SendItem, Action0> entry : pending.entrySet()) {
      if (created) {
        entry.getValue().call();
      } else {
        onSendFailed(entry.getKey());
      }
    }
  }

  private void onChatCreated(RestResponse response) {
    // chatId is set first so the socket join, the bus filter and later send URLs use the new id.
    chatId = response.getUserChat().getId();
    UserChatStore.get().userChats.upsert(response.getUserChat());
    UserChatStore.get().sessions.upsert(response.getSession());
    SocketManager.joinChat(chatId);
    view.onWelcomeStateChange(ChatContentType.USER_CHAT, false);
    updateChatState();
  }

  @Override
  public void sendText(String text) {
    // Whitespace-only text is ignored and the input is left as it is.
    if (text == null || text.trim().isEmpty()) {
      return;
    }
    view.setTextInput("");
    // The random request id links this sending row to the server message that comes back with the
    // same requestId.
    SendTextItem item = new SendTextItem(UUID.randomUUID().toString(), text);
    adapterModel.upsertItem(item);
    view.scrollToBottom();
    withChat(() -> send(item), item);
  }

  /**
   * POST /app/user-chats/{id}/messages with requestId, plainText and, for an answer button,
   * submit {type, key}.
   */
  private void send(SendItem item) {
    // requestId is in every body so the returned message can replace its sending row. For an
    // answer button, the button text goes as plainText and the submit map carries the type and
    // key.
    Map<String, Object> body = new HashMap<>();
    body.put("requestId", item.getRequestId());
    if (item instanceof SendTextItem) {
      body.put("plainText", ((SendTextItem) item).getText());
    } else if (item instanceof SendActionItem) {
      SendActionItem actionItem = (SendActionItem) item;
      Map<String, Object> submit = new HashMap<>();
      submit.put("type", actionItem.getActionType());
      submit.put("key", actionItem.getActionButton().getKey());
      body.put("plainText", actionItem.getActionButton().getText());
      body.put("submit", submit);
    } else if (item instanceof SendFileItem) {
      // Files go to upload, which is multipart, so no JSON post is made for them.
      upload((SendFileItem) item);
      return;
    }
    subscriptions.add(RestClient.post(String.format("/app/user-chats/%s/messages", chatId), body)
        .subscribe(response -> {
          if (item instanceof SendActionItem) {
            ((SendActionItem) item).updateMessageOnActionInput(response.getMessage());
          }
          onMessageSent(response.getMessage());
        }, e -> onSendFailed(item)));
  }

  /**
   * POST /app/user-chats/{id}/messages/file (multipart "requestId" and "file").
   */
  private void upload(SendFileItem item) {
    // The subscription is kept both in uploads, for cancelling, and in subscriptions, for release.
    PhotoItem photo = item.getPhotoItem();
    Subscription subscription = RestClient.upload(String.format("/app/user-chats/%s/messages/file", chatId),
        item.getRequestId(), photo.getUri(), photo.getName())
        .subscribe(response -> {
          uploads.remove(item.getRequestId());
          onMessageSent(response.getMessage());
        }, e -> {
          uploads.remove(item.getRequestId());
          onSendFailed(item);
        });
    uploads.put(item.getRequestId(), subscription);
    subscriptions.add(subscription);
  }

  /**
   * Setting the flag and upserting re-renders the same row, matched by type and key, as failed.
   */
  private void onSendFailed(SendItem item) {
    item.setFailed(true);
    adapterModel.upsertItem(item);
  }

  @Override
  public void resend(SendItem item) {
    // Clears the failed flag, re-renders the row as sending and repeats the first-send path,
    // including chat creation if chatId is still null.
    item.setFailed(false);
    adapterModel.upsertItem(item);
    withChat(() -> send(item), item);
  }

  @Override
  public void uploadFiles(List<PhotoItem> photoItems) {
    // Each photo gets its own request id and row. On a new chat the first photo starts the
    // creation and the others queue behind it. The list scrolls once after all of them.
    for (PhotoItem photoItem : photoItems) {
      SendFileItem item = new SendFileItem(UUID.randomUUID().toString(), photoItem);
      adapterModel.upsertItem(item);
      withChat(() -> send(item), item);
    }
    view.scrollToBottom();
  }

  @Override
  public void cancelSendingFile(SendFileItem item) {
    // Stops a running upload and drops a queued send for the item. The row is removed in every
    // case.
    Subscription subscription = uploads.remove(item.getRequestId());
    if (subscription != null) {
      subscription.unsubscribe();
    }
    pendingSends.remove(item);
    adapterModel.removeItem(item);
  }

  @Override
  public void removeFailedItem(SendItem item) {
    // Only local; no server call.
    adapterModel.removeItem(item);
  }

  /**
   * DELETE /app/user-chats/{chatId}/messages/{messageId}; the answered message is shown deleted.
   */
  @Override
  public void deleteMessage(String chatId, String messageId) {
    // Uses the chatId argument, not the field. The returned message goes through
    // onMessageReceived, so its row is replaced by the deleted version.
    subscriptions.add(RestClient.delete(String.format("/app/user-chats/%s/messages/%s", chatId, messageId))
        .subscribe(response -> onMessageReceived(response.getMessage()), e -> L.e(e.getMessage())));
  }

  /**
   * Sends the clicked answer button. A support bot button of a new chat first creates the chat
   * from the support bot.
   */
  @Override
  public void onActionClick(String type, ActionButton actionButton) {
    // A new chat started from the support bot must be created through the support bot endpoint.
    // The button is kept, and onCreateSupportBotClick replays it once the chat exists.
    if (ChatAdapter.ACTION_TYPE_SUPPORT_BOT.equals(type) && chatId == null) {
      pendingSupportBotButton = actionButton;
      onCreateSupportBotClick();
      return;
    }
    // Any other case, including support bot buttons on an existing chat, is sent as an action
    // item.
    SendActionItem item = new SendActionItem(UUID.randomUUID().toString(), type, actionButton);
    adapterModel.upsertItem(item);
    view.scrollToBottom();
    withChat(() -> send(item), item);
  }

  /**
   * PATCH /app/user-chats/{chatId}/messages/{messageId}/profile-bot with {key: value}: the answer
   * to a profile bot question; the answered message and user replace the stored ones.
   */
  @Override
  public void updateProfile(ProfileBotMessageItem item, String key, Object value) {
    // The value is kept with LOADING and FAILED so the input still shows what was entered;
    // COMPLETE clears it.
    adapterModel.setProfileBotState(item.getMessageId(), FetchState.LOADING, value);
    Map<String, Object> body = new HashMap<>();
    body.put(key, value);
    subscriptions.add(RestClient.patch(String.format("/app/user-chats/%s/messages/%s/profile-bot",
        item.getUserChatId(), item.getMessageId()), body).subscribe(response -> {
      if (response.getUser() != null) {
        UserStore.get().user.set(response.getUser());
      }
      adapterModel.setProfileBotState(item.getMessageId(), FetchState.COMPLETE, null);
      // The answered message replaces its rows, and its profile bot row now shows the next
      // unanswered question.
      onMessageReceived(response.getMessage());
    }, e -> adapterModel.setProfileBotState(item.getMessageId(), FetchState.FAILED, value)));
  }

  /**
   * POST /app/support-bots/{entryId}/user-chats: starts a chat with the support bot; a support
   * bot button clicked before is sent into it.
   */
  @Override
  public void onCreateSupportBotClick() {
    SupportBotEntry entry = PluginStore.get().supportBotEntry.get();
    // Does nothing without an entry, for an existing chat or while a creation runs. A button
    // clicked meanwhile stays in pendingSupportBotButton.
    if (entry == null || chatId != null || creatingChat) {
      return;
    }
    creatingChat = true;
    view.showProgress();
    subscriptions.add(RestClient.post(String.format("/app/support-bots/%s/user-chats", entry.getId()), null)
        .subscribe(response -> {
          creatingChat = false;
          view.hideProgress();
          onChatCreated(response);
          // The bot's opening message, if any, is shown and stored as latest before the queued
          // sends run.
          if (response.getMessage() != null) {
            onMessageSent(response.getMessage());
          }
          runPendingSends(true);
          // Cleared before the replay. chatId is now set, so onActionClick sends the button as an
          // action item instead of coming back here.
          if (pendingSupportBotButton != null) {
            ActionButton button = pendingSupportBotButton;
            pendingSupportBotButton = null;
            onActionClick(ChatAdapter.ACTION_TYPE_SUPPORT_BOT, button);
          }
        }, e -> {
          creatingChat = false;
          view.hideProgress();
          L.e(e.getMessage());
          // Queued sends are marked failed.
          runPendingSends(false);
        }));
  }

  @Override
  public void release() {
    // clear unsubscribes every request and upload and leaves the composite usable. uploads is only
    // emptied here because its subscriptions are in the composite too.
    subscriptions.clear();
    uploads.clear();
    SocketManager.leaveChat(chatId);
  }
}

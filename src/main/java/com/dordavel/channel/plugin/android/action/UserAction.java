/*
 * Sends user changes as PATCH requests through one helper, which stores the returned user in
 * UserStore and then calls the success callback; on an error, onFailed gets the exception message.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.network.RestResponse;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.UserStore;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class UserAction {

  /**
   * PATCH /app/users/me with {"profile": {key: value}}; the answered user replaces the stored one.
   * onFailed gets the server's message.
   */
  public static Subscription updateUserProfile(String key, Object value, Action0 onSucceeded, Action1<String> onFailed) {
    Map<String, Object> profile = new HashMap<>();
    // One key per call, e.g. key k with value 1 sends {"profile": {"k": 1}}.
    profile.put(key, value);
    Map<String, Object> body = new HashMap<>();
    body.put("profile", profile);
    return update(body, onSucceeded, onFailed);
  }

  /**
   * PATCH /app/users/me with {"language": code}.
   */
  public static Subscription updateLanguage(Language language, Action0 onSucceeded, Action1<String> onFailed) {
    Map<String, Object> body = new HashMap<>();
    // The language is sent in its toString() form.
    body.put("language", language.toString());
    return update(body, onSucceeded, onFailed);
  }

  private static Subscription update(Map<String, Object> body, Action0 onSucceeded, Action1<String> onFailed) {
    return RestClient.patch("/app/users/me", body)
        .map(RestResponse::getUser)
        .subscribe(user -> {
          // The store is updated before onSucceeded runs, so the callback already sees the new
          // user.
          UserStore.get().user.set(user);
          onSucceeded.call();
        }, e -> onFailed.call(e.getMessage()));
  }
}

/*
 * A lazily created singleton, guarded by the class lock, that holds the host typing entries keyed
 * by Typing id; clear() empties them.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.etc.Typing;

public class TypingStore {

  private static TypingStore instance;

  public static synchronized TypingStore get() {
    if (instance == null) {
      instance = new TypingStore();
    }
    return instance;
  }

  public final EntitiesState<Typing> hostTypingState = new EntitiesState<>(Typing::getId);

  public void clear() {
    hostTypingState.clear();
  }
}

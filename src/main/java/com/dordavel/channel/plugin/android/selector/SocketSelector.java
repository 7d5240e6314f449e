package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.store.SocketStore;

public class SocketSelector {

  /**
   * True while the socket is neither connecting nor ready, that is when nothing is under way and a
   * connect has to be asked for.
   */
  public static boolean doNothing() {
    SocketStatus status = SocketStore.get().socketState.get();
    return status == SocketStatus.DISCONNECTED || status == SocketStatus.ERROR;
  }
}

/*
 * Process-wide holder of the socket status, made on first get(). It starts DISCONNECTED, so
 * SocketSelector.doNothing is true before any connect.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.enumerate.SocketStatus;

public class SocketStore {

  private static SocketStore instance;

  public static synchronized SocketStore get() {
    if (instance == null) {
      instance = new SocketStore();
    }
    return instance;
  }

  public final State<SocketStatus> socketState = new State<>(SocketStatus.DISCONNECTED);
}

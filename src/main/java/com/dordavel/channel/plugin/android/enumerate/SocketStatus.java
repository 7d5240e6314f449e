/*
 * States of the socket connection: disconnected, connecting, ready, or in error.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum SocketStatus {
  DISCONNECTED, CONNECTING, READY, ERROR
}

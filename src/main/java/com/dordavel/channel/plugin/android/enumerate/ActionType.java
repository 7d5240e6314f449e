/*
 * Event kinds published on Action to all its subscribers.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Plugin-wide events sent through Action.
 */
public enum ActionType {
  SHUTDOWN, SOCKET_DISCONNECTED
}

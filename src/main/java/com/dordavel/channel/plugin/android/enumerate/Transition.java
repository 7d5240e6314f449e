/*
 * Values a screen is given to set its exit animation or finish with.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Exit animation of a plugin screen.
 */
public enum Transition {
  NONE, SLIDE_FROM_RIGHT, SLIDE_FROM_BOTTOM
}

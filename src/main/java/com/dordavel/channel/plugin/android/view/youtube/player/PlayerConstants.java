/*
 * Holds the player state enum and the mapping from the integer codes that the embedded page passes
 * into onStateChange.
 */
package com.dordavel.channel.plugin.android.view.youtube.player;

public class PlayerConstants {

  /**
   * States of the embedded player, as the iframe API reports them.
   */
  public enum PlayerState {
    /**
     * UNKNOWN has no code of its own; only the default branch of fromCode returns it.
     */
    UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED;

    /**
     * From the iframe API code: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued.
     */
    public static PlayerState fromCode(int code) {
      // Any code not listed, for example 4, maps to UNKNOWN instead of throwing, so code that
      // switches on the result should handle UNKNOWN.
      switch (code) {
        case -1:
          return UNSTARTED;
        case 0:
          return ENDED;
        case 1:
          return PLAYING;
        case 2:
          return PAUSED;
        case 3:
          return BUFFERING;
        case 5:
          return VIDEO_CUED;
        default:
          return UNKNOWN;
      }
    }
  }
}

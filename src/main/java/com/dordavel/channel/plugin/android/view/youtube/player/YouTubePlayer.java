/*
 * The commands a player accepts: load a video at a start offset in seconds, pause and mute.
 */
package com.dordavel.channel.plugin.android.view.youtube.player;

public interface YouTubePlayer {
  void loadVideo(String videoId, float startSeconds);

  void pause();

  void mute();
}

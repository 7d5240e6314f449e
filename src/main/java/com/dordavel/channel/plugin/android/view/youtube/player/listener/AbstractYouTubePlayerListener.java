/*
 * No-op base for player listeners, so a subclass overrides only the events it needs and still
 * meets the whole listener interface.
 */
package com.dordavel.channel.plugin.android.view.youtube.player.listener;

import com.dordavel.channel.plugin.android.view.youtube.player.PlayerConstants;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;

/**
 * Listener that ignores every event; subclasses override the ones they need.
 */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

  @Override
  public void onReady(YouTubePlayer youTubePlayer) {
  }

  @Override
  public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
  }

  /**
   * While a video plays, CHYouTubePlayerView calls this about every 100 ms on the main thread, so
   * heavy work here runs that often.
   */
  @Override
  public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
  }

  @Override
  public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
  }
}

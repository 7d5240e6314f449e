/*
 * Events a player reports to its observers (readiness, state changes, playback position and
 * duration), each passed with the player that raised it.
 */
package com.dordavel.channel.plugin.android.view.youtube.player.listener;

import com.dordavel.channel.plugin.android.view.youtube.player.PlayerConstants;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;

public interface YouTubePlayerListener {
  void onReady(YouTubePlayer youTubePlayer);

  void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state);

  void onCurrentSecond(YouTubePlayer youTubePlayer, float second);

  void onVideoDuration(YouTubePlayer youTubePlayer, float duration);
}

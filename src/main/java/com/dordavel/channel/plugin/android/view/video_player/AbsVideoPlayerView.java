/*
 * Holds per-player state that links subclasses to VideoStore. setId() subscribes once to the
 * shared playing id, and changeVideoState(true) publishes this player's id, so every other
 * subscribed player that is playing receives onVideoPaused(). Positions are read and written in
 * the store under the same id, and clear() ends the subscription.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.store.VideoStore;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the popup video players. Each player has a text id (set by the subclass) under which its
 * position is kept, so a reopened video resumes; when another player starts, this one is paused
 * through onVideoPaused().
 */
public abstract class AbsVideoPlayerView extends FrameLayout {

  private String videoId;
  private boolean playing;
  private boolean volumeOn;
  private Subscription playingSubscription;

  public AbsVideoPlayerView(Context context) {
    super(context);
  }

  public AbsVideoPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AbsVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setId(String videoId) {
    this.videoId = videoId;
    // The subscription is made only once, so a later setId() keeps it, and it then compares
    // against the new videoId.
    if (playingSubscription == null) {
      // State emits the current playing id on subscribe, and observeOn delivers on the main
      // thread, so onVideoPaused() runs where views can be changed.
      playingSubscription = VideoStore.get().playingId.observable()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::onPlayingVideoChange);
    }
  }

  private void onPlayingVideoChange(String playingId) {
    // A player pauses only itself, only while playing, and never for its own id: player "a" pauses
    // when it sees "b", but seeing "a" does nothing.
    if (playing && playingId != null && !playingId.equals(videoId)) {
      onVideoPaused();
    }
  }

  /**
   * Pauses the video, because another one started.
   */
  abstract void onVideoPaused();

  /**
   * The last stored position of this video in seconds (0 when never played).
   */
  protected long getLatestSeconds() {
    // Before setId() there is no key, so the video starts at 0.
    return videoId != null ? VideoStore.get().getPosition(videoId) : 0L;
  }

  protected void changeVideoPosition(long seconds) {
    if (videoId != null) {
      VideoStore.get().setPosition(videoId, seconds);
    }
  }

  protected void changeVideoState(boolean playing) {
    this.playing = playing;
    if (playing) {
      // Publishing this id pauses every other playing player. Stopping publishes nothing, so
      // playingId keeps the last started id.
      VideoStore.get().playingId.set(videoId);
    }
  }

  protected void changeVideoVolumeState(boolean volumeOn) {
    this.volumeOn = volumeOn;
    setContentDescription(volumeOn ? "volume on" : "volume off");
  }

  /**
   * Stops following the other players; the subclass releases its player.
   */
  public void clear() {
    if (playingSubscription != null) {
      // Dropping the reference lets a later setId() subscribe again.
      playingSubscription.unsubscribe();
      playingSubscription = null;
    }
    playing = false;
  }
}

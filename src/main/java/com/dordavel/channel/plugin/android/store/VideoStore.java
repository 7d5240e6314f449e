/*
 * A lazily created singleton. positions is guarded by the instance lock through the two
 * synchronized methods, while playingId is a State that notifies its own observers.
 */
package com.dordavel.channel.plugin.android.store;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the videos shown in popups: the last position of each video (by player id) and the id
 * of the one playing, so that starting a video pauses the others.
 */
public class VideoStore {

  private static VideoStore instance;

  public static synchronized VideoStore get() {
    if (instance == null) {
      instance = new VideoStore();
    }
    return instance;
  }

  private final Map<String, Long> positions = new HashMap<>();

  public final State<String> playingId = new State<>();

  public synchronized long getPosition(String id) {
    Long seconds = positions.get(id);
    // A video that was never stored reads 0, so it starts from the beginning.
    return seconds != null ? seconds : 0L;
  }

  public synchronized void setPosition(String id, long seconds) {
    positions.put(id, seconds);
  }
}

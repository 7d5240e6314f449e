/*
 * Stand-in for the IVS Player (com.amazonaws:ivs-player; its core is native code that can't load
 * under Robolectric). It keeps the loaded address and the play state, and tells its listeners of
 * each state change; it decodes nothing. A test may hand its listeners a cue, as the stream's
 * timed metadata does.
 */
package com.amazonaws.ivs.player;

import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Player {

    public enum State { BUFFERING, PLAYING, READY, IDLE, ENDED }

    public abstract static class Listener {
        public void onAnalyticsEvent(String key, String value) {}
        public abstract void onCue(Cue cue);
        public abstract void onDurationChanged(long duration);
        public abstract void onStateChanged(State state);
        public abstract void onError(PlayerException exception);
        public abstract void onRebuffering();
        public abstract void onSeekCompleted(long position);
        public abstract void onVideoSizeChanged(int width, int height);
        public abstract void onQualityChanged(Quality quality);
        public void onMetadata(String mediaType, ByteBuffer data) {}
        public void onNetworkUnavailable() {}
    }

    private final List<Listener> listeners = new ArrayList<>();
    private State state = State.IDLE;
    private Uri uri;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void load(Uri uri) {
        this.uri = uri;
        // Listeners hear READY before load returns and nothing is fetched; the library loads the
        // stream asynchronously.
        setState(State.READY);
    }

    public void play() {
        if (uri != null) setState(State.PLAYING);
    }

    public void pause() {
        if (state == State.PLAYING) setState(State.READY);
    }

    public void release() {
        listeners.clear();
        uri = null;
        state = State.IDLE;
    }

    public State getState() {
        return state;
    }

    /** The address last loaded, null before load. */
    public Uri getMediaUri() {
        return uri;
    }

    /** Tells the listeners of a cue of the stream's timed metadata, as the player does; only a test calls it. */
    public void deliverCue(Cue cue) {
        for (Listener listener : new ArrayList<>(listeners)) listener.onCue(cue);
    }

    private void setState(State state) {
        this.state = state;
        for (Listener listener : new ArrayList<>(listeners)) listener.onStateChanged(state);
    }
}

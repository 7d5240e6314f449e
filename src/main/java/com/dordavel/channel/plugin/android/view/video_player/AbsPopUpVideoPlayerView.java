/*
 * Base class for popup video players backed by ExoPlayer. Each constructor inflates the subclass
 * layout and finds the PlayerView. setUrl then builds a player that streams the file's URL with a
 * session header, muted, from the last saved second. A player listener runs a one-second ticker
 * while playback is requested, pushing whole seconds to the base class and a percent value to the
 * progress bar. When playback is paused it stops the ticker and hides the bar. clear releases both
 * the ticker and the player.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.google.android.exoplayer2.ui.PlayerView;
import rx.schedulers.Schedulers;

import com.annimon.stream.Optional;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public abstract class AbsPopUpVideoPlayerView extends AbsVideoPlayerView {

    /**
     * Null until setUrl runs and again after clear; every use checks for null.
     */
    protected SimpleExoPlayer exoPlayer;

    private ProgressBar progressBar;

    protected PlayerView playerAttachment;

    private Context context;

    /**
     * The progress ticker; it is null or unsubscribed whenever it is not running.
     */
    @Nullable
    private Subscription videoProgressSubscription;

    /**
     * Every constructor runs init, which calls the abstract getLayoutId before subclass fields are
     * initialised, so overrides must return a constant.
     */
    public AbsPopUpVideoPlayerView(Context context) {
        super(context);

        init(context);
    }

    private void bindVideoProgress() {
        // The guard keeps a single ticker alive. Re-binding first hides the bar, which the next
        // tick shows again once the duration is known.
        if (videoProgressSubscription == null || videoProgressSubscription.isUnsubscribed()) {
            unbindVideoProgress();
            // Ticks are produced on the computation scheduler but handled on the main thread
            // because they touch views. Ticks the main thread cannot keep up with are dropped.
            videoProgressSubscription = Observable.interval(1000L,
                            TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onProgressTick);
        }
    }

    private void onProgressTick(final Long tick) {
        // The player can be released between ticks; a null player skips that tick.
        Optional.ofNullable(exoPlayer)
                .map(SimpleExoPlayer::getCurrentPosition)
                .ifPresent(this::updateProgress);
    }

    private void updateProgress(Long currentPosition) {
        // Milliseconds become whole seconds by integer division, e.g. 65432 ms becomes 65.
        changeVideoPosition(currentPosition / TimeUnit.SECONDS.toMillis(1));
        onDurationChange(currentPosition);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        playerAttachment = findViewById(R.id.ch_playerAttachment);
    }

    private void onDurationChange(final long progress) {
        final Long timeDuration = exoPlayer != null ? exoPlayer.getDuration() : null;

        // A non-positive duration, such as one not yet known, or a missing bar leaves the bar
        // unchanged.
        if (progressBar != null && progress >= 0
                && timeDuration != null && timeDuration > 0) {
            progressBar.setVisibility(VISIBLE);

            // Example: 30000 ms of 120000 ms gives 30000*100/120000 = 25. The multiplication stays
            // in long, and a position past the duration is clamped to 100.
            if (progress <= timeDuration) {
                progressBar.setProgress(
                        Math.max(0, (int)(progress*100 / timeDuration)));
            } else {
                progressBar.setProgress(100);
            }
        }
    }

    private void unbindVideoProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }

        // The field is not nulled here; bindVideoProgress treats an unsubscribed ticker as absent.
        dispose(videoProgressSubscription);
    }

    @Override
    public void clear() {
        super.clear();

        dispose(videoProgressSubscription);
        videoProgressSubscription = null;

        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Accepts null or already-unsubscribed subscriptions without effect.
     */
    protected void dispose(@Nullable final Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    void onVideoPaused() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // Clicks go to the PlayerView inside this container, not to the container itself.
        playerAttachment.setOnClickListener(onClickListener);
    }

    public AbsPopUpVideoPlayerView setUrl(final String popupId, final File file) {
        setId(String.format("%s:%s", popupId, file.getId()));

        // The bar is looked up here, so before setUrl onDurationChange skips it.
        this.progressBar = findViewById(R.id.ch_popupPlayerProgress);

        final com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory bandwidthMeter = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        // The adaptive selection factory, named bandwidthMeter here, drives track choice for the
        // player.
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, bandwidthMeter);

        exoPlayer = new SimpleExoPlayer.Builder(context,
                new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).build();
        exoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state change reports the play intent and starts or stops the ticker to
                // match.
                changeVideoState(playWhenReady);

                if (playWhenReady) {
                    bindVideoProgress();
                } else {
                    unbindVideoProgress();
                }

                // playback ended: rewind and stop
                if (playbackState == 4) {
                    // Setting playWhenReady to false triggers another state change, whose callback
                    // then stops the ticker and hides the bar.
                    if (exoPlayer != null) {
                        exoPlayer.seekTo(0L);
                        exoPlayer.setPlayWhenReady(false);
                    }
                }
            }
        });

        playerAttachment.setPlayer(exoPlayer);
        playerAttachment.setResizeMode(4);

        final HttpDataSource.Factory dataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ChannelTalkSDK"));
        // The session value is read once; this player keeps it for its lifetime.
        dataSourceFactory.getDefaultRequestProperties().set("x-session", GlobalStore.get().jwt.get());

        final ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        final ProgressiveMediaSource mediaSource = sourceFactory.createMediaSource(Uri.parse(file.getUrl()));
        // The order is prepare, play, seek to the last saved second converted to milliseconds,
        // then mute. Subclasses may change the volume afterwards.
        exoPlayer.prepare(mediaSource);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.seekTo(getLatestSeconds() * TimeUnit.SECONDS.toMillis(1));

        if (exoPlayer != null) {
            exoPlayer.setVolume(0.0F);
        }

        return this;
    }

    /**
     * Layout ID to be inflated.
     */
    protected abstract int getLayoutId();

    public AbsPopUpVideoPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AbsPopUpVideoPlayerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }
}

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
import com.dordavel.com.google.android.exoplayer2.ui.PlayerView;
import com.dordavel.rx.schedulers.Schedulers;

import h.f.a.a.a.e;
import h.f.a.c.a.a.a0;
import h.f.a.c.a.a.i0;
import h.f.a.c.a.a.i_2;
import h.f.a.c.a.a.r0.o_2;
import h.f.a.c.a.a.t0.c;
import h.f.a.c.a.a.u0.m_2;
import h.f.a.c.a.a.u0.p_2;
import h.f.a.c.a.a.v0.g0;
import h.f.g.d;
import h.f.g.k_2;
import h.f.g.l.b.a_2;

import java.util.concurrent.TimeUnit;

/**
 * Base for popup players backed by an ExoPlayer instance; a subclass supplies the layout, which
 * must contain ch_playerAttachment and ch_popupPlayerProgress.
 */
public abstract class AbsPopUpVideoPlayerView extends AbsVideoPlayerView {

    protected i0 exoPlayer;

    private ProgressBar progressBar;

    protected PlayerView playerAttachment;

    private Context context;

    @Nullable
    private k_2 videoProgressSubscription;

    public AbsPopUpVideoPlayerView(Context context) {
        super(context);

        init(context);
    }

    private void bindVideoProgress() {
        // A new one-second ticker is started only when none is live, so repeated play-state
        // callbacks do not stack timers.
        if (videoProgressSubscription == null || videoProgressSubscription.isUnsubscribed()) {
            unbindVideoProgress();
            videoProgressSubscription = d.p(1000L,
                            TimeUnit.MILLISECONDS)
                    .A()
                    .G(Schedulers.computation())
                    .w(a_2.b())
                    .F(this::onProgressTick);
        }
    }

    /**
     * Reads the current position only when the player still exists, since clear may have nulled it
     * between ticks.
     */
    private void onProgressTick(final Long tick) {
        e.i(exoPlayer)
                .g(i0::C)
                .d(this::updateProgress);
    }

    private void updateProgress(Long currentPosition) {
        // Position arrives in milliseconds and is reported in whole seconds, so 4500 ms becomes 4.
        changeVideoPosition(currentPosition / TimeUnit.SECONDS.toMillis(1));
        onDurationChange(currentPosition);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        playerAttachment = findViewById(R.id.ch_playerAttachment);
    }

    /**
     * Percent of duration, capped at 100. For example, 30000 ms of 120000 ms gives 25. A
     * non-positive duration, meaning unknown, leaves the bar untouched.
     */
    private void onDurationChange(final long progress) {
        final Long timeDuration = exoPlayer != null ? exoPlayer.getDuration() : null;

        if (progressBar != null && progress >= 0
                && timeDuration != null && timeDuration > 0) {
            progressBar.setVisibility(VISIBLE);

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

        dispose(videoProgressSubscription);
    }

    @Override
    public void clear() {
        super.clear();

        // The field is nulled so bindVideoProgress starts fresh on reuse.
        dispose(videoProgressSubscription);
        videoProgressSubscription = null;

        if (exoPlayer != null) {
            // The player is released and dropped so later callbacks and ticks see null.
            exoPlayer.o0();
            exoPlayer = null;
        }
    }

    protected void dispose(@Nullable final k_2 subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    void onVideoPaused() {
        if (exoPlayer != null) {
            exoPlayer.n(false);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        playerAttachment.setOnClickListener(onClickListener);
    }

    /**
     * The view id combines the popup and file ids, which keeps positions separate per popup media.
     * A new player is built on each call.
     */
    public AbsPopUpVideoPlayerView setUrl(final String popupId, final File file) {
        setId(String.format("%s:%s", popupId, file.getId()));

        this.progressBar = findViewById(R.id.ch_popupPlayerProgress);

        final h.f.a.c.a.a.t0.a_2.a_3 bandwidthMeter = new h.f.a.c.a.a.t0.a_2.a_3();
        final c trackSelector = new c(bandwidthMeter);

        exoPlayer = h.f.a.c.a.a.k_2.b(context,
                new i_2(context), trackSelector);
        exoPlayer.J(new a0.a_2() {

            @Override
            public void p(boolean playWhenReady, int playbackState) {
                changeVideoState(playWhenReady);

                if (playWhenReady) {
                    bindVideoProgress();
                } else {
                    unbindVideoProgress();
                }

                // playback ended: rewind and stop
                if (playbackState == 4) {
                    if (exoPlayer != null) {
                        exoPlayer.Q(0L);
                        exoPlayer.n(false);
                    }
                }
            }
        });

        playerAttachment.setPlayer(exoPlayer);
        playerAttachment.setResizeMode(4);

        final p_2.a_2 dataSourceFactory =
                new m_2(g0.G(context, "ChannelTalkSDK"));
        // The session token is sent as a header so authenticated media URLs load.
        dataSourceFactory.d().b("x-session", GlobalStore.get().jwt.get());

        final o_2.b sourceFactory = new o_2.b(dataSourceFactory);
        final o_2 mediaSource = sourceFactory.a(Uri.parse(file.getUrl()));
        exoPlayer.m0(mediaSource);
        exoPlayer.n(true);
        // Resumes from the last stored second, converted to milliseconds.
        exoPlayer.Q(getLatestSeconds() * TimeUnit.SECONDS.toMillis(1));

        if (exoPlayer != null) {
            // Popup video always starts muted.
            exoPlayer.t0(0.0F);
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

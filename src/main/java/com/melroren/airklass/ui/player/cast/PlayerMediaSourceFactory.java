package com.melroren.airklass.ui.player.cast;

import android.net.Uri;

import h.c.a.b.p1.i0;
import h.c.a.b.p1.j0;
import h.c.a.b.p1.q_2;

/**
 * Media source factory bound to a player and cache key, so every source built shares that cache
 * key.
 */
public final class PlayerMediaSourceFactory implements i0.b {

    public final CastPlayerController player;
    public final String cacheKey;

    public PlayerMediaSourceFactory(CastPlayerController player, String cacheKey) {
        this.player = player;
        this.cacheKey = cacheKey;
    }

    @Override
    public final q_2 a(q_2 httpMediaSourceFactory) {
        // The incoming factory is passed to the player together with the cache key.
        return CastPlayerController.createMediaSource(player, cacheKey, httpMediaSourceFactory);
    }

    @Override
    public Uri b(Uri uri) {
        // Uri handling is delegated to j0.a.
        return j0.a(this, uri);
    }

}

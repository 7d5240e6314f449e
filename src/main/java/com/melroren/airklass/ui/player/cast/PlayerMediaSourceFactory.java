/*
 * Resolver for ExoPlayer's ResolvingDataSource. Each DataSpec about to be opened is passed, with
 * the stored controller and cache key, to CastPlayerController.createMediaSource, and the DataSpec
 * it returns is opened instead. Reported URIs go through the interface default, which returns them
 * unchanged.
 */
package com.melroren.airklass.ui.player.cast;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;

public final class PlayerMediaSourceFactory implements ResolvingDataSource.Resolver {

    public final CastPlayerController player;
    public final String cacheKey;

    public PlayerMediaSourceFactory(CastPlayerController player, String cacheKey) {
        this.player = player;
        this.cacheKey = cacheKey;
    }

    @Override
    public final DataSpec resolveDataSpec(DataSpec httpMediaSourceFactory) {
        return CastPlayerController.createMediaSource(player, cacheKey, httpMediaSourceFactory);
    }

    @Override
    public Uri resolveReportedUri(Uri uri) {
        // Uri handling is delegated to the interface default.
        return ResolvingDataSource.Resolver.super.resolveReportedUri(uri);
    }

}

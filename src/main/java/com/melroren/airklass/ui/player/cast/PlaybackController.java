package com.melroren.airklass.ui.player.cast;

import android.net.Uri;

/**
 * What the playback presenter reports back to the player surface.
 */
public interface PlaybackController {

    void setIsDownloadedValue(boolean isDownloaded);

    void showNetworkNotView();

    void hideNetworkNotView();

    void showUnableToPlayChromeCastUI();

    void prepareChromeCastPlayer(String videoSignedUrl);

    void prepareVideoPlayer(Uri uri);

    void showPlayerProgressbar();

    void hidePlayerProgressbar();

    void refreshKlassUI();
}

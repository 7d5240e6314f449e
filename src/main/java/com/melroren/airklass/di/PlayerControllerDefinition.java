/*
 * Koin definition that assembles a VideoPlayerPresenterImpl, returned as PlaybackView. It first
 * builds a new VideoRemoteDataSource inline from four scope lookups and the caller's
 * DownloadTracker. It then hands that data source, the caller's PlaybackController and the
 * AutoPlaySettings from the scope to the presenter. The data source is constructed here rather
 * than resolved, so every presenter gets its own one.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.video.download.api.VideoRemoteDataSource;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.player.cast.PlaybackController;
import com.melroren.airklass.ui.player.cast.PlaybackView;
import com.melroren.airklass.ui.player.cast.VideoPlayerPresenterImpl;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

final class PlayerControllerDefinition extends Lambda<PlaybackView> implements Function2<Scope, ParametersHolder, PlaybackView> {
    public static final PlayerControllerDefinition INSTANCE = new PlayerControllerDefinition();

    PlayerControllerDefinition() {
        super(2);
    }

    /**
     * The caller must pass the PlaybackController at index 0 and the DownloadTracker at index 1.
     * Arguments are evaluated left to right: index 0 is read first, then the data source is built
     * (which reads index 1 last among its arguments), and AutoPlaySettings is resolved at the end.
     */
    @Override
    public final PlaybackView invoke(Scope scope, ParametersHolder $dstr$cv$downloadTracker) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv$downloadTracker, "$dstr$cv$downloadTracker");
        return new VideoPlayerPresenterImpl((PlaybackController) $dstr$cv$downloadTracker.elementAt(0, Reflection.getOrCreateKotlinClass(PlaybackController.class)), new VideoRemoteDataSource((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), QualifierKt.named("user_info"), null), (DownloadTracker) $dstr$cv$downloadTracker.elementAt(1, Reflection.getOrCreateKotlinClass(DownloadTracker.class))), (AutoPlaySettings) scope.get(Reflection.getOrCreateKotlinClass(AutoPlaySettings.class), null, null));
    }
}

/*
 * Koin definition that assembles a PlayerPresenter for a PlayerScreen. Like
 * PlayerControllerDefinition, it builds a fresh VideoRemoteDataSource from Context,
 * AirKlassHelper, NetworkUtil, the SharedPreferences named user_info and the caller's
 * DownloadTracker. It also resolves KlassDetailApi, TokenService and AutoPlaySettings from the
 * scope. Only the data source is constructed here; the other collaborators are whatever the scope
 * holds for their types.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.klass.detail.remote.KlassDetailApi;
import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.video.download.api.VideoRemoteDataSource;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.player.PlayerScreen;
import com.melroren.airklass.ui.player.PlayerPresenter;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

final class PlayerServiceDefinition extends Lambda<PlayerPresenter> implements Function2<Scope, ParametersHolder, PlayerPresenter> {
    public static final PlayerServiceDefinition INSTANCE = new PlayerServiceDefinition();

    PlayerServiceDefinition() {
        super(2);
    }

    /**
     * Parameter index 0 must be the PlayerScreen and index 1 the DownloadTracker, and the tracker
     * is used only by the data source. The constructor arguments run in the order screen, data
     * source, KlassDetailApi, TokenService, AutoPlaySettings, so any change to the PlayerPresenter
     * constructor must be mirrored in this call.
     */
    @Override
    public final PlayerPresenter invoke(Scope scope, ParametersHolder $dstr$cv$downloadTracker) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv$downloadTracker, "$dstr$cv$downloadTracker");
        return new PlayerPresenter((PlayerScreen) $dstr$cv$downloadTracker.elementAt(0, Reflection.getOrCreateKotlinClass(PlayerScreen.class)), new VideoRemoteDataSource((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), QualifierKt.named("user_info"), null), (DownloadTracker) $dstr$cv$downloadTracker.elementAt(1, Reflection.getOrCreateKotlinClass(DownloadTracker.class))), (KlassDetailApi) scope.get(Reflection.getOrCreateKotlinClass(KlassDetailApi.class), null, null), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (AutoPlaySettings) scope.get(Reflection.getOrCreateKotlinClass(AutoPlaySettings.class), null, null));
    }
}

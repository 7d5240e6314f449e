package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.data.common.profile.repository.ProfileRepository;
import com.melroren.airklass.data.history.repository.HistoryRepository;
import com.melroren.airklass.data.klass.player.repository.PlayerRepository;
import com.melroren.airklass.data.klass.progress.repository.ProgressRepository;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.player.PlayerScreen;
import com.melroren.airklass.ui.player.PlayerPresenter;
import com.melroren.airklass.ui.player.KlassPlayerView;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

/**
 * Koin factory that returns PlayerPresenter under the KlassPlayerView type, so callers must ask
 * for KlassPlayerView and not for PlayerPresenter.
 */
final class PlayerServiceDefinition extends Lambda<KlassPlayerView> implements Function2<Scope, ParametersHolder, KlassPlayerView> {
    public static final PlayerServiceDefinition INSTANCE = new PlayerServiceDefinition();

    PlayerServiceDefinition() {
        super(2);
    }

    /**
     * Two parameters are required in order: slot 0 the PlayerScreen and slot 1 the
     * DownloadTracker. Changing their order at the call site makes the cast fail.
     */
    @Override
    public final KlassPlayerView invoke(Scope scope, ParametersHolder $dstr$cv$downloadTracker) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv$downloadTracker, "$dstr$cv$downloadTracker");
        // Each presenter gets its own new PlayerRepository with the slot 1 tracker and the
        // "user_info" preferences. The progress, profile and history repositories come from the
        // scope.
        return new PlayerPresenter((PlayerScreen) $dstr$cv$downloadTracker.elementAt(0, Reflection.getOrCreateKotlinClass(PlayerScreen.class)), new PlayerRepository((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), QualifierKt.named("user_info"), null), (DownloadTracker) $dstr$cv$downloadTracker.elementAt(1, Reflection.getOrCreateKotlinClass(DownloadTracker.class))), (ProgressRepository) scope.get(Reflection.getOrCreateKotlinClass(ProgressRepository.class), null, null), (ProfileRepository) scope.get(Reflection.getOrCreateKotlinClass(ProfileRepository.class), null, null), (HistoryRepository) scope.get(Reflection.getOrCreateKotlinClass(HistoryRepository.class), null, null));
    }
}

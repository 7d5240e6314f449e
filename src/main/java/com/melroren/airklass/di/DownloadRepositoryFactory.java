/*
 * Builds a VideoRemoteDataSource, exposed as VideoDownloadRepository, from four scope dependencies
 * plus a DownloadTracker that the caller passes as its only parameter.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.video.download.api.VideoDownloadRepository;
import com.melroren.airklass.video.download.api.VideoRemoteDataSource;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DownloadRepositoryFactory extends Lambda<VideoDownloadRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, VideoDownloadRepository> {
    /**
     * Shared stateless instance; each invoke constructs a new data source.
     */
    public static final DownloadRepositoryFactory INSTANCE = new DownloadRepositoryFactory();

    DownloadRepositoryFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final VideoDownloadRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Throws with this label as the message if the parameters holder is null.
        Intrinsics.checkNotNullParameter(params, "$dstr$downloadTracker");
        // Arguments are resolved left to right; SharedPreferences is the instance registered under
        // the name user_info, not an unqualified one, and the DownloadTracker must be at slot 0 of
        // the caller's parameters. KlassViewModelFactory builds the same data source but reads the
        // tracker from slot 1.
        return new VideoRemoteDataSource((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null), (DownloadTracker) params.elementAt(0, Reflection.getOrCreateKotlinClass(DownloadTracker.class)));
    }
}

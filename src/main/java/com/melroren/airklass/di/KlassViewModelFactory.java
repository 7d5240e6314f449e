/*
 * Builds a CurriculumVideoPresenter, returned as VideoDetailView, whose data source is a new
 * VideoRemoteDataSource created inline rather than resolved from the scope. The caller's
 * parameters feed both objects: the DownloadStateView goes to the presenter and the
 * DownloadTracker to the data source, while Context, AirKlassHelper, NetworkUtil and the user_info
 * SharedPreferences come from the scope.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.video.download.api.VideoRemoteDataSource;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.klass.curriculum.CurriculumVideoPresenter;
import com.melroren.airklass.ui.klass.curriculum.DownloadStateView;
import com.melroren.airklass.ui.klass.curriculum.VideoDetailView;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class KlassViewModelFactory extends Lambda<VideoDetailView>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, VideoDetailView> {
    /**
     * Holds no state; the shared instance is reused for every resolution.
     */
    public static final KlassViewModelFactory INSTANCE = new KlassViewModelFactory();

    KlassViewModelFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final VideoDetailView invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        // Either null check throws, naming its label, before any dependency is resolved.
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Only a null holder is caught here; a holder with fewer than two values gets past this
        // check and fails at the elementAt calls below.
        Intrinsics.checkNotNullParameter(params, "$dstr$cv$downloadTracker");
        // Callers must pass two values in order: DownloadStateView at slot 0 and DownloadTracker at
        // slot 1. The data source arguments mirror DownloadRepositoryFactory and must be kept in
        // step with it.
        return new CurriculumVideoPresenter((DownloadStateView) params.elementAt(0, Reflection.getOrCreateKotlinClass(DownloadStateView.class)), new VideoRemoteDataSource((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null), (DownloadTracker) params.elementAt(1, Reflection.getOrCreateKotlinClass(DownloadTracker.class))));
    }
}

package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.video.download.api.VideoRemoteDataSource;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.klass.curriculum.CurriculumVideoPresenter;
import com.melroren.airklass.ui.klass.curriculum.PlayerControls;
import com.melroren.airklass.ui.klass.curriculum.VideoDetailView;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the curriculum video presenter and creates a fresh VideoRemoteDataSource for it directly,
 * instead of resolving it from the scope.
 */
final class KlassViewModelFactory extends m_2<VideoDetailView>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, VideoDetailView> {
    public static final KlassViewModelFactory INSTANCE = new KlassViewModelFactory();

    KlassViewModelFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final VideoDetailView m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv$downloadTracker");
        // Callers must pass two values in order: PlayerControls at slot 0 and DownloadTracker at
        // slot 1. The data source arguments mirror DownloadRepositoryFactory and must be kept in
        // step with it.
        return new CurriculumVideoPresenter((PlayerControls) params.a(0, s.b(PlayerControls.class)), new VideoRemoteDataSource((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null), (DownloadTracker) params.a(1, s.b(DownloadTracker.class))));
    }
}

package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.video.download.api.VideoDownloadRepository;
import com.melroren.airklass.video.download.api.VideoRemoteDataSource;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the video download data source. The download tracker is not taken from the scope; the
 * caller must supply it.
 */
final class DownloadRepositoryFactory extends m_2<VideoDownloadRepository>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, VideoDownloadRepository> {
    public static final DownloadRepositoryFactory INSTANCE = new DownloadRepositoryFactory();

    DownloadRepositoryFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final VideoDownloadRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$downloadTracker");
        // The tracker is read from slot 0. KlassViewModelFactory builds the same class with the
        // same argument order, so a constructor change must be made in both places.
        return new VideoRemoteDataSource((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null), (DownloadTracker) params.a(0, s.b(DownloadTracker.class)));
    }
}

package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.purchased.repository.PurchasedRepository;
import com.melroren.airklass.purchased.repository.PurchasedRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the purchased repository. It needs a download tracker passed in at resolution time, even
 * though it is labelled single.
 */
final class DownloadTrackerFactory extends m_2<PurchasedRepository>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, PurchasedRepository> {
    public static final DownloadTrackerFactory INSTANCE = new DownloadTrackerFactory();

    DownloadTrackerFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final PurchasedRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$single");
        l_2.e(params, "$dstr$downloadTracker");
        // The tracker is read from slot 0. DownloadProgressFactory supplies it through
        // DownloadTrackerProvider, which wraps exactly one value, so the index must stay 0.
        return new PurchasedRepositoryImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null), (DownloadTracker) params.a(0, s.b(DownloadTracker.class)));
    }
}

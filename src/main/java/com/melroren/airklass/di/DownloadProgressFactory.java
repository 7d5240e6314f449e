package com.melroren.airklass.di;

import com.melroren.airklass.purchased.repository.PurchasedRepository;
import com.melroren.airklass.downloaded.DownloadedContentsPresenter;
import com.melroren.airklass.downloaded.DownloadedContentsPresenterImpl;
import com.melroren.airklass.downloaded.DownloadedContentsView;
import com.melroren.airklass.util.DownloadTracker;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the downloaded contents presenter. The caller's tracker is passed on to the purchased
 * repository rather than used directly.
 */
final class DownloadProgressFactory extends m_2<DownloadedContentsPresenter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, DownloadedContentsPresenter> {
    public static final DownloadProgressFactory INSTANCE = new DownloadProgressFactory();

    DownloadProgressFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final DownloadedContentsPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv$downloadTracker");
        // Expects two values in order: the view at slot 0 and the tracker at slot 1.
        DownloadedContentsView downloadedContentsView = (DownloadedContentsView) params.a(0, s.b(DownloadedContentsView.class));
        DownloadTracker downloadTracker = (DownloadTracker) params.a(1, s.b(DownloadTracker.class));
        // The tracker is rewrapped by DownloadTrackerProvider as the sole parameter, which is why
        // DownloadTrackerFactory reads it from slot 0, not slot 1.
        return new DownloadedContentsPresenterImpl(downloadedContentsView, (PurchasedRepository) scope.c(s.b(PurchasedRepository.class), null, new DownloadTrackerProvider(downloadTracker)));
    }
}

package com.melroren.airklass.di;

import com.melroren.airklass.purchased.NetworkClient;
import com.melroren.airklass.billing.purchased.PurchasedPresenter;
import com.melroren.airklass.purchased.PurchasedView;
import com.melroren.airklass.purchased.repository.PurchasedRepository;
import com.melroren.airklass.util.DownloadTracker;

import n.e0.b.a_2;
import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a PurchasedPresenter, declared here as a NetworkClient, from two caller-supplied values
 * plus a repository taken from the scope.
 */
final class DownloadTrackerDefinition extends m_2<NetworkClient> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, NetworkClient> {
    public static final DownloadTrackerDefinition INSTANCE = new DownloadTrackerDefinition();

    DownloadTrackerDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final NetworkClient m(q.a.b.m.a_2 scope, final q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv$downloadTracker");
        // Callers must pass the view at index 0 and the download tracker at index 1; swapping them
        // would fail the class lookup at each index.
        final PurchasedView purchasedView = (PurchasedView) parameters.a(0, s.b(PurchasedView.class));
        final DownloadTracker downloadTracker = (DownloadTracker) parameters.a(1, s.b(DownloadTracker.class));
        // the repository is resolved with the download tracker as its definition parameter
        return new PurchasedPresenter(purchasedView, (PurchasedRepository) scope.c(s.b(PurchasedRepository.class), null, new a_2<q.a.b.j.a_2>() {
            @Override // n.e0.b.a_2
            public final q.a.b.j.a_2 b() {
                return q.a.b.j.b.b(downloadTracker);
            }
        }));
    }
}

/*
 * Builds a DownloadedContentsPresenterImpl from two caller parameters, a DownloadedContentsView
 * and a DownloadTracker. The tracker is not handed to the presenter: it is wrapped in a
 * DownloadTrackerProvider and passed on when the PurchasedRepository is resolved.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.purchased.repository.PurchasedRepository;
import com.melroren.airklass.downloaded.DownloadedContentsPresenter;
import com.melroren.airklass.downloaded.DownloadedContentsPresenterImpl;
import com.melroren.airklass.downloaded.DownloadedContentsView;
import com.melroren.airklass.util.DownloadTracker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DownloadProgressFactory extends Lambda<DownloadedContentsPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, DownloadedContentsPresenter> {
    public static final DownloadProgressFactory INSTANCE = new DownloadProgressFactory();

    DownloadProgressFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final DownloadedContentsPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(params, "$dstr$cv$downloadTracker");
        // Caller order matters: the view at slot 0, the tracker at slot 1; a missing slot makes
        // elementAt throw.
        DownloadedContentsView downloadedContentsView = (DownloadedContentsView) params.elementAt(0, Reflection.getOrCreateKotlinClass(DownloadedContentsView.class));
        DownloadTracker downloadTracker = (DownloadTracker) params.elementAt(1, Reflection.getOrCreateKotlinClass(DownloadTracker.class));
        // The third argument to get supplies parameters to the PurchasedRepository definition,
        // which reads the tracker at its own slot 0, as DownloadTrackerFactory does.
        return new DownloadedContentsPresenterImpl(downloadedContentsView, (PurchasedRepository) scope.get(Reflection.getOrCreateKotlinClass(PurchasedRepository.class), null, new DownloadTrackerProvider(downloadTracker)));
    }
}

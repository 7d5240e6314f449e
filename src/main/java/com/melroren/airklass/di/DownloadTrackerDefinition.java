/*
 * Builds a PurchasedContentsPresenter, typed as NetworkClient, from two caller parameters: a
 * PurchasedView and a DownloadTracker. The view goes straight to the presenter. The tracker is
 * forwarded as a definition parameter into the scope lookup of PurchasedRepository. Callers must
 * therefore pass both values, in that order, when resolving.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.purchased.NetworkClient;
import com.melroren.airklass.purchased.PurchasedContentsPresenter;
import com.melroren.airklass.purchased.PurchasedView;
import com.melroren.airklass.purchased.repository.PurchasedRepository;
import com.melroren.airklass.util.DownloadTracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DownloadTrackerDefinition extends Lambda<NetworkClient> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, NetworkClient> {
    public static final DownloadTrackerDefinition INSTANCE = new DownloadTrackerDefinition();

    DownloadTrackerDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final NetworkClient invoke(org.koin.core.scope.Scope scope, final org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Throws on a null holder. The label reflects that two values are expected from it.
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv$downloadTracker");
        // Index 0 is the view and index 1 is the tracker, so swapping them at the call site makes
        // the typed read fail.
        final PurchasedView purchasedView = (PurchasedView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(PurchasedView.class));
        // Held in a final local so that the anonymous supplier below can capture it.
        final DownloadTracker downloadTracker = (DownloadTracker) parameters.elementAt(1, Reflection.getOrCreateKotlinClass(DownloadTracker.class));
        // the repository is resolved with the download tracker as its definition parameter
        return new PurchasedContentsPresenter(purchasedView, (PurchasedRepository) scope.get(Reflection.getOrCreateKotlinClass(PurchasedRepository.class), null, new Function0<org.koin.core.parameter.ParametersHolder>() {
            @Override // kotlin.jvm.functions.Function0
            public final org.koin.core.parameter.ParametersHolder invoke() {
                // Wraps the captured tracker as the only value, so it sits at index 0 of the
                // holder that the PurchasedRepository definition receives.
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(downloadTracker);
            }
        }));
    }
}

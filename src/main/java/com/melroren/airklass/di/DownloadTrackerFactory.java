/*
 * Builds a PurchasedRepositoryImpl from the scope's Context, AirKlassHelper, NetworkUtil and
 * user_info SharedPreferences, plus a DownloadTracker taken from the parameters.
 * DownloadProgressFactory supplies that tracker through a DownloadTrackerProvider when it resolves
 * a PurchasedRepository.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.purchased.repository.PurchasedRepository;
import com.melroren.airklass.purchased.repository.PurchasedRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DownloadTrackerFactory extends Lambda<PurchasedRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, PurchasedRepository> {
    /**
     * Stateless; the one instance serves every resolution.
     */
    public static final DownloadTrackerFactory INSTANCE = new DownloadTrackerFactory();

    DownloadTrackerFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final PurchasedRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        // A null holder is rejected here; an empty one passes this check and only fails at
        // elementAt below.
        Intrinsics.checkNotNullParameter(params, "$dstr$downloadTracker");
        // The tracker must sit at slot 0; a PurchasedRepository resolved with no parameters fails
        // at elementAt rather than receiving a null tracker.
        return new PurchasedRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null), (DownloadTracker) params.elementAt(0, Reflection.getOrCreateKotlinClass(DownloadTracker.class)));
    }
}

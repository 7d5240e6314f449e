/*
 * Builds a ReviewRepository, returned as ReviewApi, from the Context, AirKlassHelper and
 * NetworkUtil already defined in the scope; the caller supplies nothing.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.review.repository.ReviewApi;
import com.melroren.airklass.review.repository.ReviewRepository;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ProfileRepositoryFactory extends Lambda<ReviewApi>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ReviewApi> {
    /**
     * Stateless, shared by every resolution.
     */
    public static final ProfileRepositoryFactory INSTANCE = new ProfileRepositoryFactory();

    ProfileRepositoryFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final ReviewApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Null-checked but never read, so any parameters passed at lookup are ignored.
        Intrinsics.checkNotNullParameter(params, "it");
        // Dependencies resolve left to right; if one has no definition, get throws and the
        // repository is not built. The same three lookups feed AttachmentDownloader in
        // RemoteStoreFactory2.
        return new ReviewRepository((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}

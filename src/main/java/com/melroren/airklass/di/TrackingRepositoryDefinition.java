/*
 * Koin definition that creates a VerificationRepositoryImpl, returned as VerificationRepository,
 * from the AirKlassHelper and NetworkUtil in the scope. It reads no caller parameters.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.data.common.verify.repository.VerificationRepository;
import com.melroren.airklass.data.common.verify.repository.VerificationRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class TrackingRepositoryDefinition extends Lambda<VerificationRepository> implements Function2<Scope, ParametersHolder, VerificationRepository> {
    public static final TrackingRepositoryDefinition INSTANCE = new TrackingRepositoryDefinition();

    TrackingRepositoryDefinition() {
        super(2);
    }

    @Override
    public final VerificationRepository invoke(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // Both lookups are by type with no qualifier and no parameters. The result type is the one
        // EmailVerifyDefinition resolves for its presenter, and a new repository is created on
        // each call.
        return new VerificationRepositoryImpl((AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}

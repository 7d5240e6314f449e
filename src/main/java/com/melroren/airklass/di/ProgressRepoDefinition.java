/*
 * Constructs a NotificationRepository, typed as NotificationApi, from the scope's AirKlassHelper
 * and NetworkUtil, ignoring caller parameters. NotificationPresenterDefinition asks the scope for
 * NotificationApi.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.notification.api.NotificationApi;
import com.melroren.airklass.notification.api.NotificationRepository;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ProgressRepoDefinition extends Lambda<NotificationApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, NotificationApi> {
    public static final ProgressRepoDefinition INSTANCE = new ProgressRepoDefinition();

    ProgressRepoDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final NotificationApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        // The receiver label reads single, but it only names the parameter in the null-check
        // error. How often Koin calls invoke is decided where the definition is registered.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Helper first, then network utility, in constructor order.
        return new NotificationRepository((AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}

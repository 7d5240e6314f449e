/*
 * Produces a NotificationPresenterImpl, typed as NotificationPresenter, joining a NotificationView
 * given by the caller with a NotificationApi and a UserRepository from the Koin scope.
 * NotificationApi is the interface type that ProgressRepoDefinition builds, and UserRepository is
 * the one that SignupStoreDefinition builds.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.notification.api.NotificationApi;
import com.melroren.airklass.ui.notification.NotificationPresenter;
import com.melroren.airklass.ui.notification.NotificationPresenterImpl;
import com.melroren.airklass.ui.notification.NotificationView;
import com.melroren.airklass.user.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class NotificationPresenterDefinition extends Lambda<NotificationPresenter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, NotificationPresenter> {
    public static final NotificationPresenterDefinition INSTANCE = new NotificationPresenterDefinition();

    NotificationPresenterDefinition() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final NotificationPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        // Fails unless the first parameter is a NotificationView. The two scope lookups run only
        // after that read, in argument order.
        return new NotificationPresenterImpl((NotificationView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(NotificationView.class)), (NotificationApi) scope.get(Reflection.getOrCreateKotlinClass(NotificationApi.class), null, null), (UserRepository) scope.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}

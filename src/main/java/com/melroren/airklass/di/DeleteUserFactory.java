/*
 * Builds a DeleteUserPresenter, exposed as DeleteUserPresenterContract, from a DeleteUserView
 * passed by the caller and the AccountService held in the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserPresenter;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserPresenterContract;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DeleteUserFactory extends Lambda<DeleteUserPresenterContract>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, DeleteUserPresenterContract> {
    /**
     * Shared, stateless instance used for every resolution.
     */
    public static final DeleteUserFactory INSTANCE = new DeleteUserFactory();

    DeleteUserFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final DeleteUserPresenterContract invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Fails with this label as the message if the parameters holder itself is null.
        Intrinsics.checkNotNullParameter(params, "$dstr$cv");
        // The caller must pass the DeleteUserView first; if slot 0 is missing elementAt throws,
        // and a value of another type fails at the cast.
        return new DeleteUserPresenter((DeleteUserView) params.elementAt(0, Reflection.getOrCreateKotlinClass(DeleteUserView.class)), (AccountService) scope.get(Reflection.getOrCreateKotlinClass(AccountService.class), null, null));
    }
}

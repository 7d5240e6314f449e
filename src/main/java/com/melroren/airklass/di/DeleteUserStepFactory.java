/*
 * Builds the confirmation step's presenter, a DeleteUserConfirmPresenterImpl, from a
 * DeleteUserConfirmView supplied by the caller and the AccountService taken from the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmPresenter;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmPresenterImpl;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DeleteUserStepFactory extends Lambda<DeleteUserConfirmPresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, DeleteUserConfirmPresenter> {
    /**
     * Stateless singleton instance; nothing is kept between calls, so each invoke builds a new
     * presenter.
     */
    public static final DeleteUserStepFactory INSTANCE = new DeleteUserStepFactory();

    DeleteUserStepFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final DeleteUserConfirmPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        // Rejects a null scope or parameters holder up front, naming the label in the error.
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(params, "$dstr$cv");
        // The view must be at slot 0 of the caller's parameters; AccountService is resolved from
        // the scope with no qualifier or extra parameters.
        return new DeleteUserConfirmPresenterImpl((DeleteUserConfirmView) params.elementAt(0, Reflection.getOrCreateKotlinClass(DeleteUserConfirmView.class)), (AccountService) scope.get(Reflection.getOrCreateKotlinClass(AccountService.class), null, null));
    }
}

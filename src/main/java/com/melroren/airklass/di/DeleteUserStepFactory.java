package com.melroren.airklass.di;

import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmPresenter;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmPresenterImpl;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the confirm step of account deletion from a caller-supplied view and the shared account
 * service.
 */
final class DeleteUserStepFactory extends m_2<DeleteUserConfirmPresenter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, DeleteUserConfirmPresenter> {
    public static final DeleteUserStepFactory INSTANCE = new DeleteUserStepFactory();

    DeleteUserStepFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final DeleteUserConfirmPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv");
        // Slot 0 must hold a DeleteUserConfirmView. The account service is shared with
        // DeleteUserFactory, so both steps act through the same service.
        return new DeleteUserConfirmPresenterImpl((DeleteUserConfirmView) params.a(0, s.b(DeleteUserConfirmView.class)), (AccountService) scope.c(s.b(AccountService.class), null, null));
    }
}

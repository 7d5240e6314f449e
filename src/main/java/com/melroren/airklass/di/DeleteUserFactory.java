package com.melroren.airklass.di;

import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserPresenter;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserPresenterContract;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the delete-user presenter from a caller-supplied view and the shared account service.
 */
final class DeleteUserFactory extends m_2<DeleteUserPresenterContract>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, DeleteUserPresenterContract> {
    public static final DeleteUserFactory INSTANCE = new DeleteUserFactory();

    DeleteUserFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final DeleteUserPresenterContract m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv");
        // Slot 0 must hold a DeleteUserView. The account service comes from the scope, not from
        // the caller.
        return new DeleteUserPresenter((DeleteUserView) params.a(0, s.b(DeleteUserView.class)), (AccountService) scope.c(s.b(AccountService.class), null, null));
    }
}

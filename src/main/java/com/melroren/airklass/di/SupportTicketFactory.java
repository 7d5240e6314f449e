package com.melroren.airklass.di;

import com.melroren.airklass.support.repository.SupportCaseRepository;
import com.melroren.airklass.ui.support.email.SendEmailPresenter;
import com.melroren.airklass.ui.support.email.SendEmailView;
import com.melroren.airklass.ui.support.email.SupportCasePresenter;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the send-email presenter from a caller-supplied view and the support case repository.
 */
final class SupportTicketFactory extends m_2<SupportCasePresenter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, SupportCasePresenter> {
    public static final SupportTicketFactory INSTANCE = new SupportTicketFactory();

    SupportTicketFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final SupportCasePresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv");
        // Slot 0 must hold a SendEmailView. The repository is resolved from the scope, so
        // UserInfoStoreFactory decides how it is built.
        return new SendEmailPresenter((SendEmailView) params.a(0, s.b(SendEmailView.class)), (SupportCaseRepository) scope.c(s.b(SupportCaseRepository.class), null, null));
    }
}

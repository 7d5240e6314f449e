/*
 * Builds a SendEmailPresenter, returned as SupportCasePresenter, from a SendEmailView passed by
 * the caller and the SupportCaseRepository looked up in the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.support.repository.SupportCaseRepository;
import com.melroren.airklass.ui.support.email.SendEmailPresenter;
import com.melroren.airklass.ui.support.email.SendEmailView;
import com.melroren.airklass.ui.support.email.SupportCasePresenter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class SupportTicketFactory extends Lambda<SupportCasePresenter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SupportCasePresenter> {
    /**
     * Stateless shared instance.
     */
    public static final SupportTicketFactory INSTANCE = new SupportTicketFactory();

    SupportTicketFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final SupportCasePresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Throws, naming the label, if the parameters holder is null; an empty holder gets
        // through.
        Intrinsics.checkNotNullParameter(params, "$dstr$cv");
        // The SendEmailView must be at slot 0; the repository is whatever the scope binds to
        // SupportCaseRepository, which UserInfoStoreFactory builds as SupportCaseRepositoryImpl.
        return new SendEmailPresenter((SendEmailView) params.elementAt(0, Reflection.getOrCreateKotlinClass(SendEmailView.class)), (SupportCaseRepository) scope.get(Reflection.getOrCreateKotlinClass(SupportCaseRepository.class), null, null));
    }
}

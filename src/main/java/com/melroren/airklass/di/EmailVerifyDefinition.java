/*
 * Koin definition that builds an EmailVerifyPresenterImpl, returned as EmailVerifyPresenter, from
 * a view passed by the caller and the VerificationRepository in the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.data.common.verify.repository.VerificationRepository;
import com.melroren.airklass.ui.user.emailverify.EmailVerifyPresenter;
import com.melroren.airklass.ui.user.emailverify.EmailVerifyView;
import com.melroren.airklass.ui.user.emailverify.EmailVerifyPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class EmailVerifyDefinition extends Lambda<EmailVerifyPresenter> implements Function2<Scope, ParametersHolder, EmailVerifyPresenter> {
    public static final EmailVerifyDefinition INSTANCE = new EmailVerifyDefinition();

    EmailVerifyDefinition() {
        super(2);
    }

    /**
     * Index 0 of the parameters must hold the EmailVerifyView; a missing or mistyped value makes
     * this call fail instead of returning a presenter. The VerificationRepository is resolved by
     * type alone, so it gets whatever unqualified definition of that type the scope has.
     * TrackingRepositoryDefinition is one function that builds this type.
     */
    @Override
    public final EmailVerifyPresenter invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new EmailVerifyPresenterImpl((EmailVerifyView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(EmailVerifyView.class)), (VerificationRepository) scope.get(Reflection.getOrCreateKotlinClass(VerificationRepository.class), null, null));
    }
}

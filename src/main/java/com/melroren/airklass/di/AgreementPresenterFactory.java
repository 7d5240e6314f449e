/*
 * Creates a new AgreementPresenter per call from a view the caller hands in and an
 * AgreementRepository resolved from the Koin scope. The caller must pass the AgreementView as the
 * first injection parameter, and the repository comes from the scope's unqualified definition.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.ui.agreement.AgreementListView;
import com.melroren.airklass.ui.agreement.AgreementPresenter;
import com.melroren.airklass.ui.agreement.AgreementView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class AgreementPresenterFactory extends Lambda<AgreementListView>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AgreementListView> {
    public static final AgreementPresenterFactory INSTANCE = new AgreementPresenterFactory();

    AgreementPresenterFactory() {
        super(2);
    }

    @Override
    public final AgreementListView invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder params) {
        // Reads position 0 of the supplied parameters as the AgreementView; resolving without any
        // parameters leaves nothing at that index.
        AgreementView view = (AgreementView)params.elementAt(0, Reflection.getOrCreateKotlinClass(AgreementView.class));
        return new AgreementPresenter(view, (AgreementRepository)factory.get(Reflection.getOrCreateKotlinClass(AgreementRepository.class), null, null));
    }

}

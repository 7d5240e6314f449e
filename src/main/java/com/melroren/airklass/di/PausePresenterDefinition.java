/*
 * Creates a PauseKlassPresenterImpl, typed as PauseKlassPresenter, from a PauseKlassView passed as
 * the first parameter and the KlassControl resolved from the Koin scope. KlassControl is the
 * interface type that ProgressDefinition builds. Each invoke returns a new presenter.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.control.KlassControl;
import com.melroren.airklass.ui.pause.PauseKlassPresenter;
import com.melroren.airklass.ui.pause.PauseKlassPresenterImpl;
import com.melroren.airklass.ui.pause.PauseKlassView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class PausePresenterDefinition extends Lambda<PauseKlassPresenter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, PauseKlassPresenter> {
    public static final PausePresenterDefinition INSTANCE = new PausePresenterDefinition();

    PausePresenterDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final PauseKlassPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        // The view is read before the scope lookup, so a missing parameter fails before
        // KlassControl is resolved.
        return new PauseKlassPresenterImpl((PauseKlassView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(PauseKlassView.class)), (KlassControl) scope.get(Reflection.getOrCreateKotlinClass(KlassControl.class), null, null));
    }
}

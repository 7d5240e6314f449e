/*
 * Resolves a ReviewPresenter through Koin for a given component, with an optional qualifier and a
 * parameters function, each time invoke is called; LazyKt.lazy wraps it to create the presenter
 * once.
 */
package com.melroren.airklass.ui.klass.review;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

// Resolves the ReviewPresenter from the component's own scope, or from the root scope otherwise
public final class ReviewPresenterFactory extends Lambda implements Function0 {
    final KoinComponent scope;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        KoinComponent component = this.scope;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // A KoinScopeComponent resolves from its own scope, while any other component, such as
        // ReviewViewHolder, uses the Koin root scope.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent)component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(
                Reflection.getOrCreateKotlinClass(com.melroren.airklass.ui.klass.review.ReviewPresenter.class), qualifier, parameters);
    }

    public ReviewPresenterFactory(KoinComponent scope, Qualifier qualifier, Function0 parameters) {
        // Arity zero, so Kotlin treats it as a no-argument function.
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}

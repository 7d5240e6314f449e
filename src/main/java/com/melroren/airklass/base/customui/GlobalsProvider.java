/*
 * A Kotlin function object that looks up AirKlassHelper in Koin each time it is invoked; wrapped
 * in a lazy, the lookup runs once. It uses the component's own scope if it is a KoinScopeComponent
 * and the root scope otherwise, and passes on the stored qualifier and parameters.
 */
package com.melroren.airklass.base.customui;

import com.melroren.airklass.model.AirKlassHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

// Koin 에서 AirKlassHelper 를 가져오는 지연 초기화 함수
public final class GlobalsProvider extends Lambda<Object> implements Function0<Object> {
    final KoinComponent component;
    final Qualifier qualifier;
    final Function0 parameters;

    public GlobalsProvider(KoinComponent component, Qualifier qualifier, Function0 parameters) {
        // The 0 is the function's arity, matching Function0.
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return (component instanceof KoinScopeComponent
                ? ((KoinScopeComponent) component).getScope()
                : component.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), qualifier, parameters);
    }
}

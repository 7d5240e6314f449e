/*
 * Looks up an AirKlassHelper from Koin on demand, for use as the initializer of a kotlin Lazy. The
 * constructor only stores the component, qualifier and parameter supplier. Nothing is resolved
 * until invoke runs; then the Koin instance reached through the component is asked for the
 * AirKlassHelper binding that matches the qualifier and parameters.
 */
package com.melroren.airklass.editorspick;

import android.content.ComponentCallbacks;

import com.melroren.airklass.model.AirKlassHelper;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Koin에서 {@link AirKlassHelper}를 가져오는 lazy initializer
 */
public final class GlobalsInitializer extends Lambda<AirKlassHelper> implements Function0<AirKlassHelper> {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0<ParametersHolder> parameters;

    public GlobalsInitializer(ComponentCallbacks callbacks, Qualifier qualifier, Function0<ParametersHolder> parameters) {
        // An arity of 0 matches Function0: invoke takes no arguments.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final AirKlassHelper invoke() {
        return ComponentCallbackExtKt.getKoin(callbacks).get(
                Reflection.getOrCreateKotlinClass(AirKlassHelper.class),
                qualifier,
                parameters
        );
    }
}

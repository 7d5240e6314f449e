/*
 * Produces LogService as a LogRepository built from three scope dependencies: the Android Context,
 * AirKlassHelper and NetworkUtil, resolved in that order. No injection parameters are read, and a
 * new repository is made per invoke.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.log.api.LogRepository;
import com.melroren.airklass.log.api.LogService;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ContextDataSourceFactory extends Lambda<LogService>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, LogService> {
    public static final ContextDataSourceFactory INSTANCE = new ContextDataSourceFactory();

    ContextDataSourceFactory() {
        super(2);
    }

    @Override
    public final LogService invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // Context is resolved from the scope rather than passed in, so the module must register a
        // Context definition for this lookup to succeed.
        return new LogRepository((Context)factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}

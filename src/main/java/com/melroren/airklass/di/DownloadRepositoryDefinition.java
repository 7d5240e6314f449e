/*
 * Koin definition that creates a LiveStreamRepositoryImpl, returned as LiveStreamRepository, from
 * four scope lookups. Context, AirKlassHelper and NetworkUtil are resolved by type, and
 * SharedPreferences by the name user_info. No caller parameters are read.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.livestream.repository.LiveStreamRepository;
import com.melroren.airklass.livestream.repository.LiveStreamRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

final class DownloadRepositoryDefinition extends Lambda<LiveStreamRepository> implements Function2<Scope, ParametersHolder, LiveStreamRepository> {
    public static final DownloadRepositoryDefinition INSTANCE = new DownloadRepositoryDefinition();

    DownloadRepositoryDefinition() {
        super(2);
    }

    @Override
    public final LiveStreamRepository invoke(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // Argument order matches the LiveStreamRepositoryImpl constructor. Only the
        // SharedPreferences lookup carries a qualifier, so an unnamed SharedPreferences definition
        // would not satisfy it. Java evaluates the lookups left to right, so a missing Context is
        // reported before any of the others.
        return new LiveStreamRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), QualifierKt.named("user_info"), null));
    }
}

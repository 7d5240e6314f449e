/*
 * Koin definition that creates a UserInfoRepositoryImpl, returned as UserInfoRepository, entirely
 * from what the scope already holds: the Context, AirKlassHelper and NetworkUtil. It reads no
 * caller parameters, so it behaves the same whether or not any are passed.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.userinfo.remote.UserInfoRepository;
import com.melroren.airklass.userinfo.remote.UserInfoRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class CacheRepositoryDefinition extends Lambda<UserInfoRepository> implements Function2<Scope, ParametersHolder, UserInfoRepository> {
    public static final CacheRepositoryDefinition INSTANCE = new CacheRepositoryDefinition();

    CacheRepositoryDefinition() {
        super(2);
    }

    @Override
    public final UserInfoRepository invoke(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // All three lookups use no qualifier and pass no parameters, so each one resolves the
        // default definition of its type. A new repository is created on every call.
        return new UserInfoRepositoryImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}

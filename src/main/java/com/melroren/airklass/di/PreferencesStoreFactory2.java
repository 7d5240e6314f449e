/*
 * Builds an AccountDeleterImpl from the scope's Context, DeviceTokenRepository and the
 * SharedPreferences registered as user_info. SingleUserInfoFactory looks up an AccountDeleter from
 * the scope when it builds its TokenService.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.account.delete.AccountDeleter;
import com.melroren.airklass.account.delete.AccountDeleterImpl;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class PreferencesStoreFactory2 extends Lambda<AccountDeleter>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AccountDeleter> {
    /**
     * Stateless singleton instance.
     */
    public static final PreferencesStoreFactory2 INSTANCE = new PreferencesStoreFactory2();

    PreferencesStoreFactory2() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final AccountDeleter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        // The parameters are null-checked only; callers need not pass any.
        Intrinsics.checkNotNullParameter(params, "it");
        // The user_info qualifier picks a named SharedPreferences; an unqualified lookup would ask
        // for a different definition. Resolution runs left to right, Context first.
        return new AccountDeleterImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (DeviceTokenRepository) scope.get(Reflection.getOrCreateKotlinClass(DeviceTokenRepository.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null));
    }
}

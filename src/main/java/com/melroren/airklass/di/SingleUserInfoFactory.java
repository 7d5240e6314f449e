/*
 * Builds a TokenServiceImpl from five scope dependencies: Context, AirKlassHelper, NetworkUtil,
 * the user_info SharedPreferences and an AccountDeleter. It reads nothing from the caller;
 * BannerFactory and SearchViewModelFactory ask the scope for a TokenService of this kind.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.melroren.airklass.account.delete.AccountDeleter;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.auth.token.TokenServiceImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class SingleUserInfoFactory extends Lambda<TokenService>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, TokenService> {
    /**
     * Stateless; one instance handles every resolution.
     */
    public static final SingleUserInfoFactory INSTANCE = new SingleUserInfoFactory();

    SingleUserInfoFactory() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final TokenService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        // Checked for null only; any parameters passed are ignored.
        Intrinsics.checkNotNullParameter(params, "it");
        // The AccountDeleter is resolved last, after SharedPreferences; if
        // PreferencesStoreFactory2 supplies it, that factory's own Context, DeviceTokenRepository
        // and user_info lookups run during this call.
        return new TokenServiceImpl((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null), (AccountDeleter) scope.get(Reflection.getOrCreateKotlinClass(AccountDeleter.class), null, null));
    }
}

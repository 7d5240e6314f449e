package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.passwordreset.data.PasswordResetRepository;
import com.melroren.airklass.passwordreset.data.PasswordResetRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies PasswordResetRepository. ResetPasswordViewModelFactory depends on this binding.
 */
final class PasswordRepositoryFactory extends Lambda<PasswordResetRepository>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, PasswordResetRepository> {
    public static final PasswordRepositoryFactory INSTANCE = new PasswordRepositoryFactory();

    PasswordRepositoryFactory() {
        super(2);
    }

    @Override
    public final PasswordResetRepository invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        // The constructor order is Context, AirKlassHelper, NetworkUtil. Each is resolved without
        // a qualifier.
        return new PasswordResetRepositoryImpl((Context)factory.c(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper)factory.c(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.c(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}

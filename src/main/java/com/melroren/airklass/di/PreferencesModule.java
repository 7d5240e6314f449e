/*
 * Holds the Koin module built once from ModuleDeclaration when the class loads, and opens the
 * "user_info" preferences file for SharedPreferencesDefinition.
 */
package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PreferencesModule {
    public static final SharedPreferences getUserPreferences(final Context c) {
        Intrinsics.checkNotNullParameter(c, "context");
        // Mode 0 is Context.MODE_PRIVATE; the following check throws if the platform returns null.
        SharedPreferences pref = c.getSharedPreferences("user_info", 0);
        Intrinsics.checkNotNullExpressionValue(pref, "context.getSharedPreferences(NAME_FOR_USER_SHARED_PREFERENCE,  0)");

        return pref;
    }

    private static final org.koin.core.module.Module preferencesModule;

    static {
        // createdAtStart false, so the module's singletons are created lazily on first lookup.
        preferencesModule = org.koin.dsl.ModuleKt.module(false, ModuleDeclaration.INSTANCE);
    }

    public static final org.koin.core.module.Module getPreferencesModule() {
        return preferencesModule;
    }
}

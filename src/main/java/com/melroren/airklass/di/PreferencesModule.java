package com.melroren.airklass.di;

import android.content.Context;
import android.content.SharedPreferences;

import n.e0.c.l_2;

/**
 * Holds the "user_info" preferences accessor and the module that registers the app's singletons.
 */
public final class PreferencesModule {
    public static final SharedPreferences getUserPreferences(final Context c) {
        l_2.e(c, "context");
        // Mode 0 opens the file private to this app.
        SharedPreferences pref = c.getSharedPreferences("user_info", 0);
        l_2.d(pref, "context.getSharedPreferences(NAME_FOR_USER_SHARED_PREFERENCE,  0)");

        return pref;
    }

    private static final q.a.b.i.a_2 preferencesModule;

    static {
        // The module is built once, when this class is loaded, from ModuleDeclaration's
        // definitions.
        preferencesModule = q.a.c.b.b(false, ModuleDeclaration.INSTANCE, 1, null);
    }

    public static final q.a.b.i.a_2 getPreferencesModule() {
        return preferencesModule;
    }
}

package com.melroren.airklass.klass.horizontal.remote;

import android.content.SharedPreferences;

import com.melroren.airklass.klass.horizontal.model.KlassCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import l.c.u;

import n.x;
import n.z.f_2;

public final class KlassCategoryLocalDataSource implements KlassCategoryDataSource {

    private final SharedPreferences preferences;

    public KlassCategoryLocalDataSource(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A guest user sees every category except PURCHASED. A logged-in user sees all of them, in
     * declaration order.
     */
    private List<KlassCategory> categoriesFor(boolean isLogin) {

        if (!isLogin) {
            KlassCategory[] klassCategories = KlassCategory.values();
            Collection result = new ArrayList();

            for (KlassCategory category : klassCategories) {
                if (category != KlassCategory.PURCHASED) {
                    result.add(category);
                }
            }
            return n.z.l_2.P(result);
        } else {
            return f_2.z(KlassCategory.values());
        }
    }

    @Override
    public u<List<KlassCategory>> getCategories() {

        // The preference is read inside the map step, so each subscriber sees the token current at
        // that moment.
        return u.t(x.a)
                .u(it -> {
                    final String accessToken = preferences.getString("accessToken", null);
                    // A null token counts as logged out. A token checked by n.j0.g_2.o also counts
                    // as logged out.
                    final boolean isLoginStatus = !(accessToken == null || n.j0.g_2.o(accessToken));
                    return categoriesFor(isLoginStatus);
                });

    }

}

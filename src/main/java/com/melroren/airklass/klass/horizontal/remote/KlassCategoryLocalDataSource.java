/*
 * Chooses which class categories to offer from the login state kept in SharedPreferences. A
 * stored, non-blank access token means logged in and yields every category; otherwise PURCHASED is
 * left out.
 */
package com.melroren.airklass.klass.horizontal.remote;

import android.content.SharedPreferences;

import com.melroren.airklass.klass.horizontal.model.KlassCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Single;

import kotlin.Unit;
import kotlin.collections.ArraysKt;

public final class KlassCategoryLocalDataSource implements KlassCategoryDataSource {

    private final SharedPreferences preferences;

    public KlassCategoryLocalDataSource(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private List<KlassCategory> categoriesFor(boolean isLogin) {

        if (!isLogin) {
            KlassCategory[] klassCategories = KlassCategory.values();
            // Categories keep the enum's declaration order; only PURCHASED is filtered out.
            Collection result = new ArrayList();

            for (KlassCategory category : klassCategories) {
                if (category != KlassCategory.PURCHASED) {
                    result.add(category);
                }
            }
            return kotlin.collections.CollectionsKt.toList(result);
        } else {
            return ArraysKt.toList(KlassCategory.values());
        }
    }

    @Override
    public Single<List<KlassCategory>> getCategories() {

        // Starting from Unit and mapping defers the preference read to subscription time, so each
        // subscription sees the token stored at that moment.
        return Single.just(Unit.INSTANCE)
                .map(it -> {
                    final String accessToken = preferences.getString("accessToken", null);
                    // A null token counts as logged out. A token checked by kotlin.text.StringsKt.isBlank also counts
                    // as logged out.
                    final boolean isLoginStatus = !(accessToken == null || kotlin.text.StringsKt.isBlank(accessToken));
                    return categoriesFor(isLoginStatus);
                });

    }

}

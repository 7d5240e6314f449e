/*
 * Lists the sections in a fixed order. Each has a string category id, which is null for PURCHASED,
 * PICK and NEW, and a string resource id for its title. The single nested helper instance answers
 * questions about the constants by comparing ordinals, so reordering the constants changes what
 * firstOrdinal returns.
 */
package com.melroren.airklass.klass.horizontal.model;

import com.melroren.airklass.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public enum KlassCategory {
    PURCHASED(null, R.string.main_section_purchased),
    PICK(null, R.string.main_section_recommendation),
    NEW(null, R.string.main_section_new),
    LANGUAGE("2", R.string.main_section_language),
    LICENSE("3", R.string.main_section_license),
    UNIVERSITY("16", R.string.main_section_university),
    COMPUTER("14", R.string.main_section_computer),
    BUSINESS("5", R.string.main_section_business),
    SPORTS("8", R.string.main_section_sports),
    CULTURE("13", R.string.main_section_culture)
    ;

    private final String categoryId;
    private final int titleRes;

    KlassCategory(
            String categoryId,
            int titleRes
    ){
        this.categoryId = categoryId;
        this.titleRes = titleRes;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    /**
     * The helper's constructor is private, so this field holds the only instance.
     */
    public static final KlassCategoryHelper helper = new KlassCategoryHelper();

    public static final class KlassCategoryHelper {
        private KlassCategoryHelper(){}

        /**
         * Collects every ordinal in declaration order and passes the list to CollectionsKt.first, returning its
         * Integer result.
         */
        public final Integer firstOrdinal() {
            ArrayList<Integer> ordinals = new ArrayList<>(KlassCategory.values().length);
            for (KlassCategory category : KlassCategory.values()) {
                ordinals.add(category.ordinal());
            }
            // CollectionsKt.first throws on an empty list, but here the list always holds ten
            // ordinals, so the result is 0, the ordinal of PURCHASED.
            Integer result = (Integer) CollectionsKt.first(ordinals);
            return result;
        }

        public final boolean isPurchasedOrRecommended(KlassCategory klassCategory) {
            Intrinsics.checkNotNullParameter(klassCategory, "klassCategory");
            // Ordinal equality matches identity for enum constants, so this is true for PURCHASED
            // and PICK and false for the other eight.
            return klassCategory.ordinal() == PURCHASED.ordinal() || klassCategory.ordinal() == PICK.ordinal();
        }
    }
}

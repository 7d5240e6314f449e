/*
 * Collects the last video of every purchased class on one page, keeping list order and any null
 * entries, and wraps them with the page number so the card list can update just that page's cards.
 */
package com.melroren.airklass.feature.klass.horizontal.mapper;

import com.melroren.airklass.klass.horizontal.model.PurchasedKlass;
import com.melroren.airklass.klass.horizontal.model.UpdateKlassCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one page of purchased classes into the last-played videos of that page, in page order
 * (null where a class was never played).
 */
public final class PurchaseMapper {
    /**
     * Holds no state, so the one shared instance serves every caller.
     */
    public static final PurchaseMapper INSTANCE = new PurchaseMapper();

    private PurchaseMapper() {
    }

    public final UpdateKlassCardData toPurchaseInfo(List<PurchasedKlass> purchasedKlasses, int page) {
        List<PurchasedKlass.LastVideo> lastVideos = new ArrayList<>();
        for (PurchasedKlass purchasedKlass : purchasedKlasses) {
            lastVideos.add(purchasedKlass.getLastVideo());
        }
        return new UpdateKlassCardData(lastVideos, page);
    }
}

/*
 * Callbacks for loaded price items and for purchase updates, the latter carrying a refresh flag.
 */
package com.melroren.airklass.ui.klass.price;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.price.model.KlassPriceItem2;

import java.util.List;

public interface KlassPriceView {
    void onPricesLoaded(List<KlassPriceItem2> prices);

    void onPurchaseUpdated(Purchase purchase, boolean refresh);
}

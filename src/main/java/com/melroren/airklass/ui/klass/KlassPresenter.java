/*
 * Contract for a klass presenter: loading klass details by category and keywords, toggling
 * favorites, handling a billing Purchase and reporting login state.
 */
package com.melroren.airklass.ui.klass;

import com.android.billingclient.api.Purchase;
import com.melroren.airklass.base.Clearable;

public interface KlassPresenter extends Clearable {

  void getKlassDetails(String category, String subCategory, boolean isMySubscription,
      String klassKeywords);

  void toggleFavoriteKlass(String key, boolean isSelect);

  void handlePurchase(Purchase purchase, boolean isSignatureValid, String productId, boolean isAutoRenew);

  boolean isLoginStatus();

}

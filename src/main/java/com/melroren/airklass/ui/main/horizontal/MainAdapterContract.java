/*
 * Declares the operations on one category row: progress and error display, appending cards, footer
 * and scroll-listener setup for paging or retry, per-position price and last-video updates, and
 * supplying a Play Billing client builder.
 */
package com.melroren.airklass.ui.main.horizontal;

import com.android.billingclient.api.BillingClient;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.model.KlassItem;
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail;
import com.melroren.airklass.klass.horizontal.model.PurchasedKlass;

import java.util.List;

public interface MainAdapterContract {
  void hideEmptyCategory(KlassCategory klassCategory);

  void showProgress();

  void hideProgress();

  void showNetworkError();

  void showServerError();

  void onCategoryLoaded(KlassCategory klassCategory);

  void addFooterMargin();

  void addKlassCards(List<KlassItem> klassCardData);

  /**
   * positions and lastVideos are parallel lists; page selects the page of cards they belong to.
   */
  void refreshLastVideo(List<Integer> positions, List<PurchasedKlass.LastVideo> lastVideos, int page);

  void updateFooter(boolean lastItemFlag);

  void addRetryScrollListener(KlassCategory klassCategory);

  void addPagingScrollListener(KlassCategory klassCategory);

  void updatePrices(int position, List<KlassCardDetail.NewPrice> prices);

  /**
   * Returns a builder rather than a built client, so the caller configures and builds the
   * BillingClient itself.
   */
  BillingClient.Builder getBillingClientBuilder();

}

package com.melroren.airklass.ui.main.horizontal;

import com.android.billingclient.api.c;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.model.KlassItem;
import com.melroren.airklass.data.klass.horizontal.model.KlassPrice;
import com.melroren.airklass.data.klass.horizontal.model.KlassVideo;

import java.util.List;

/**
 * Operations the main list adapter exposes to its presenter.
 */
public interface MainAdapterContract {
  void addCategory(KlassCategory klassCategory);

  void updateCategory(KlassCategory klassCategory);

  void removeCategory(KlassCategory klassCategory);

  void reloadAll();

  void setPurchased(boolean purchased);

  void setKlassItems(List<? extends KlassItem> klassItems);

  /**
   * positions and lastVideos are parallel lists; category selects the row they belong to.
   */
  void refreshVideos(List<Integer> positions, List<KlassVideo.LastVideo> lastVideos, int category);

  void refreshCategories();

  void showLoading();

  void hideLoading();

  /**
   * position is the adapter row whose prices are replaced.
   */
  void updatePrices(int position, List<KlassPrice.NewPrice> prices);

  void onCategoryPurchased(KlassCategory klassCategory);

  c.a_2 getResult();

  /**
   * Releases resources; MainFragment calls it during view teardown.
   */
  void destroy();

}

package com.melroren.airklass.ui.main.horizontal;

import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;

import java.util.List;

public interface CategoryAdapterView extends Clearable {
  /**
   * Loads one page of cards of the category (pages start at 1).
   */
  void loadKlassCards(KlassCategory category, int page);

  /**
   * positions are item indexes inside the purchased row whose last video is reloaded for page.
   */
  void updateLastVideo(List<Integer> positions, int page);

  void onViewDestroy();

}

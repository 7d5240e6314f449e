package com.melroren.airklass.ui.main.horizontal;

import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;

import java.util.List;

public interface CategoryAdapterView extends Clearable {
  /**
   * pos is the category's position in the adapter.
   */
  void showCategory(KlassCategory category, int pos);

  /**
   * positions are item indexes inside the category with index category.
   */
  void refreshPositions(List<Integer> positions, int category);

}

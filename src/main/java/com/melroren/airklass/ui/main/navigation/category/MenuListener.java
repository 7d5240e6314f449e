/*
 * Clearable listener told the position and category number when an item moves.
 */
package com.melroren.airklass.ui.main.navigation.category;

import com.melroren.airklass.base.Clearable;

public interface MenuListener extends Clearable {

    void onItemMoved(int position, int categoryNo);

}

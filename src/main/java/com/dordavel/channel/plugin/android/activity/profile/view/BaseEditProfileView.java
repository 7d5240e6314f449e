/*
 * Common operations the edit profile screen calls on whichever field editor it shows: setup,
 * focus, value access, validation and visibility.
 */
package com.dordavel.channel.plugin.android.activity.profile.view;

import android.content.Context;

/**
 * An editor of one profile field on the edit profile screen.
 */
public interface BaseEditProfileView {
  void init(Context context);

  void focus();

  Object getValue();

  void setValue(Object object);

  boolean isValidValue();

  void setVisibility(int visibility);
}

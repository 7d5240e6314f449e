/*
 * Wraps AlertDialog.Builder. setDescription and addButton return this so calls can be chained, and
 * show() builds and displays the dialog.
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dordavel.channel.plugin.android.enumerate.ButtonType;
import com.dordavel.channel.plugin.android.util.ResUtils;

/**
 * Message dialog of the plugin; every button closes it.
 */
public class ChannelDialog {

  private final AlertDialog.Builder builder;

  public ChannelDialog(Context context) {
    builder = new AlertDialog.Builder(context);
  }

  public ChannelDialog setDescription(String description) {
    builder.setMessage(description);
    return this;
  }

  public ChannelDialog addButton(ButtonType type) {
    // CANCEL becomes the negative button and every other type the positive one, so adding two
    // other types keeps only the later one. The null listener means a tap only dismisses the
    // dialog.
    if (type == ButtonType.CANCEL) {
      builder.setNegativeButton(ResUtils.getString(type.getTextKey()), null);
    } else {
      builder.setPositiveButton(ResUtils.getString(type.getTextKey()), null);
    }
    return this;
  }

  public Dialog show() {
    return builder.show();
  }
}

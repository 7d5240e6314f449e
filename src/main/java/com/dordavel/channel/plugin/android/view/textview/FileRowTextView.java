/*
 * A text view that names one file and counts the others.
 */
package com.dordavel.channel.plugin.android.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.model.rest.File;

/**
 * One line naming an attached file, with "+n" for the other files of the message.
 */
public class FileRowTextView extends AppCompatTextView {

  public FileRowTextView(Context context) {
    super(context);
  }

  public FileRowTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FileRowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setFile(File file, int count) {
    // count is the total number of files including this one, so "a.pdf" with count 3 reads "a.pdf
    // +2", and a count of 1 or less shows the name alone.
    setText(count > 1 ? String.format("%s +%d", file.getName(), count - 1) : file.getName());
  }
}

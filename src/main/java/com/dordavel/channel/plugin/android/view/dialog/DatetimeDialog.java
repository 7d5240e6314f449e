/*
 * Chains a date picker into a time picker that share one Calendar. The time picker therefore opens
 * at the starting hour and minute, and the result combines both picks.
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

import rx.functions.Action1;

/**
 * Picks a date, then a time of day, starting from the given timestamp (now when null), and hands
 * the picked timestamp in milliseconds to the callback.
 */
public class DatetimeDialog {

  private final Context context;

  public DatetimeDialog(Context context) {
    this.context = context;
  }

  public void show(Long timestamp, Action1<Long> callback) {
    Calendar calendar = Calendar.getInstance();
    if (timestamp != null) {
      calendar.setTimeInMillis(timestamp);
    }
    new DatePickerDialog(context, (datePicker, year, month, day) -> {
      // set(year, month, day) keeps the current hour and minute, which the time picker then shows
      // as its starting values.
      calendar.set(year, month, day);
      new TimePickerDialog(context, (timePicker, hour, minute) -> {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the result is a whole minute, such as
        // 14:05:00.000 in the device time zone.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        callback.call(calendar.getTimeInMillis());
      }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
  }
}

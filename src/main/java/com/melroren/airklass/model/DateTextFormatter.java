/*
 * Turns GMT timestamps into localized text: formatExpiredTime tells how long remains before an
 * expiry, and formatTimeAgo how long ago an update was. Both parse with SimpleDateFormat in GMT
 * and take "now" from the given Instant; the expiry method can instead use an explicit
 * current-time string. Each picks a unit by comparing the millisecond difference against fixed
 * thresholds, then fills string resources through String.format. Parse failures propagate
 * unchanged through rethrow, so callers can receive an undeclared ParseException.
 */
package com.melroren.airklass.model;

import android.content.Context;

import com.melroren.airklass.R;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTextFormatter {
    public static final DateTextFormatter INSTANCE = new DateTextFormatter();

    private DateTextFormatter() {

    }

    public final String formatExpiredTime(Context context, String expiredTime, String currentTime, Instant instant) {
        try {
            String expiredTimeText;

            // An empty expiry yields empty text without any parsing. A null expiredTime fails here
            // with a NullPointerException.
            if (expiredTime.isEmpty()) {
                expiredTimeText = "";
            } else {
                // The 'Z' is matched as a literal character, so the input must end with Z. The GMT
                // zone makes the fields read as UTC.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date expiredDate = dateFormat.parse(expiredTime);
                long present;
                // A currentTime that is null, empty or the text "null" falls back to the Instant;
                // otherwise it is parsed with the same pattern.
                if (currentTime != null && !currentTime.isEmpty() && !currentTime.equals("null")) {
                    Date currentDate = dateFormat.parse(currentTime);
                    if (currentDate == null) {
                        throw new Exception();
                    }
                    present = currentDate.getTime();
                } else {
                    present = instant.toEpochMilli();
                }

                if (expiredDate == null) {
                    throw new Exception();
                }
                long time = expiredDate.getTime();
                long timeDifference = time - present;
                if (timeDifference <= 0L) {
                    expiredTimeText = context.getString(R.string.video_expired);
                } else if (timeDifference < (1000L * 60)) {
                    double displayTime = Math.floor((double) timeDifference / (1000L * 60));
                    // Any positive gap under a minute floors to 0, for example 30000 ms gives 0.5
                    // and then 0. It is raised to 1 so the text never shows zero minutes left.
                    if (displayTime == 0) displayTime = 1;
                    expiredTimeText = String.format(context.getString(R.string.player_expired_info), displayTime) +
                            context.getString(R.string.minute) + context.getString(R.string.remain);
                } else if (timeDifference < (1000L * 60 * 60)) {
                    // For example, 59.5 minutes floors to 59 minutes.
                    double displayTime = Math.floor((double) timeDifference / (1000L * 60));
                    expiredTimeText = String.format(context.getString(R.string.player_expired_info), displayTime) +
                            context.getString(R.string.minute) + context.getString(R.string.remain);
                } else if (timeDifference < (1000L * 60 * 60 * 24)) {
                    // Hours are floored, for example 5.5 hours shows 5.
                    double displayTime = Math.floor((double) timeDifference / (1000L * 60 * 60));
                    expiredTimeText = String.format(context.getString(R.string.player_expired_info), displayTime) +
                            context.getString(R.string.period_hour) + context.getString(R.string.remain);
                } else if (timeDifference < (1000L * 60 * 60 * 24 * 2)) {
                    // Covers one day up to just under two days. For example, 36 hours floors to 1
                    // day.
                    double displayTime = Math.floor((double) timeDifference / (1000L * 60 * 60 * 24));
                    expiredTimeText = String.format(context.getString(R.string.player_expired_info), displayTime) +
                            context.getString(R.string.day) + context.getString(R.string.remain);
                } else {
                    // From two days on, Math.rint rounds to the nearest day, with halves going to
                    // the even value: 2.5 days gives 2, 3.5 gives 4 and 3.4 gives 3.
                    double displayTime = Math.rint((double) timeDifference / (1000L * 60 * 60 * 24));
                    expiredTimeText = String.format(context.getString(R.string.player_expired_info), displayTime) +
                            context.getString(R.string.day) + context.getString(R.string.remain);
                }
            }
            return expiredTimeText;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final String formatTimeAgo(Context context, String updated, Instant instant) {
        try {
            String timeAgo;

            // This pattern has no trailing Z. parse(String) stops at the end of the pattern, so
            // any suffix after the seconds is ignored.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date updatedDate = dateFormat.parse(updated);
            long present = instant.toEpochMilli();
            if (updatedDate == null) {
                throw new Exception();
            }
            long updatedTime = updatedDate.getTime();
            // Times in the future count as no elapsed time
            long elapsedTime = present > updatedTime ? present - updatedTime : 0L;
            // Zero elapsed time, which includes update times in the future, reads as just now, the
            // same as any gap under a minute.
            if (elapsedTime <= 0) {
                timeAgo = context.getString(R.string.date_just_moment_ago);
            } else if (elapsedTime < 60L * 1000L * 1) {
                timeAgo = context.getString(R.string.date_just_moment_ago);
            } else if (elapsedTime < 60L * 1000L * 60L) {
                // Integer division truncates, for example 150000 ms gives 2 minutes.
                timeAgo = String.format(
                        context.getString(R.string.date_minutes_ago),
                        elapsedTime / (60L * 1000L * 1)
                );
            } else if (elapsedTime < 60L * 1000L * 60L * 24L) {
                timeAgo = String.format(
                        context.getString(R.string.date_hours_ago),
                        elapsedTime / (60L * 1000L * 60L)
                );
            } else if (elapsedTime < 60L * 1000L * 60L * 24L * 2L) {
                timeAgo = context.getString(R.string.date_one_day_ago);
            } else if (elapsedTime < 60L * 1000L * 60L * 24L * 3) {
                timeAgo = context.getString(R.string.date_two_day_ago);
            } else if (elapsedTime < 60L * 1000L * 60L * 24L * 7) {
                timeAgo = String.format(
                        context.getString(R.string.date_n_day_ago),
                        elapsedTime / (60L * 1000L * 60L * 24L)
                );
            } else if (elapsedTime < 60L * 1000L * 60L * 24L * 8) {
                timeAgo = context.getString(R.string.date_a_week_ago);
            } else {
                // Past eight days the absolute date is shown. This formatter uses the device's
                // default time zone rather than GMT, so the printed day can differ from the parsed
                // GMT day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.M.dd", Locale.KOREA);
                timeAgo = simpleDateFormat.format(updatedDate);
            }
            return timeAgo;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased at runtime,
        // so the original throwable propagates as it is. The return type only lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}

/*
 * Checks the formatter's expiry countdown and relative-time texts against fixed clocks, passing
 * the current time in so results don't depend on the real clock.
 */
package com.melroren.airklass.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Instant;

/** The expiry and "time ago" texts that the class cards, the player and the reviews show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTextFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DateTextFormatter formatter = DateTextFormatter.INSTANCE;

    @Test
    public void expiryCountsDownFromTheServerTimeOrTheDevice() {
        String now = "2021-03-01T00:00:00Z";
        Instant device = Instant.parse("2021-03-01T00:00:00Z");
        // An end one second before now already counts as expired.
        assertEquals("Expired", formatter.formatExpiredTime(context, "2021-02-28T23:59:59Z", now, device));
        // Under a minute never shows zero minutes.
        assertEquals("1 min left", formatter.formatExpiredTime(context, "2021-03-01T00:00:30Z", now, device));
        assertEquals("59 min left", formatter.formatExpiredTime(context, "2021-03-01T00:59:00Z", now, device));
        // Five and a half hours show as 5 hr, so partial hours are dropped.
        assertEquals("5 hr left", formatter.formatExpiredTime(context, "2021-03-01T05:30:00Z", now, device));
        assertEquals("1 days left", formatter.formatExpiredTime(context, "2021-03-02T12:00:00Z", now, device));
        // A day and a half shows one day, but two days and 14.4 hours show three.
        assertEquals("3 days left", formatter.formatExpiredTime(context, "2021-03-03T14:24:00Z", now, device));
        // Without a server time the device clock counts.
        assertEquals("Expired", formatter.formatExpiredTime(context, "2021-03-01T00:00:30Z", "null", device.plusSeconds(60)));
        assertEquals("", formatter.formatExpiredTime(context, "", now, device));
    }

    @Test
    public void timeAgoGoesFromMinutesToTheDate() {
        Instant now = Instant.parse("2021-03-20T12:00:00Z");
        assertEquals("Just now", formatter.formatTimeAgo(context, "2021-03-20T12:00:30", now));
        // Times after now, here a full day ahead, also read as just now.
        assertEquals("Just now", formatter.formatTimeAgo(context, "2021-03-21T12:00:00", now));
        assertEquals("5 minutes ago", formatter.formatTimeAgo(context, "2021-03-20T11:55:00", now));
        assertEquals("3 hours ago", formatter.formatTimeAgo(context, "2021-03-20T09:00:00", now));
        // Twenty-five hours back reads as yesterday, 49 hours as two days, and seven days and an
        // hour as a week. Fifteen days back falls through to a date text.
        assertEquals("Yesterday", formatter.formatTimeAgo(context, "2021-03-19T11:00:00", now));
        assertEquals("2 days ago", formatter.formatTimeAgo(context, "2021-03-18T11:00:00", now));
        assertEquals("4 days ago", formatter.formatTimeAgo(context, "2021-03-16T11:00:00", now));
        assertEquals("A week ago", formatter.formatTimeAgo(context, "2021-03-13T11:00:00", now));
        assertEquals("2021.3.05", formatter.formatTimeAgo(context, "2021-03-05T11:00:00", now));
    }
}

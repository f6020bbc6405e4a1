/*
 * Turns epoch-millisecond times into display strings in four ways: plain pattern formatting in the
 * default locale and time zone, relative "how long ago" labels bucketed by the gap to the current
 * clock, chat-style headers that compare calendar year and day of year, and countdown strings. The
 * relative and header methods read their labels through the static application object
 * SolralixFtuanApp.app, so it must be set before they are called.
 */
package com.solralix.utils;

import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch-millisecond times for display.
 */
public class TimeUtil {

	/**
	 * Lengths in milliseconds; DAY is 86,400,000. The relative methods below treat a month as 30
	 * days and a year as 365.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String formatDateTime(long time, String format) {
		// A new formatter is built on each call because SimpleDateFormat instances are not
		// thread-safe, so none is shared.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
	}

	public static String getTime(long time, String format) {
		return formatDateTime(time, format);
	}

	public static int getIntYear(long time) {
		Calendar c = Calendar.getInstance();
		// The year is read in the default time zone, so near New Year it can differ from the UTC
		// year.
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR);
	}

	/** "刚刚", "N分钟前", "N小时前", "昨天", "前天", "N天前", "N周前", "N个月前", else the date. */
	public static String getBeforeTimeStr(long time) {
		// A time in the future gives a negative diff, which lands in the first branch.
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return SolralixFtuanApp.app.getString(R.string.just);
		} else if (diff < HOUR) {
			return SolralixFtuanApp.app.getString(R.string.minute_before, diff / MINUTE);
		} else if (diff < DAY) {
			// Counts truncate: a gap of 90 minutes is 5,400,000 / 3,600,000 = 1 hour.
			return SolralixFtuanApp.app.getString(R.string.hour_before, diff / HOUR);
		} else if (diff < 2 * DAY) {
			return SolralixFtuanApp.app.getString(R.string.yesterday);
		} else if (diff < 3 * DAY) {
			return SolralixFtuanApp.app.getString(R.string.day_before_yesterday);
		} else if (diff < 7 * DAY) {
			return SolralixFtuanApp.app.getString(R.string.day_before, diff / DAY);
		} else if (diff < 30 * DAY) {
			// Covers 7 to 29 days; for example, 20 days gives 20 / 7 = 2 weeks.
			return SolralixFtuanApp.app.getString(R.string.week_before, diff / (7 * DAY));
		} else if (diff < 365 * DAY) {
			// Covers 30 to 364 days; for example, 45 days gives 1 month.
			return SolralixFtuanApp.app.getString(R.string.month_before, diff / (30 * DAY));
		}
		return formatDateTime(time, "yyyy-MM-dd");
	}

	/** "N分钟前" (at least 1), "N小时前", "N天前", "N个月前". */
	public static String getBeforeTimeChinese(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < HOUR) {
			// Under a minute, and also any future time, still reads as 1 minute.
			return SolralixFtuanApp.app.getString(R.string.purchase_min_before, Math.max(1, diff / MINUTE));
		} else if (diff < DAY) {
			return SolralixFtuanApp.app.getString(R.string.purchase_hour_before, diff / HOUR);
		} else if (diff < 30 * DAY) {
			return SolralixFtuanApp.app.getString(R.string.purchase_day_before, diff / DAY);
		}
		// There is no cap here: a gap of 400 days gives 13 months.
		return SolralixFtuanApp.app.getString(R.string.purchase_month_before, diff / (30 * DAY));
	}

	/** Chat time header from a millisecond string: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else with the year. */
	public static String time2DateFormat(String time) {
		long ms;
		try {
			ms = Long.parseLong(time);
		} catch (NumberFormatException e) {
			// Text that is not a number is shown as it is.
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		// Year is checked first, so a time on 31 Dec seen on 1 Jan gets the full date rather than
		// "yesterday".
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return formatDateTime(ms, "yyyy-MM-dd HH:mm");
		}
		// A later day of the current year makes this negative, and it falls through to "MM-dd
		// HH:mm".
		int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return formatDateTime(ms, "HH:mm");
		} else if (days == 1) {
			return SolralixFtuanApp.app.getString(R.string.yesterday) + " " + formatDateTime(ms, "HH:mm");
		}
		return formatDateTime(ms, "MM-dd HH:mm");
	}

	/** Remaining time as "HH:mm:ss", with "N天" in front when a day or more is left. */
	public static String getSurplusTimeStr(long remaining) {
		// Overdue times clamp to zero and show "00:00:00".
		if (remaining < 0) {
			remaining = 0;
		}
		long seconds = remaining / 1000;
		long days = seconds / 86400;
		// Locale.US keeps ASCII digits. For 90,061,000 ms: 90,061 s gives 1 day, then 3,661 s into
		// that day gives 01:01:01, so the result is "1天01:01:01".
		String hms = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return days > 0 ? days + "天" + hms : hms;
	}
}

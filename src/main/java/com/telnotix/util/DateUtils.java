package com.telnotix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them, "yyyy-MM-dd HH:mm:ss" (a date alone is read as its midnight).
 */
public class DateUtils {
	private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	public static String getCurrentTime() {
		return new SimpleDateFormat(FORMATS[0], Locale.US).format(new Date());
	}

	/**
	 * 1 when the promotion has not started yet, 2 while it runs (both ends included), 3 after it
	 * ended, 0 when a date can't be read.
	 */
	public static int getPromotionStatus(String startDate, String endDate) {
		Date start = parse(startDate);
		Date end = parse(endDate);
		if (start == null || end == null) {
			return 0;
		}
		Date now = new Date();
		if (now.before(start)) {
			return 1;
		}
		return now.after(end) ? 3 : 2;
	}

	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		for (String format : FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(text.trim());
			} catch (ParseException e) {
				// next format
			}
		}
		return null;
	}
}

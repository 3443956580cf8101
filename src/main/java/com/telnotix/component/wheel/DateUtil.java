package com.telnotix.component.wheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DateUtil {

	/**
	 * True when the whole string is a valid date in the given SimpleDateFormat pattern.
	 */
	public static boolean matchesFormat(String str, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return sdf.parse(str, pos) != null && pos.getIndex() == str.length();
	}
}

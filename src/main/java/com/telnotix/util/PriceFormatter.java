package com.telnotix.util;

import java.util.Locale;

/**
 * Prices as the server writes them, possibly with a currency sign or thousands separators
 * ("￥1,234.50").
 */
public class PriceFormatter {

	/**
	 * The plain number with two decimals, e.g. "￥1,234.5" gives "1234.50".
	 */
	public static String formatPrice(String price) {
		return formatAmount(parseAmount(price));
	}

	/**
	 * The number in the text; 0 when it holds none.
	 */
	public static double parseAmount(String amount) {
		String number = amount == null ? "" : amount.replaceAll("[^0-9.\\-]", "");
		try {
			return Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String formatAmount(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}
}

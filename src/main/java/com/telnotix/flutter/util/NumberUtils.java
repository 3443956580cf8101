package com.telnotix.flutter.util;

public class NumberUtils {

    /**
     * The whole number in text, or 0 when the text is not one ("null" included).
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

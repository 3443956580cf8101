package com.telnotix.flutter.util;

public class NameUtils {

    /**
     * A suffix that makes a file name unique: "_" and the current time in milliseconds.
     */
    public static String uniqueSuffix() {
        return "_" + System.currentTimeMillis();
    }
}

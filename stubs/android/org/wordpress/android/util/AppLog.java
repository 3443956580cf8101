// Stand-in for the WordPress library's org.wordpress.android.util.AppLog, under the obfuscated names its callers use.
package org.wordpress.android.util;

import android.util.Log;

public class AppLog {
    public enum T { EDITOR }

    /** Logs a debug message under the tag. */
    public static void b(T tag, String message) {
        Log.d("WordPress-" + tag, message);
    }
}

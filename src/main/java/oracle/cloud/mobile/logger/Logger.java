package oracle.cloud.mobile.logger;

import android.util.Log;

/**
 * Writes the library's messages to the Android log.
 */
public final class Logger {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

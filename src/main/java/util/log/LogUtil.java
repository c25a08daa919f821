package util.log;

import android.util.Log;

/**
 * Queries {@link Log#isLoggable} for a tag; the message itself is not written.
 */
public final class LogUtil {
    /**
     * The message argument is ignored and the boolean result of isLoggable is discarded, so
     * calling this has no visible effect.
     */
    public static void isVerboseEnabled(String tag, String message) {
        Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void isWarnEnabled(String tag, String message) {
        Log.isLoggable(tag, Log.WARN);
    }
}

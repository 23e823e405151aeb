/*
 * Logs tag-prefixed debug messages at error level to Logcat, and to an optional sink, only while
 * ThemeColors.debugEnabled is set.
 */
package app.reader;

import android.util.Log;

public class ReaderLog {

    public static LogSink sink;

    public static void logDebug(String tag, String message) {
        if (ThemeColors.debugEnabled) {
            Log.e("PureReader", tag + ":" + message);
            LogSink current = sink;
            if (current != null) {
                current.write("PureReader", tag + ":" + message);
            }
        }
    }
}

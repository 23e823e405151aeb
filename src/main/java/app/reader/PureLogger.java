/*
 * Writes debug, info and error messages to the Android log under the fixed tag PureReader and
 * returns the Log call's result. The static methods need no instance.
 */
package app.reader;

import android.util.Log;

/**
 * 日志输出工具
 */
public final class PureLogger {

    public static final PureLogger INSTANCE = new PureLogger();

    public static int debug(String message) {
        int result = Log.d("PureReader", message);
        return result;
    }

    public static int info(String message) {
        int result = Log.i("PureReader", message);
        return result;
    }

    public static int error(String message) {
        int result = Log.e("PureReader", message);
        return result;
    }
    
}

package app.reader;

import android.util.Log;

/**
 * 日志输出工具
 */
public final class PureLogger {

    public static final PureLogger INSTANCE = new PureLogger();

    /**
     * Every level logs under the tag PureReader and returns the byte count that Log reports as
     * written.
     */
    public final int d(String message) {
        int result = Log.d("PureReader", message);
        return result;
    }

    public final int i(String message) {
        int result = Log.i("PureReader", message);
        return result;
    }

    public final int e(String message) {
        int result = Log.e("PureReader", message);
        return result;
    }
    
}

package app.reader;

/**
 * The last step of TxtFileLoader.loadFileWithName, run once the saved position has gone to the
 * callback: it tells the error listener that loading is over.
 */
public class PostLoadTask {

    public void run(ErrorListener errors, LoadCallback callback) {
        ReaderLog.logDebug("PostLoadTask", "load finished");
        errors.onFinish();
    }
}

package app.reader;

/**
 * Where ReaderLog copies its lines when one is set (ReaderLog.sink).
 */
public interface LogSink {

    void write(String tag, String message);
}

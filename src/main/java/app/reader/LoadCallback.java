package app.reader;

/**
 * What TxtFileLoader reports to: the directory of its read-record database (ReadRecordDb), and
 * the file's saved position once it is read (PositionInfo: start = paragraph, end = char index).
 */
public interface LoadCallback {

    String getDbDir();

    void onLoaded(PositionInfo info);
}

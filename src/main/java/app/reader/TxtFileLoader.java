/*
 * Loads a text file's reading position. After confirming the file exists, it builds a PositionInfo
 * with a title, an id tag and the saved start and end indexes, passes it to LoadCallback.onLoaded,
 * then runs PostLoadTask. A missing file reports LoadError.FileNoExist and stops before any
 * callback.
 */
package app.reader;

import java.io.File;

public class TxtFileLoader {

    public void loadFile(String path, LoadCallback callback, ErrorListener errors) {
        loadFileWithName(path, null, callback, errors);
    }

    public void loadFileWithName(String path, String name, LoadCallback callback, ErrorListener errors) {
        if (!FileChecker.fileExists(path).booleanValue()) {
            errors.onError(LoadError.FileNoExist);
            return;
        }
        errors.showMessage("initFile start");
        readFileInfo(path, name, callback);
        ReaderLog.logDebug("TxtFileLoader", "initFile done");
        errors.showMessage("initFile done");
        new PostLoadTask().run(errors, callback);
    }

    public final void readFileInfo(String path, String name, LoadCallback callback) {
        File file = new File(path);
        PositionInfo info = new PositionInfo();

        file.getTotalSpace();
        info.title = name;
        info.tag = new FileIdGenerator().generate(new File(path));
        info.start = 0;
        info.end = 0;

        // A blank or whitespace-only name falls back to the file name.
        if (name == null || name.trim().length() == 0) {
            info.title = file.getName();
        }

        ReadRecordDb db = new ReadRecordDb(callback.getDbDir());
        db.refresh();
        try {
            // Records are keyed by the MD5 of the file contents, so a moved or renamed copy with
            // the same bytes finds its saved position. Any failure leaves both indexes at 0.
            String hash = Md5Utils.computeMd5Hex(path);
            FileReadRecord record = db.getRecord(hash);
            if (record != null) {
                info.start = record.paragraphIndex;
                info.end = record.chartIndex;
            }
        } catch (Exception e) {
            // Record lookup failed, keep defaults.
        }
        db.refresh();
        callback.onLoaded(info);
    }
}

/*
 * Reports whether a non-empty path names an existing file or directory.
 */
package app.reader;

import java.io.File;

public class FileChecker {

    public static Boolean fileExists(String path) {
        if (path == null || path.length() <= 0) return false;
        return new File(path).exists();
    }
}

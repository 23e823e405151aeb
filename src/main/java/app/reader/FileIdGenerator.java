package app.reader;

import java.io.File;

/**
 * The id TxtFileLoader gives a loaded file (PositionInfo.tag): the MD5 of its absolute path,
 * so that the same file always gets the same id.
 */
public class FileIdGenerator {

    public String generate(File file) {
        String path = file.getAbsolutePath();
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(path.getBytes("UTF-8"))) {
                sb.append(Integer.toString((b & 0xFF) + 256, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(path.hashCode());
        }
    }
}

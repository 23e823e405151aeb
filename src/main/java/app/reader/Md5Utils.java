/*
 * Computes the MD5 digest of a file's contents by streaming it through a 1024-byte buffer, and
 * renders the digest as lowercase hex.
 */
package app.reader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static byte[] computeMd5(String path) throws IOException, NoSuchAlgorithmException {
        try (InputStream is = new FileInputStream(path)) {
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while (true) {
                int read = is.read(buffer);
                if (read > 0) {
                    digest.update(buffer, 0, read);
                }
                // A zero-byte read skips the update but keeps looping; only -1 (end of stream)
                // ends it.
                if (read == -1) break;
            }
            return digest.digest();
        }
    }

    public static String computeMd5Hex(String path) throws IOException, NoSuchAlgorithmException {
        byte[] bytes = computeMd5(path);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Adding 256 to the unsigned byte always yields three hex digits, so dropping the
            // first keeps a leading zero: 0x0A gives "10a", then "0a".
            String hex = Integer.toString((b & 0xFF) + 256, 16).substring(1);
            sb.append(hex);
        }
        return sb.toString();
    }
}

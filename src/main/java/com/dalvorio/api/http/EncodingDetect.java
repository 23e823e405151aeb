/*
 * Guesses a character-set name for files, raw bytes and HTML pages, and separately turns
 * backslash-u escapes into characters. For HTML, a charset declared in a meta tag wins. Otherwise
 * the first 2000 bytes go to BytesEncodingDetect, whose result indexes Encoding.javaname. A
 * detected "Unicode" whose first byte is 0xFF is reported as UTF-16LE, which matches the FF FE
 * little-endian byte-order mark.
 */
package com.dalvorio.api.http;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EncodingDetect {

    public static String deUnicode(String s) {
        if (s == null) {
            return null;
        } else {
            StringBuffer stringbuffer = new StringBuffer();
            int i = s.length();
            int j = 0;

            while (j < i) {
                if (s.charAt(j) == '\\') {
                    int s1;
                    if (j >= i - 5 || s.charAt(j + 1) != 'u' && s.charAt(j + 1) != 'U') {
                        stringbuffer.append(s.charAt(j));
                    } else {
                        try {
                            s1 = Integer.parseInt(s.substring(j + 2, j + 6), 16);
                            stringbuffer.append((char) s1);
                            j += 5;
                        } catch (NumberFormatException numberformatexception) {
                            stringbuffer.append(s.charAt(j));
                        }
                    }
                } else {
                    stringbuffer.append(s.charAt(j));
                }
                ++j;
            }

            return stringbuffer.toString();
        }
    }

    /**
     * Reads at most 2000 bytes. A shorter file or a read error leaves the rest of the buffer zero,
     * so the caller always gets a 2000-byte array.
     */
    private static byte[] getFileBytes(File f) {
        byte[] buf = new byte[2000];
        try {
            try (FileInputStream fin = new FileInputStream(f)) {
                fin.read(buf);
            }
        } catch (Exception e) {
            System.err.println("Error: " + e);
        }
        return buf;
    }

    public static String getEncode(File f) {
        BytesEncodingDetect s = new BytesEncodingDetect();
        String encode = Encoding.javaname[s.detectEncoding(f)];

        // -1 is the signed value of the byte 0xFF.
        if ("Unicode".equals(encode) && getFileBytes(f)[0] == -1)
            return "UTF-16LE";

        return encode;
    }

	/*
	Format is same to the following:
	<meta charset="utf-8">

	also can be like follow:
	<meta http-equiv="content-type" content="text/html; charset=utf-8">
 	*/

    public static String getHtmlEncode(byte[] value) {
        try {
            Document doc = Jsoup.parse(new String(value, StandardCharsets.UTF_8));
            for (Element src : doc.getElementsByTag("meta")) {
                String charset = src.attr("charset");
                if (!TextUtils.isEmpty(charset))
                    return charset;

                String content = src.attr("content");
                if (src.attr("http-equiv").equalsIgnoreCase("content-type")) {
                    if (content.toLowerCase().contains("charset")) {
                        // Adding 8 skips "charset=", so "text/html; charset=gbk" yields "gbk".
                        charset = content.substring(content.toLowerCase().indexOf("charset") + 8);
                    } else if (content.contains(";")) {
                        // Without ';' the content names only a media type, and the bytes decide.
                        charset = content.substring(content.toLowerCase().indexOf(";") + 1);
                    }
                    if (!TextUtils.isEmpty(charset))
                        return charset;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no meta tag gives a charset or parsing throws; if the detector also fails,
        // the result is UTF-8.
        try {
            return getEncode(value);
        } catch (Exception e) {
            return "UTF-8";
        }


    }

    public static String getEncode(byte[] bs) {
        byte[] bytes;
        int bytelen;

        // Uses the same 2000-byte prefix as the file variant, so the detector sees only that copy.
        bytelen = Math.min(bs.length, 2000);
        bytes = new byte[bytelen];
        System.arraycopy(bs, 0, bytes, 0, bytelen);
        BytesEncodingDetect s = new BytesEncodingDetect();
        String encode = Encoding.javaname[s
                .detectEncoding(bytes)];
        if ("Unicode".equals(encode) && bytes[0] == -1)
            return "UTF-16LE";
        return encode;
    }

}

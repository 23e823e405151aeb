package app.reader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The shelf knows a book that is already on it by the MD5 of its file. */
public class Md5UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hexDigestOfBookFile() throws Exception {
        File book = folder.newFile("book.txt");
        Files.write(book.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.computeMd5Hex(book.getPath()));
    }
}

package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class BookLibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Importing an EPUB (as the shelf does) reads its metadata and cover and unzips it for the reader. */
    @Test
    public void importReadsTheBookAndUnzipsIt() throws Exception {
        File file = TestEpub.write(folder.newFile("small.epub"), true);
        Pair<BookRecord, String> parsed = BookEditHelper.INSTANCE.parseBookFile(file.getPath());
        BookRecord book = parsed.getFirst();
        assertNotNull(parsed.getSecond(), book);
        assertEquals(2202, book.getBookType());
        assertEquals("Small Book", book.getName());
        assertEquals("Ann Writer", book.getAuthor());
        assertEquals("Two short chapters.", book.getInfo());
        assertEquals("Test Press", book.getEpubBookBean().getPublisher());
        assertEquals("2020-01-02", book.getEpubBookBean().getPublishDate());
        assertEquals(ReaderDataManager.getBooksDir() + book.getBookId(), book.getPath());
        assertEquals("OEBPS/content.opf", book.getEpubBookBean().getOpfName());
        assertTrue(new File(book.getPath(), "OEBPS/text/ch2.xhtml").isFile());
        assertTrue(new File(book.getLogoPath()).isFile());
        assertFalse(book.isShowBookType());
    }

    /** A file that is no EPUB is refused with a message, and no book is made. */
    @Test
    public void aFileThatIsNoEpubIsRefused() throws Exception {
        File file = folder.newFile("broken.epub");
        Files.write(file.toPath(), "just text".getBytes());
        Pair<BookRecord, String> parsed = BookEditHelper.INSTANCE.parseBookFile(file.getPath());
        assertNull(parsed.getFirst());
        assertEquals("无效的 EPUB 书本", parsed.getSecond());
    }
}

/*
 * Checks book parsing from two entry points: BookEditHelper.parseBookFile, which turns an EPUB
 * file on disk into a pair of BookRecord and message, and BookLibrary, which turns a table of
 * contents decoded by Gson into a flat chapter list. The EPUB tests write their input into a JUnit
 * TemporaryFolder, so each run starts from fresh files. The chapter test first empties
 * BookLibrary's singleton list, which keeps its chapters between tests.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import kotlin.Pair;

/**
 * Runs under Robolectric, which supplies the Android classes on the plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BookLibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Importing an EPUB (as the shelf does) reads its metadata and cover and unzips it for the reader. */
    @Test
    public void importReadsTheBookAndUnzipsIt() throws Exception {
        // TestEpub builds the archive. The assertions below spell out its title, author,
        // description, publisher, date, OPF path and second chapter file, so changing that builder
        // means changing these expectations.
        File file = TestEpub.write(folder.newFile("small.epub"), true);
        Pair<BookRecord, String> parsed = BookEditHelper.INSTANCE.parseBookFile(file.getPath());
        BookRecord book = parsed.getFirst();
        // The pair's message is passed as the assertion text, so a failed parse reports its reason
        // in the failure.
        assertNotNull(parsed.getSecond(), book);
        assertEquals(2202, book.getBookType());
        assertEquals("Small Book", book.getName());
        assertEquals("Ann Writer", book.getAuthor());
        assertEquals("Two short chapters.", book.getInfo());
        assertEquals("Test Press", book.getEpubBookBean().getPublisher());
        assertEquals("2020-01-02", book.getEpubBookBean().getPublishDate());
        // The expected folder is the books directory joined straight to the book id, with no
        // separator added by the test.
        assertEquals(ReaderDataManager.getBooksDir() + book.getBookId(), book.getPath());
        assertEquals("OEBPS/content.opf", book.getEpubBookBean().getOpfName());
        // Only an unzipped archive leaves this chapter file on disk, so this proves extraction and
        // not only reading the OPF.
        assertTrue(new File(book.getPath(), "OEBPS/text/ch2.xhtml").isFile());
        assertTrue(new File(book.getLogoPath()).isFile());
        assertFalse(book.isShowBookType());
    }

    /** A nested table of contents (as the page hands it over) becomes chapters in reading order, sub-chapters naming their parent. */
    @Test
    public void nestedContentsBecomeChaptersInReadingOrder() {
        // The toc has Part One with two sub-items, then Part Two. Part One's label carries
        // surrounding spaces, so the name check below proves trimming.
        EpubParse parsed = new Gson().fromJson("{\"toc\":[{\"href\":\"a.xhtml\",\"label\":\" Part One \",\"subitems\":["
                + "{\"href\":\"a.xhtml#1\",\"label\":\"1\",\"subitems\":[]},{\"href\":\"a.xhtml#2\",\"label\":\"2\",\"subitems\":[]}]},"
                + "{\"href\":\"b.xhtml\",\"label\":\"Part Two\",\"subitems\":[]}]}", EpubParse.class);
        // BookLibrary is a singleton whose list outlives a test, so it is cleared before adding.
        BookLibrary.INSTANCE.clearBooks();
        BookLibrary.INSTANCE.addBooks(parsed.getToc());
        ArrayList<ChapterBean> chapters = BookLibrary.INSTANCE.getBooks();
        // The flattening is depth-first in reading order: 0 Part One, 1 "1", 2 "2", 3 Part Two,
        // which gives four chapters with ids equal to their position.
        assertEquals(4, chapters.size());
        assertEquals("Part One", chapters.get(0).getName());
        assertEquals("2", chapters.get(2).getName());
        assertEquals("a.xhtml#2", chapters.get(2).getEpubChapterBean().getPath());
        // The epub index of the second sub-item is 2, the same as its flat position.
        assertEquals(2, chapters.get(2).getEpubChapterBean().getIndex());
        // Top-level entries carry parent id -1. Sub-items carry the id of the entry they sit
        // under, here 0 for Part One.
        assertEquals(-1, chapters.get(0).getParentId());
        assertEquals(0, chapters.get(1).getParentId());
        assertEquals(-1, chapters.get(3).getParentId());
        assertEquals(3, chapters.get(3).getId());
    }

    /** A file that is no EPUB is refused with a message, and no book is made. */
    @Test
    public void aFileThatIsNoEpubIsRefused() throws Exception {
        File file = folder.newFile("broken.epub");
        // Plain text under an .epub name, so the refusal comes from the content and not from the
        // file extension.
        Files.write(file.toPath(), "just text".getBytes());
        Pair<BookRecord, String> parsed = BookEditHelper.INSTANCE.parseBookFile(file.getPath());
        // On refusal the record is null and the second element carries the message meant for the
        // user.
        assertNull(parsed.getFirst());
        assertEquals("无效的 EPUB 书本", parsed.getSecond());
    }
}

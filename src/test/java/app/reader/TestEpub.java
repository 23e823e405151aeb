/*
 * Builds a minimal EPUB 2 file for tests, with an optional PNG cover. write puts the entries into
 * one ZIP in a fixed order: the uncompressed mimetype, the container pointing at the package file,
 * the package file, the NCX, the cover when asked, then the two chapters that chapter builds. put
 * stores each text entry as UTF-8 with default compression. The file is complete only once the ZIP
 * stream is closed.
 */
package app.reader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes a small two-chapter EPUB 2 book (package file in OEBPS/, an NCX table of contents). */
public final class TestEpub {
    private TestEpub() {
    }

    /** A 1x1 PNG, the cover when one is asked for. */
    private static final byte[] COVER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    public static File write(File file) throws IOException {
        return write(file, false);
    }

    public static File write(File file, boolean cover) throws IOException {
        // Closing the stream at the end of this block writes the ZIP central directory; before
        // that the file is not a readable archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The EPUB container format expects this entry first in the archive and stored without
            // compression.
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
            // throws a ZipException.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            zip.closeEntry();
            // Readers resolve the paths in the package file relative to OEBPS/.
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>"
                    + "</container>");
            // The cover meta names manifest id "cover", which is added under the same flag, so the
            // reference always resolves; the spine reads c1 then c2.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>Small Book</dc:title><dc:creator>Ann Writer</dc:creator>"
                    + "<dc:description>Two short chapters.</dc:description><dc:publisher>Test Press</dc:publisher>"
                    + "<dc:date>2020-01-02</dc:date><dc:identifier id=\"id\">small-book-1</dc:identifier>"
                    + "<dc:language>en</dc:language>" + (cover ? "<meta name=\"cover\" content=\"cover\"/>" : "") + "</metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + (cover ? "<item id=\"cover\" href=\"cover.png\" media-type=\"image/png\"/>" : "") + "</manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            // dtb:uid repeats the package identifier, and playOrder 1 and 2 follow the spine
            // order.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                    + "<head><meta name=\"dtb:uid\" content=\"small-book-1\"/></head><docTitle><text>Small Book</text></docTitle>"
                    + "<navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"text/ch2.xhtml\"/></navPoint>"
                    + "</navMap></ncx>");
            if (cover) {
                zip.putNextEntry(new ZipEntry("OEBPS/cover.png"));
                zip.write(COVER);
                zip.closeEntry();
            }
            put(zip, "OEBPS/text/ch1.xhtml", chapter("Chapter One", "The first page of a small book."));
            put(zip, "OEBPS/text/ch2.xhtml", chapter("Chapter Two", "The second chapter begins here."));
        }
        return file;
    }

    private static String chapter(String title, String text) {
        // title and text go in unescaped, so callers must keep markup characters such as < and &
        // out of them.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        // UTF-8 matches the encoding that each XML declaration names.
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}

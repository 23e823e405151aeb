/*
 * Holds one library book as a Gson-mapped record: identity and file path, reading position and
 * time, chapters, bookmarks, per-book settings, and format details for TXT or EPUB. The
 * constructor seeds the settings by parsing the global book config JSON and fills the TXT, EPUB
 * and bookmark holders with defaults. setBookDetails and setEpubBookDetails then fill in a known
 * book, and the rest are plain accessors over the same fields that Gson reads and writes.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Book entry persisted as JSON, with each field stored under the key given in its SerializedName
 * annotation.
 */
public class BookRecord implements Serializable {

    @SerializedName("bookType")
    public int bookType = 2201;
    @SerializedName("logoPath")
    public String logoPath = "";
    @SerializedName("bookId")
    public String bookId = "";
    @SerializedName("name")
    public String name = "";
    /**
     * The JSON key is "ator", not "author"; renaming the key would leave author at its default
     * when reading JSON written under the old key.
     */
    @SerializedName("ator")
    public String author = "匿名 著";
    @SerializedName("info")
    public String info = "";
    @SerializedName("size")
    public long size = 0;
    @SerializedName("path")
    public String path = "";
    @SerializedName("chapterName")
    public String chapterName = "未定义章节";
    @SerializedName("readPositionPoint")
    public float readPositionPoint = 0;
    @SerializedName("lastReadingDate")
    public String lastReadingDate = "_0";
    @SerializedName("readAllDuration")
    public long readAllDuration = 0;
    @SerializedName("readDurations")
    public ArrayList<ReadDuration> readDurations = new ArrayList();
    @SerializedName("bookingChapters")
    public ArrayList<ChapterBean> bookingChapters = new ArrayList();
    @SerializedName("filterIndex")
    public int filterIndex = 0;
    @SerializedName("isShowBookType")
    public boolean isShowBookType = true;
    @SerializedName("config")
    public BookConfigBean config;
    @SerializedName("txtBookBean")
    public TxtBook txtBookBean;
    @SerializedName("epubBookBean")
    public EpubBook epubBookBean;
    @SerializedName("marks")
    public ArrayList<BookMarkBean> marks;
    /**
     * Has no SerializedName, unlike every other field here.
     */
    public boolean isSelected;

    public BookRecord() {
        // Each record parses its own BookConfigBean from the global JSON, so changing one record's
        // config never touches another's. If the stored value is null or empty, Gson returns null
        // and config stays null.
        String localValue = AppSettings2.getBookGlobalConfig();
        Gson gson = new Gson();
        Type type = new ConfigType().getType();
        this.config = (BookConfigBean) gson.fromJson(localValue, type);
        // Starts with the gbk charset and ReaderDataManager's default path; setTxtBookBean
        // rebuilds it with the same arguments except the charset.
        this.txtBookBean = new TxtBook("gbk", ReaderDataManager.getDefaultPathValue(), false, 0, 0);
        // Starts with utf-8, the OEBPS folder and content.opf, until setEpubBookDetails replaces
        // the whole object.
        this.epubBookBean = new EpubBook("utf-8", "_0", "_0", "OEBPS", "content.opf", "_0", 0, "_0");
        this.marks = new ArrayList<>();
    }

    /**
     * Returns the live list, so marks added through it change getMarkCount.
     */
    public final ArrayList<BookMarkBean> getMarks() {
        return this.marks;
    }

    public final BookConfigBean getConfig() {
        return this.config;
    }

    public final void setConfig(BookConfigBean bookConfigBean) {
        this.config = bookConfigBean;
    }

    public final int getBookType() {
        return this.bookType;
    }

    public final TxtBook getTxtBookBean() {
        return this.txtBookBean;
    }

    /**
     * Builds a new TxtBook rather than editing the old one, so anything set on the previous object
     * is dropped.
     */
    public final void setTxtBookBean(String charset) {
        this.txtBookBean = new TxtBook(charset, ReaderDataManager.getDefaultPathValue(), false, 0, 0);
    }

    public final EpubBook getEpubBookBean() {
        return this.epubBookBean;
    }

    /**
     * Clears and refills the existing bookingChapters list in order, so holders of that list see
     * the new chapters. The EPUB holder is rebuilt with its last two values reset to 0 and "_0". A
     * null chapters list throws NullPointerException after the old chapters have already been
     * cleared.
     */
    public final void setEpubBookDetails(String charset, String bookPath, String unzipPath, String opsFolder, String opfFile, String coverPath, ArrayList<ChapterBean> chapters) {
        this.bookingChapters.clear();
        for (ChapterBean chapter : chapters) {
            this.bookingChapters.add(chapter);
        }
        this.epubBookBean = new EpubBook(charset, bookPath, unzipPath, opsFolder, opfFile, coverPath, 0, "_0");
    }

    public final ArrayList<ChapterBean> getBookingChapters() {
        return this.bookingChapters;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public final boolean isShowBookType() {
        return this.isShowBookType;
    }

    public final void setShowBookType(boolean showBookType) {
        this.isShowBookType = showBookType;
    }

    public final String getChapterName() {
        return this.chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final String getInfo() {
        return this.info;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final String getLastReadingDate() {
        return this.lastReadingDate;
    }

    public final void setLastReadingDate(String lastReadingDate) {
        this.lastReadingDate = lastReadingDate;
    }

    public final String getLogoPath() {
        return this.logoPath;
    }

    public final void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return this.path;
    }

    public final float getReadPositionPoint() {
        return this.readPositionPoint;
    }

    public final void setReadPositionPoint(float readPositionPoint) {
        this.readPositionPoint = readPositionPoint;
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final ArrayList<ReadDuration> getReadDurations() {
        return this.readDurations;
    }

    public final long getReadAllDuration() {
        return this.readAllDuration;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Overwrites the eight identity fields together; reading progress, chapters, marks and config
     * keep their values.
     */
    public final void setBookDetails(int bookType, String logoPath, String bookId, String name, String author, String info, long size, String path) {
        this.bookType = bookType;
        this.logoPath = logoPath;
        this.bookId = bookId;
        this.name = name;
        this.author = author;
        this.info = info;
        this.size = size;
        this.path = path;
    }

    public final int getMarkCount() {
        return this.marks.size();
    }

    public final void setReadAllDuration(long readAllDuration) {
        this.readAllDuration = readAllDuration;
    }

    public final int getFilterIndex() {
        return this.filterIndex;
    }

    public final void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    /**
     * Subclassing TypeToken captures the type argument, so getType() hands Gson the BookConfigBean
     * type used by the constructor.
     */
    public static final class ConfigType extends TypeToken<BookConfigBean> {
    }
}

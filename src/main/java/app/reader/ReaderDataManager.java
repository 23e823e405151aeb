/*
 * Keeps the reader's shared state in public static fields: reading-duration entries, book records,
 * shelf categories, note categories, notes and the global book config. Callers read and replace
 * these directly, and each save method passes the current list through TextUtils2.resetNullFields
 * before handing the result to AppSettings2. It lays out directories under the app's files
 * directory (books/, config/, config/global/ and config/custom/<bookId>/) and returns timestamped
 * image paths in them, creating folders on demand. initAll creates the directories, sets theme
 * colors and then queues six importer tasks. It also builds default objects, fixed color values
 * and two lazily built tables.
 */
package app.reader;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ReaderDataManager {
   /**
    * The list getters return these same instances, so edits made through them change the stored
    * data, and a save call writes them out. The setters replace the reference, so a list fetched
    * earlier no longer tracks the stored one.
    */
   public static ArrayList<ReadDuration> bookEntries = new ArrayList<>();
   public static ArrayList<BookRecord> records = new ArrayList<>();
   public static ArrayList<BookCategory> bookCategories = new ArrayList<>();
   public static ArrayList<ChapterName> noteCategories = new ArrayList<>();
   public static ArrayList<NoteData> notes = new ArrayList<>();
   /**
    * Starts as null. Several methods below dereference it without a check, so setGlobalBookConfig
    * must run before they are called.
    */
   public static BookConfigBean globalBookConfig;
   /**
    * Assigned in the static block at the end of the class. The value is only computed on the first
    * getValue call.
    */
   public static final Lazy paletteLazy;
   public static final Lazy settingPairsLazy;

   public static final void setGlobalBookConfig(BookConfigBean config) {
      globalBookConfig = config;
   }

   /**
    * Concatenation uses the File's string form. The trailing slash lets callers append file names
    * directly.
    */
   public static final String getBooksDir() {
      return AppHolder.INSTANCE.getAppContext().getFilesDir() + "/books/";
   }

   /**
    * Reads the second element of the first pair, which also triggers the lazy build of the
    * settings table. It throws if that table is empty.
    */
   public static final String getDefaultPathValue() {
      return (String)((Pair)getSettingPairs().get(0)).getSecond();
   }

   public static final String getCustomDir() {
      return getConfigDir() + "custom/";
   }

   /**
    * Root folder for settings files. The custom/ and global/ folders below are nested inside it.
    */
   public static final String getConfigDir() {
      return AppHolder.INSTANCE.getAppContext().getFilesDir() + "/config/";
   }

   public static final String getGlobalDir() {
      return getConfigDir() + "global/";
   }

   public static final ArrayList<NoteData> getNotes() {
      return notes;
   }

   public static final ArrayList<ChapterName> getNoteCategories() {
      return noteCategories;
   }

   /**
    * Builds a new list on each call, so a caller may modify the result without affecting later
    * calls.
    */
   public static final ArrayList<OpenSource> getLibraryList() {
      ArrayList<OpenSource> list = new ArrayList<>();
      list.add(new OpenSource("Toasty", "The usual Toast, but with steroids.", "https://github.com/GrenderG/Toasty"));
      list.add(new OpenSource("Gson", "Gson is a Java library that can be used to convert Java Objects into their JSON representation. It can also be used to convert a JSON string to an equivalent Java object. Gson can work with arbitrary Java objects including pre-existing objects that you do not have source-code of.", "https://github.com/google/gson"));
      list.add(new OpenSource("XXPermissions", "一句代码搞定权限请求，从未如此简单", "https://github.com/getActivity/XXPermissions"));
      list.add(new OpenSource("OkHttp", "HTTP is the way modern applications network. It’s how we exchange data & media. Doing HTTP efficiently makes your stuff load faster and saves bandwidth.", "https://github.com/square/okhttp"));
      list.add(new OpenSource("Glide", "Glide is a fast and efficient open source media management and image loading framework for Android that wraps media decoding, memory and disk caching, and resource pooling into a simple and easy to use interface.", "https://github.com/bumptech/glide"));
      list.add(new OpenSource("ImmersionBar", "android 4.4以上沉浸式实现", "https://github.com/gyf-dev/ImmersionBar"));
      list.add(new OpenSource("AnimatedBottomBar", "A customizable and easy to use bottom bar view with sleek animations.", "https://github.com/Droppers/AnimatedBottomBar0xgetting-started"));
      list.add(new OpenSource("SwipeBackHelper", "Only three lines of code makes activity swipe close. Part of the code modified from SwipeBackLayout", "https://github.com/Jude95/SwipeBackHelper"));
      list.add(new OpenSource("Color Picker", "Yet another open source color picker for Android. So, why should you use this color picker? It is highly customizable and easy to use. You can simply add the ColorPreference to your preferences and a beautiful color picker dialog will be displayed without additional code. The color picker supports alpha and allows you to set your own presets.", "https://github.com/jaredrummler/ColorPicker"));
      list.add(new OpenSource("MMKV", "MMKV is an efficient, small, easy-to-use mobile key-value storage framework used in the WeChat application. It's currently available on Android, iOS/macOS, Win32 and POSIX.", "https://github.com/Tencent/MMKV"));
      list.add(new OpenSource("IndicatorSeekBar", "This is a customizable SeekBar library on Android. Also, If you don't need indicator and want to show tick texts to top of seek bar, please see the other library.", "https://github.com/warkiz/IndicatorSeekBar"));
      list.add(new OpenSource("BasePopup", "A powerful and convenient PopupWindow library for Android.", "https://github.com/razerdp/BasePopup"));
      list.add(new OpenSource("Android Image Cropper", "Powerful (Zoom, Rotation, Multi-Source), customizable (Shape, Limits, Style), optimized (Async, Sampling, Matrix) and simple image cropping library for Android.", "https://github.com/ArthurHub/Android-Image-Cropper"));
      list.add(new OpenSource("Matisse", "Matisse is a well-designed local image and video selector for Android.", "https://github.com/zhihu/Matisse"));
      list.add(new OpenSource("CityPicker", "citypicker城市选择器，详细的省市区地址信息，支持仿iOS滚轮实现，仿京东样式，一级或者三级列表展示方式。", "https://github.com/crazyandcoder/citypicker"));
      list.add(new OpenSource("CircularProgressBar", "This is an Android project allowing to realize a circular ProgressBar in the simplest way possible.", "https://github.com/lopspower/CircularProgressBar"));
      list.add(new OpenSource("AndroidFilePicker", "FilePicker is a small and fast file selector framework that is constantly evolving with the goal of rapid integration, high customization and configurability~", "https://github.com/rosuH/AndroidFilePicker"));
      list.add(new OpenSource("MPAndroidChart", "A powerful 🚀 Android chart view / graph view library, supporting line- bar- pie- radar- bubble- and candlestick charts as well as scaling, panning and animations.", "https://github.com/PhilJay/MPAndroidChart"));
      list.add(new OpenSource("CardStackView", "One Custom view for show something just like cards with animations.", "https://github.com/loopeer/CardStackView"));
      list.add(new OpenSource("AndroidPileLayout", "An abnormal horizontal ListView-like pile layout with stretch and contraction effects.", "https://github.com/xmuSistone/AndroidPileLayout"));
      list.add(new OpenSource("FlycoTabLayout", "An Android TabLayout Lib has 3 kinds of TabLayout at present.", "https://github.com/H07000223/FlycoTabLayout"));
      list.add(new OpenSource("BadgeView", "支持自由定制外观、拖拽消除的MaterialDesign风格Android BadgeView", "https://github.com/qstumn/BadgeView"));
      list.add(new OpenSource("epublib", "a java library for reading and writing epub files", "https://github.com/psiegman/epublib"));
      list.add(new OpenSource("epub.js", "Enhanced eBooks in the browser.", "https://github.com/futurepress/epub.js"));
      return list;
   }

   /**
    * Each init method hands one singleton task to TaskRunner.run. Task and method names do not
    * line up (for example, initFonts runs ChapterRuleImporter), so check the task class before
    * changing one.
    */
   public static final void initFonts() {
      TaskRunner.run(ChapterRuleImporter.INSTANCE);
   }

   public static final void initPageStyles() {
      TaskRunner.run(ChapterRuleImporterB.INSTANCE);
   }

   public static final void initSpacing() {
      TaskRunner.run(ChapterRuleImporterD.INSTANCE);
   }

   public static final void initTextColors() {
      TaskRunner.run(ChapterRuleImporterC.INSTANCE);
   }

   public static final void initIcons() {
      TaskRunner.run(ChapterRuleImporterE.INSTANCE);
   }

   public static final void initAnimations() {
      TaskRunner.run(ChapterRuleImporterF.INSTANCE);
   }

   public static final ArrayList<BookCategory> getBookCategories() {
      return bookCategories;
   }

   /**
    * The shelf categories are the reading statuses.
    */
   public static final ArrayList<BookCategory> getCategories() {
      return bookCategories;
   }

   public static final void saveCategories() {
      saveBookCategories();
   }

   public static final BookConfigBean getGlobalBookConfig() {
      return globalBookConfig;
   }

   /**
    * Returns a relative path built from the index, for example 3 gives "papers/paper_3.png".
    */
   public static final String getPaperImagePath(int index) {
      return "papers/paper_" + index + ".png";
   }

   public static final ArrayList<ReadDuration> getBookEntries() {
      return bookEntries;
   }

   public static final void saveBookEntries() {
      // Java evaluates both arguments first, so resetNullFields runs even when the list is empty.
      // Only the condition passed to valueIf differs in that case.
      String json = ValueUtils.valueIf(Boolean.valueOf(!bookEntries.isEmpty()), TextUtils2.resetNullFields(bookEntries));
      // Falls back to an empty string when nothing is stored
      AppSettings2.setBookReadDurations(json == null ? "" : json);
   }

   public static final void saveNotes() {
      // Unlike saveBookEntries, this writes the result even when the list is empty.
      AppSettings2.setNoteDataData(TextUtils2.resetNullFields(notes));
   }

   public static final void setBookEntries(ArrayList<ReadDuration> entries) {
      bookEntries = entries;
   }

   public static final TxtChapter createDefaultMargins() {
      // Six zero fields, in the constructor's positional order.
      return new TxtChapter(0, 0, 0, 0, 0, 0);
   }

   public static final void saveNoteCategories() {
      AppSettings2.setNoteFilterData(TextUtils2.resetNullFields(noteCategories));
   }

   public static final EpubChapter createDefaultTitledValue() {
      return new EpubChapter("", 0);
   }

   public static final ArrayList<Pair<String, String>> getSettingPairs() {
      // Unchecked cast of the lazy value. The first call runs the DefaultChapterRules initializer.
      return (ArrayList)settingPairsLazy.getValue();
   }

   public static final TxtBookMark createDefaultPoint() {
      return new TxtBookMark(0, 0);
   }

   public static final void setNotes(ArrayList<NoteData> groups) {
      notes = groups;
   }

   public static final void setNoteCategories(ArrayList<ChapterName> categories) {
      noteCategories = categories;
   }

   public static final void setBookCategories(ArrayList<BookCategory> statuses) {
      bookCategories = statuses;
   }

   public static final void applyColorStyles() {
      // Both colors come from the same stored setting, and the translucent one is that color at
      // alpha 0.5. If the setting changes, this method must run again to update ThemeColors.
      ThemeColors.themeColorTranslucent = TextUtils2.withAlpha(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()), 0.5F);
      ThemeColors.themeColor = TextUtils2.parseColor(AppSettings2.getThemeStyleColor());
   }

   public static final String getBookDir(String bookId) {
      // For example, "42" gives <files>/config/custom/42/. getLogoPath and getBookCoverPath build
      // file names in this same folder.
      return getCustomDir() + bookId + "/";
   }

   public static final EpubBookMarks createDefaultLayout() {
      // "_0" is the same marker string used as the unset background path in
      // createDefaultBookConfig and as the fallback in hasCoverFile and resolveCoverPath.
      return new EpubBookMarks(0, "_0");
   }

   public static final Integer[] getPaletteColors() {
      return (Integer[])paletteLazy.getValue();
   }

   public static final void initAll() {
      // Directories are created first, so any path built later already has its parent folder.
      ensureDirectories();
      applyColorStyles();
      initSpacing();
      initFonts();
      initPageStyles();
      initTextColors();
      initAnimations();
      initIcons();
   }

   public static final String getBackgroundImagePath() {
      // Only the folder is created, not the image file. The timestamp in the name gives each call
      // its own file name.
      if (!FileUtilsKt.toFile(getGlobalDir()).exists()) {
         FileUtilsKt.toFile(getGlobalDir()).mkdirs();
      }

      return getGlobalDir() + "bkg_" + DateUtils.getCurrentTimestamp() + ".png";
   }

   public static final ArrayList<BookRecord> getRecords() {
      return records;
   }

   public static final void saveBookCategories() {
      AppSettings2.setBookFilterData(TextUtils2.resetNullFields(bookCategories));
   }

   public static final String resolveBackgroundImage() {
      // Precondition: globalBookConfig is non-null, or this line throws.
      BookConfigBean config = globalBookConfig;
      String path = config.getBackgroundPicPath();
      String result = path;
      // Unset or missing background falls back to a fresh path in the global dir
      if (TextUtils2.isUnderscoreZero(path) || !FileUtilsKt.toFile(result).exists()) {
         result = getBackgroundImagePath();
      }

      return result;
   }

   public static final int getPrimaryColor() {
      // A fixed long constant is narrowed through TextUtils2.toInt. getAccentColor and
      // getSecondaryColor follow the same pattern.
      return TextUtils2.toInt(4283782744L);
   }

   public static final String[] getBookQuotes() {
      return new String[]{"书籍是人类进步的阶梯", "语言是心灵和文化教养的反映", "在学习中取得知识，在战斗中取得勇敢", "高尚的语言包含着真诚的动机", "年轻时读书就像迎着朝阳走路", "再高深的学问也是从字母学起的", "勤者读书夜达旦，青藤绕屋花连云"};
   }

   public static final ArrayList<BookCategory> createDefaultBookCategories() {
      ArrayList<BookCategory> list = new ArrayList<>();
      // The first category has id 0, and the others use consecutive ids from 6601.
      list.add(new BookCategory("默认", 0));
      list.add(new BookCategory("尚未阅读", 6601));
      list.add(new BookCategory("正在阅读", 6602));
      list.add(new BookCategory("已看完", 6603));
      return list;
   }

   public static final String getLogoPath(String bookId) {
      // Uses the same folder as getBookDir and creates it, with its parents, on first use.
      if (!FileUtilsKt.toFile(getBookDir(bookId)).exists()) {
         FileUtilsKt.toFile(getBookDir(bookId)).mkdirs();
      }

      return getCustomDir() + bookId + "/logo_" + DateUtils.getCurrentTimestamp() + ".png";
   }

   public static final int getAccentColor() {
      return TextUtils2.toInt(4285230704L);
   }

   public static final long getCurrentBookLastRead() {
      // Walks every entry and keeps overwriting the duration, so it returns the duration of the
      // last entry dated today. For example, [(today,120),(yesterday,50),(today,300)] gives 300.
      // It returns 0 when the list is empty or has no entry for today.
      boolean hasEntries = !bookEntries.isEmpty();
      long duration = 0L;
      if (hasEntries) {
         for (ReadDuration entry : bookEntries) {
            if (Intrinsics.areEqual((Object)DateUtils.getCurrentDate(), (Object)entry.getDate())) {
               duration = entry.getDuration();
            }
         }
      }

      return duration;
   }

   public static final void setRecords(ArrayList<BookRecord> newRecords) {
      records = newRecords;
   }

   public static final boolean hasCoverFile(String bookId) {
      // findBook may return null. A missing book, missing config or null path all fall back to
      // "_0", whose File existence is then tested like any other path.
      BookRecord book = BookEditHelper.INSTANCE.findBook(bookId);
      String path = null;
      if (book != null) {
         BookConfigBean config = book.getConfig();
         if (config != null) {
            path = config.getBackgroundPicPath();
         }
      }

      if (path == null) {
         path = "_0";
      }

      return FileUtilsKt.toFile(path).exists();
   }

   public static final void saveGlobalBookConfig() {
      BookConfigBean config = globalBookConfig;
      // Changes the shared in-memory config before serializing it, so the live global config also
      // ends up with useCustom set to false.
      config.setUseCustom(false);
      config = globalBookConfig;
      AppSettings2.setBookGlobalConfig(TextUtils2.resetNullFields(config));
   }

   public static final BookConfigBean createDefaultBookConfig() {
      // Nineteen positional arguments in the constructor's order. The background path "_0" is what
      // resolveBackgroundImage and resolveCoverPath treat as unset.
      return new BookConfigBean(false, 20, -16777216, 20, 20, 25, 25, 25, 25, false, false, TextUtils2.toInt(4293454056L), "_0", 51, 1001, false, 30L, 5901, false);
   }

   public static final int getSecondaryColor() {
      return TextUtils2.toInt(4286415234L);
   }

   /**
    * The shelf's look changed (its margin): the main screen's shelf reloads, so its rows are laid
    * out again. Nothing happens while no main screen is open.
    */
   public static final void notifyShelfChanged() {
      // Delegates to a singleton action in BookShelf, so callers need no reference to the main
      // screen.
      BookShelf.RefreshMainAction.INSTANCE.refreshMainActivity();
   }

   public static final void saveRecords() {
      AppSettings2.setBooksData(TextUtils2.resetNullFields(records));
   }

   public static final void ensureDirectories() {
      // mkdirs also creates missing parents, so config/ appears as a side effect. Its boolean
      // result is ignored, so existing folders are left as they are.
      FileUtilsKt.toFile(getGlobalDir()).mkdirs();
      FileUtilsKt.toFile(getCustomDir()).mkdirs();
      FileUtilsKt.toFile(getBooksDir()).mkdirs();
   }

   public static final String getBookCoverPath(String bookId) {
      // Creates the book's folder if needed, then names the file with the current timestamp,
      // matching getLogoPath apart from the "bkg_" prefix.
      if (!FileUtilsKt.toFile(getBookDir(bookId)).exists()) {
         FileUtilsKt.toFile(getBookDir(bookId)).mkdirs();
      }

      return getCustomDir() + bookId + "/bkg_" + DateUtils.getCurrentTimestamp() + ".png";
   }

   public static final boolean hasBackgroundConfig() {
      BookConfigBean config = globalBookConfig;
      // Precondition: globalBookConfig is set. Unlike resolveBackgroundImage, this does not test
      // for the "_0" marker and only asks whether the file exists.
      return FileUtilsKt.toFile(config.getBackgroundPicPath()).exists();
   }

   public static final ArrayList<ChapterName> createDefaultNoteCategories() {
      ArrayList<ChapterName> list = new ArrayList<>();
      // The first note category has id 0, and the others use consecutive ids from 7701.
      list.add(new ChapterName("默认", 0));
      list.add(new ChapterName("座右铭", 7701));
      list.add(new ChapterName("励志名言", 7702));
      list.add(new ChapterName("观书有感", 7703));
      list.add(new ChapterName("深受感触", 7704));
      return list;
   }

   public static final String resolveCoverPath(String bookId) {
      // Returns the stored path only if it is set and the file exists. Otherwise it returns a new
      // path from getBookCoverPath. For example, an unknown bookId gives "_0", which fails
      // isUnderscoreZero, so a fresh <files>/config/custom/<bookId>/bkg_<timestamp>.png is
      // returned and its folder is created.
      BookRecord book = BookEditHelper.INSTANCE.findBook(bookId);
      String path = null;
      if (book != null) {
         BookConfigBean config = book.getConfig();
         if (config != null) {
            path = config.getBackgroundPicPath();
         }
      }

      if (path == null) {
         path = "_0";
      }

      return TextUtils2.isUnderscoreZero(path) || !FileUtilsKt.toFile(path).exists() ? getBookCoverPath(bookId) : path;
   }

   static {
      // Kotlin's lazy defaults to synchronized mode, so each singleton initializer runs once on
      // first access, even when several threads read it at the same time.
      paletteLazy = LazyKt.lazy(HeatmapPalette.INSTANCE);
      settingPairsLazy = LazyKt.lazy(DefaultChapterRules.INSTANCE);
   }
}

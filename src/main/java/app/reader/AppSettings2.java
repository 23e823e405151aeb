/*
 * Keeps app-wide reader settings as static key/default pairs, each held by a PrefDelegate, and
 * exposes one static getter and setter per setting. The static block runs first, in textual order,
 * and fills settingProperties with 32 Kotlin property references. Every accessor then hands its
 * delegate a null receiver plus the reference at a fixed index, so the index an accessor uses must
 * stay matched to its delegate. Two derived readers, isNightModeActive and getCurrentBrightness,
 * combine several stored settings with ValueUtils and TextUtils2 helpers instead of reading one
 * key.
 */
package app.reader;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AppSettings2 {
    /**
     * Indexed table of property references handed to the delegates; slot n belongs to exactly one
     * setting. For example, slot 5 is bookBrightness and is used only by getBookBrightness and
     * setBookBrightness. Adding a setting means growing the array, appending a reference and using
     * the new index in both of its accessors.
     */
    public static final KProperty[] settingProperties;

    static {
        // The size must equal the number of references stored below (slots 0 through 31). A larger
        // size would leave null slots; a smaller one makes class initialization fail with an
        // ArrayIndexOutOfBoundsException.
        KProperty[] properties = new KProperty[32];
        MutablePropertyReference1Impl property;
        // Each reference records the owner class, the property name and its JVM getter signature;
        // the final 1 is passed through unchanged as the reference's flags argument.
        property = new MutablePropertyReference1Impl(AppSettings2.class, "ignoredVersion", "getIgnoredVersion()Ljava/lang/String;", 1);
        // The value returned by Reflection.mutableProperty1 is ignored; the array keeps the
        // reference object built on the line above, and the accessors hand exactly that object to
        // getValue and setValue.
        Reflection.mutableProperty1(property);
        properties[0] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isNightMode", "isNightMode()Z", 1);
        Reflection.mutableProperty1(property);
        properties[1] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isSystemNightMode", "isSystemNightMode()Z", 1);
        Reflection.mutableProperty1(property);
        properties[2] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "themeStyleColor", "getThemeStyleColor()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[3] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookGlobalConfig", "getBookGlobalConfig()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[4] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookBrightness", "getBookBrightness()I", 1);
        Reflection.mutableProperty1(property);
        properties[5] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookNightBrightness", "getBookNightBrightness()I", 1);
        Reflection.mutableProperty1(property);
        properties[6] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isBookBrightnessUseSystem", "isBookBrightnessUseSystem()Z", 1);
        Reflection.mutableProperty1(property);
        properties[7] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "feedbackText", "getFeedbackText()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[8] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookReadDurations", "getBookReadDurations()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[9] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookReadAllDuration", "getBookReadAllDuration()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[10] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "recentBookCount", "getRecentBookCount()I", 1);
        Reflection.mutableProperty1(property);
        properties[11] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookShelfMargin", "getBookShelfMargin()I", 1);
        Reflection.mutableProperty1(property);
        properties[12] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "lastFilterIndex", "getLastFilterIndex()I", 1);
        Reflection.mutableProperty1(property);
        properties[13] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "lastFilterName", "getLastFilterName()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[14] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isEnableGirdLayout", "isEnableGirdLayout()Z", 1);
        Reflection.mutableProperty1(property);
        properties[15] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isEnableRecentLayout", "isEnableRecentLayout()Z", 1);
        Reflection.mutableProperty1(property);
        properties[16] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isBookLightNightMode", "isBookLightNightMode()Z", 1);
        Reflection.mutableProperty1(property);
        properties[17] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "booksData", "getBooksData()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[18] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookFilterData", "getBookFilterData()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[19] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "noteFilterData", "getNoteFilterData()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[20] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "noteDataData", "getNoteDataData()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[21] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "chapterTXTPatternMatch", "getChapterTXTPatternMatch()Ljava/lang/String;", 1);
        Reflection.mutableProperty1(property);
        properties[22] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isVolTurnPage", "isVolTurnPage()Z", 1);
        Reflection.mutableProperty1(property);
        properties[23] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "volTurnPageType", "getVolTurnPageType()I", 1);
        Reflection.mutableProperty1(property);
        properties[24] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isAutoNotchScreen", "isAutoNotchScreen()Z", 1);
        Reflection.mutableProperty1(property);
        properties[25] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "appFontSizeMode", "getAppFontSizeMode()I", 1);
        Reflection.mutableProperty1(property);
        properties[26] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "bookTurnPageSpeed", "getBookTurnPageSpeed()I", 1);
        Reflection.mutableProperty1(property);
        properties[27] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isScannerTrashBookShow", "isScannerTrashBookShow()Z", 1);
        Reflection.mutableProperty1(property);
        properties[28] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isMinePanelSignShow", "isMinePanelSignShow()Z", 1);
        Reflection.mutableProperty1(property);
        properties[29] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "isMinePanelBookCoinShow", "isMinePanelBookCoinShow()Z", 1);
        Reflection.mutableProperty1(property);
        properties[30] = property;
        property = new MutablePropertyReference1Impl(AppSettings2.class, "vibrationMode", "getVibrationMode()I", 1);
        Reflection.mutableProperty1(property);
        properties[31] = property;
        // The public field is assigned only after all 32 slots are filled, so code running after
        // class initialization always sees the complete table.
        settingProperties = properties;
    }

    /**
     * Each delegate is built from a preference key and a default value. The default's type
     * (String, Boolean or Integer) must match the cast in the matching getter, because a mismatch
     * fails with ClassCastException when the value is read.
     */
    public static final PrefDelegate ignoredVersionPref = new PrefDelegate("ignored_version", "");
    public static final PrefDelegate nightModePref = new PrefDelegate("is_open_night_mode", false);
    public static final PrefDelegate systemNightModePref =  new PrefDelegate("is_open_system_night_mode", false);
    /**
     * This default color string is what getCurrentBrightness parses through TextUtils2.parseColor
     * whenever ValueUtils.pickValue gives it null.
     */
    public static final PrefDelegate themeStyleColorPref =  new PrefDelegate("theme_style_color", "#FF008080");
    public static final PrefDelegate bookGlobalConfigPref = new PrefDelegate("book_global_config", "");
    public static final PrefDelegate bookBrightnessPref = new PrefDelegate("book_brightness", 80);
    public static final PrefDelegate bookNightBrightnessPref = new PrefDelegate("book_night_brightness", 0);
    public static final PrefDelegate bookBrightnessSystemPref = new PrefDelegate("book_brightness_system", true);
    /**
     * The default feedback text is the literal "_0" rather than an empty string.
     */
    public static final PrefDelegate feedbackTextPref = new PrefDelegate("feedback_text", "_0");
    /**
     * Both the per-book read durations and their total are stored as strings; the total defaults
     * to the text "0" instead of an empty string.
     */
    public static final PrefDelegate bookReadDurationsPref = new PrefDelegate("global_book_read_durations", "");
    public static final PrefDelegate bookReadAllDurationPref =  new PrefDelegate("global_book_read_all_duration", "0");
    public static final PrefDelegate recentBookCountPref =  new PrefDelegate("recent_book_count", 5);
    public static final PrefDelegate bookShelfMarginPref =  new PrefDelegate("book_shelf_margin", 5);
    /**
     * The filter index defaults to -1 and is a separate key from the filter name on the next line,
     * so writing one does not change the other.
     */
    public static final PrefDelegate lastFilterIndexPref =  new PrefDelegate("last_filter_index", -1);
    public static final PrefDelegate lastFilterNamePref =  new PrefDelegate("last_filter_name", "全部");
    public static final PrefDelegate gridLayoutPref = new PrefDelegate("is_enable_gird_layout", true);
    public static final PrefDelegate recentLayoutPref =  new PrefDelegate("is_enable_recent_layout", true);
    public static final PrefDelegate bookLightNightModePref = new PrefDelegate("is_book_light_night_mode", false);
    /**
     * Book, filter and note collections are each stored as a single string with an empty default;
     * any structure inside those strings is handled by callers, not here.
     */
    public static final PrefDelegate booksDataPref = new PrefDelegate("all_books", "");
    public static final PrefDelegate bookFilterDataPref = new PrefDelegate("books_filters", "");
    public static final PrefDelegate noteFilterDataPref =  new PrefDelegate("note_filter_data", "");
    public static final PrefDelegate noteDataDataPref =  new PrefDelegate("note_data", "");
    /**
     * Unlike the other literal defaults, this one is computed by
     * ReaderDataManager.getDefaultPathValue() once, during class initialization, so that call runs
     * before any setting in this class can be read.
     */
    public static final PrefDelegate chapterTxtPatternPref =  new PrefDelegate("chapter_txt_pattern_match", ReaderDataManager.getDefaultPathValue());
    public static final PrefDelegate volTurnPagePref =  new PrefDelegate("vol_turn_page_open", true);
    /**
     * This default and those of appFontSizeMode, bookTurnPageSpeed and vibrationMode are plain
     * ints; nothing in this class checks a value against a range before storing or returning it.
     */
    public static final PrefDelegate volTurnPageTypePref =  new PrefDelegate("vol_turn_page_type_value", 3201);
    public static final PrefDelegate autoNotchScreenPref =  new PrefDelegate("auto_notch_screen", true);
    public static final PrefDelegate appFontSizeModePref =  new PrefDelegate("app_font_size_value", 5053);
    public static final PrefDelegate bookTurnPageSpeedPref = new PrefDelegate("book_turn_page_speed", 6502);
    public static final PrefDelegate scannerTrashBookShowPref =  new PrefDelegate("scanner_trash_book_show", true);
    public static final PrefDelegate minePanelSignShowPref = new PrefDelegate("mine_panel_sign_show", true);
    public static final PrefDelegate minePanelBookCoinShowPref = new PrefDelegate("mine_panel_bookcoin_show", true);
    public static final PrefDelegate vibrationModePref = new PrefDelegate("vibration_mode", 3301);

    /**
     * The static accessors pass null as the receiver because there is no instance; the delegate
     * gets slot 0, which is this setting's entry in settingProperties.
     */
    public static final String getIgnoredVersion() {
        return (String) ignoredVersionPref.getValue(null, settingProperties[0]);
    }

    /**
     * Writes go through the same delegate and slot as the getter; the string is passed on as
     * given, with no null or empty check here.
     */
    public static final void setIgnoredVersion(String str) {
        ignoredVersionPref.setValue(null, settingProperties[0], str);
    }

    public static final boolean isNightMode() {
        // The cast to Boolean is unboxed into the primitive return; a stored value of another type
        // fails here with ClassCastException.
        return (Boolean) nightModePref.getValue(null, settingProperties[1]);
    }

    public static final void setNightMode(boolean z) {
        // The primitive is boxed with Boolean.valueOf because the delegate's setValue takes an
        // Object.
        nightModePref.setValue(null, settingProperties[1], Boolean.valueOf(z));
    }

    public static final boolean isSystemNightMode() {
        return (Boolean) systemNightModePref.getValue(null, settingProperties[2]);
    }

    public static final void setSystemNightMode(boolean z) {
        systemNightModePref.setValue(null, settingProperties[2], Boolean.valueOf(z));
    }

    public static final String getThemeStyleColor() {
        return (String) themeStyleColorPref.getValue(null, settingProperties[3]);
    }

    public static final void setThemeStyleColor(String str) {
        themeStyleColorPref.setValue(null, settingProperties[3], str);
    }

    public static final String getBookGlobalConfig() {
        return (String) bookGlobalConfigPref.getValue(null, settingProperties[4]);
    }

    public static final void setBookGlobalConfig(String str) {
        bookGlobalConfigPref.setValue(null, settingProperties[4], str);
    }

    public static final int getBookBrightness() {
        // Integer settings are read as Number and narrowed with intValue(), so any Number subtype
        // the delegate returns is accepted.
        return ((Number) bookBrightnessPref.getValue(null, settingProperties[5])).intValue();
    }

    public static final void setBookBrightness(int i) {
        // The int is boxed with Integer.valueOf before being handed to the delegate.
        bookBrightnessPref.setValue(null, settingProperties[5], Integer.valueOf(i));
    }

    public static final int getBookNightBrightness() {
        return ((Number) bookNightBrightnessPref.getValue(null, settingProperties[6])).intValue();
    }

    public static final void setBookNightBrightness(int i) {
        bookNightBrightnessPref.setValue(null, settingProperties[6], Integer.valueOf(i));
    }

    /**
     * Only reads the stored flag; nothing in this class makes getBookBrightness or
     * getBookNightBrightness consult it.
     */
    public static final boolean isBookBrightnessUseSystem() {
        return (Boolean) bookBrightnessSystemPref.getValue(null, settingProperties[7]);
    }

    public static final void setBookBrightnessUseSystem(boolean z) {
        bookBrightnessSystemPref.setValue(null, settingProperties[7], Boolean.valueOf(z));
    }

    /**
     * Calls ValueUtils.pickValue with whether night mode is active and the int that
     * TextUtils2.toInt produces from a fixed long. A non-null result is returned as is; a null
     * result makes the method parse the saved theme style color instead. The fallback therefore
     * comes from the color setting, not from either brightness setting.
     */
    public static final int getCurrentBrightness() {
        Integer num = ValueUtils.pickValue(Boolean.valueOf(isNightModeActive()), Integer.valueOf(TextUtils2.toInt(Long.valueOf(4294835709L))));
        return num != null ? num.intValue() : TextUtils2.parseColor(getThemeStyleColor());
    }

    /**
     * Because && binds tighter than ||, this reads as isNightMode() || (isSystemNightMode() &&
     * ValueUtils.isDarkSupported()). With manual mode off, system mode on and dark not supported,
     * the result is false. With manual mode on, the result is true and the other two are never
     * read, since || short-circuits.
     */
    public static final boolean isNightModeActive() {
        return isNightMode() || isSystemNightMode() && ValueUtils.isDarkSupported();
    }

    public static final String getFeedbackText() {
        return (String) feedbackTextPref.getValue(null, settingProperties[8]);
    }

    public static final void setFeedbackText(String str) {
        feedbackTextPref.setValue(null, settingProperties[8], str);
    }

    public static final String getBookReadDurations() {
        return (String) bookReadDurationsPref.getValue(null, settingProperties[9]);
    }

    public static final void setBookReadDurations(String str) {
        bookReadDurationsPref.setValue(null, settingProperties[9], str);
    }

    /**
     * The total is returned as text; callers that need a number must parse it themselves.
     */
    public static final String getBookReadAllDuration() {
        return (String) bookReadAllDurationPref.getValue(null, settingProperties[10]);
    }

    public static final void setBookReadAllDuration(String str) {
        bookReadAllDurationPref.setValue(null, settingProperties[10], str);
    }

    public static final int getRecentBookCount() {
        return ((Number) recentBookCountPref.getValue(null, settingProperties[11])).intValue();
    }

    public static final void setRecentBookCount(int i) {
        recentBookCountPref.setValue(null, settingProperties[11], Integer.valueOf(i));
    }

    public static final int getBookShelfMargin() {
        return ((Number) bookShelfMarginPref.getValue(null, settingProperties[12])).intValue();
    }

    public static final void setBookShelfMargin(int i) {
        bookShelfMarginPref.setValue(null, settingProperties[12], Integer.valueOf(i));
    }

    /**
     * The result can be -1, the default handed to this delegate, so callers that index a list with
     * it must handle that value.
     */
    public static final int getLastFilterIndex() {
        return ((Number) lastFilterIndexPref.getValue(null, settingProperties[13])).intValue();
    }

    public static final void setLastFilterIndex(int i) {
        lastFilterIndexPref.setValue(null, settingProperties[13], Integer.valueOf(i));
    }

    public static final String getLastFilterName() {
        return (String) lastFilterNamePref.getValue(null, settingProperties[14]);
    }

    public static final void setLastFilterName(String str) {
        lastFilterNamePref.setValue(null, settingProperties[14], str);
    }

    public static final boolean isEnableGirdLayout() {
        return (Boolean) gridLayoutPref.getValue(null, settingProperties[15]);
    }

    public static final void setEnableGirdLayout(boolean z) {
        gridLayoutPref.setValue(null, settingProperties[15], Boolean.valueOf(z));
    }

    public static final boolean isEnableRecentLayout() {
        return (Boolean) recentLayoutPref.getValue(null, settingProperties[16]);
    }

    public static final void setEnableRecentLayout(boolean z) {
        recentLayoutPref.setValue(null, settingProperties[16], Boolean.valueOf(z));
    }

    public static final boolean isBookLightNightMode() {
        return (Boolean) bookLightNightModePref.getValue(null, settingProperties[17]);
    }

    public static final void setBookLightNightMode(boolean z) {
        bookLightNightModePref.setValue(null, settingProperties[17], Boolean.valueOf(z));
    }

    /**
     * The whole book collection comes back as one string, with an empty string as the default.
     */
    public static final String getBooksData() {
        return (String) booksDataPref.getValue(null, settingProperties[18]);
    }

    public static final void setBooksData(String str) {
        booksDataPref.setValue(null, settingProperties[18], str);
    }

    public static final String getBookFilterData() {
        return (String) bookFilterDataPref.getValue(null, settingProperties[19]);
    }

    public static final void setBookFilterData(String str) {
        bookFilterDataPref.setValue(null, settingProperties[19], str);
    }

    public static final String getNoteFilterData() {
        return (String) noteFilterDataPref.getValue(null, settingProperties[20]);
    }

    public static final void setNoteFilterData(String str) {
        noteFilterDataPref.setValue(null, settingProperties[20], str);
    }

    public static final String getNoteDataData() {
        return (String) noteDataDataPref.getValue(null, settingProperties[21]);
    }

    public static final void setNoteDataData(String str) {
        noteDataDataPref.setValue(null, settingProperties[21], str);
    }

    /**
     * Returns the stored pattern text, or the default that was computed during class
     * initialization.
     */
    public static final String getChapterTXTPatternMatch() {
        return (String) chapterTxtPatternPref.getValue(null, settingProperties[22]);
    }

    public static final void setChapterTXTPatternMatch(String str) {
        chapterTxtPatternPref.setValue(null, settingProperties[22], str);
    }

    /**
     * The on/off flag and the type code are separate settings; getVolTurnPageType still returns
     * its stored value when this flag is false.
     */
    public static final boolean isVolTurnPage() {
        return (Boolean) volTurnPagePref.getValue(null, settingProperties[23]);
    }

    public static final void setVolTurnPage(boolean z) {
        volTurnPagePref.setValue(null, settingProperties[23], Boolean.valueOf(z));
    }

    public static final int getVolTurnPageType() {
        return ((Number) volTurnPageTypePref.getValue(null, settingProperties[24])).intValue();
    }

    public static final void setVolTurnPageType(int i) {
        volTurnPageTypePref.setValue(null, settingProperties[24], Integer.valueOf(i));
    }

    public static final boolean isAutoNotchScreen() {
        return (Boolean) autoNotchScreenPref.getValue(null, settingProperties[25]);
    }

    public static final void setAutoNotchScreen(boolean z) {
        autoNotchScreenPref.setValue(null, settingProperties[25], Boolean.valueOf(z));
    }

    public static final int getAppFontSizeMode() {
        return ((Number) appFontSizeModePref.getValue(null, settingProperties[26])).intValue();
    }

    public static final void setAppFontSizeMode(int i) {
        appFontSizeModePref.setValue(null, settingProperties[26], Integer.valueOf(i));
    }

    public static final int getBookTurnPageSpeed() {
        return ((Number) bookTurnPageSpeedPref.getValue(null, settingProperties[27])).intValue();
    }

    public static final void setBookTurnPageSpeed(int i) {
        bookTurnPageSpeedPref.setValue(null, settingProperties[27], Integer.valueOf(i));
    }

    public static final boolean isScannerTrashBookShow() {
        return (Boolean) scannerTrashBookShowPref.getValue(null, settingProperties[28]);
    }

    public static final void setScannerTrashBookShow(boolean z) {
        scannerTrashBookShowPref.setValue(null, settingProperties[28], Boolean.valueOf(z));
    }

    public static final boolean isMinePanelSignShow() {
        return (Boolean) minePanelSignShowPref.getValue(null, settingProperties[29]);
    }

    public static final void setMinePanelSignShow(boolean z) {
        minePanelSignShowPref.setValue(null, settingProperties[29], Boolean.valueOf(z));
    }

    public static final boolean isMinePanelBookCoinShow() {
        return (Boolean) minePanelBookCoinShowPref.getValue(null, settingProperties[30]);
    }

    public static final void setMinePanelBookCoinShow(boolean z) {
        minePanelBookCoinShowPref.setValue(null, settingProperties[30], Boolean.valueOf(z));
    }

    /**
     * Slot 31 is the last entry in settingProperties; a new setting would take slot 32 after the
     * array grows.
     */
    public static final int getVibrationMode() {
        return ((Number) vibrationModePref.getValue(null, settingProperties[31])).intValue();
    }

    public static final void setVibrationMode(int i) {
        vibrationModePref.setValue(null, settingProperties[31], Integer.valueOf(i));
    }
}

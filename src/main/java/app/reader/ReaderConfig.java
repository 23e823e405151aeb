/*
 * Wraps one BookRecord and resolves each reading setting between the book's BookConfigBean and the
 * global config from ReaderDataManager. Each getter passes the book value through
 * ValueUtils.chooseValue and falls back to the global getter on null. Every setter first calls
 * ensureEditable, which turns on custom mode, creates the book directory and seeds a cover image,
 * and only then writes its field. getTextColor checks night mode before both levels,
 * getAutoTurnPageTime enforces a minimum of 5 with a default of 30, and resetToGlobal removes the
 * per-book state.
 */
package app.reader;

import java.io.File;
import java.io.Serializable;

/**
 * Per-book reader settings. Getters read this book's BookConfigBean only while useCustom is set,
 * and otherwise read the global book config. The accessors are named after the config field they
 * read, except isAutoScroll, which reads autoTurnPage.
 */
public final class ReaderConfig implements Serializable {
    /**
     * The record owns the config, and getSettings reads it on every call, so a config replaced by
     * resetToGlobal is picked up without building a new ReaderConfig.
     */
    public final BookRecord holder;

    public ReaderConfig(BookRecord bookRecord) {
        this.holder = bookRecord;
    }

    public final BookRecord getHolder() {
        return this.holder;
    }

    public final boolean isScrolledMode() {
        // Both arguments are built before chooseValue runs, so the book's value is read even when
        // useCustom is off; only the choice depends on the flag.
        Boolean bool = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Boolean.valueOf(getSettings().getScrolledMode()));
        return bool != null ? bool.booleanValue() : ReaderDataManager.getGlobalBookConfig().getScrolledMode();
    }

    public final boolean isTextBold() {
        Boolean bool = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Boolean.valueOf(getSettings().getTextBold()));
        return bool != null ? bool.booleanValue() : ReaderDataManager.getGlobalBookConfig().getTextBold();
    }

    public final boolean hasBackgroundImage() {
        // In custom mode this reports whether the book's own cover file exists. Otherwise it
        // reports whether a global background is configured.
        Boolean bool = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Boolean.valueOf(ReaderDataManager.hasCoverFile(this.holder.getBookId())));
        return bool != null ? bool.booleanValue() : ReaderDataManager.hasBackgroundConfig();
    }

    /**
     * Every getter depends on this flag. Within this class it is only ever set to true, by
     * ensureEditable, or replaced along with the whole config in resetToGlobal.
     */
    public final boolean isEnabled() {
        return getSettings().getUseCustom();
    }

    public final boolean isUseCustomBackground() {
        Boolean bool = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Boolean.valueOf(getSettings().getUseCustomBackground()));
        return bool != null ? bool.booleanValue() : ReaderDataManager.getGlobalBookConfig().getUseCustomBackground();
    }

    public final int getPaddingTop() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getPaddingTop()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getPaddingTop();
    }

    public final int getPartSpacing() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getPartSpacing()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getPartSpacing();
    }

    public final int getScreenOrientation() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getScreenOrientation()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getScreenOrientation();
    }

    public final int getTextColor() {
        // Night mode is checked first. When chooseValue keeps the fixed color built by
        // TextUtils2.toInt, the book and global colors are both ignored.
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(AppSettings2.isNightModeActive()), Integer.valueOf(TextUtils2.toInt(4283256141L)));
        if (num != null) {
            return num.intValue();
        }
        Integer num2 = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getTextColor()));
        return num2 != null ? num2.intValue() : ReaderDataManager.getGlobalBookConfig().getTextColor();
    }

    public final int getTextSize() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getTextSize()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getTextSize();
    }

    public final int getTurnPageStyle() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getTurnPageStyle()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getTurnPageStyle();
    }

    public final BookConfigBean getSettings() {
        return this.holder.getConfig();
    }

    public final void setScrolledMode(boolean z) {
        // Because ensureEditable runs before the write, changing any single field turns on custom
        // mode for the whole book. From then on, the other getters read this bean's stored values
        // instead of the global ones.
        ensureEditable();
        getSettings().setScrolledMode(z);
    }

    public final void setTextBold(boolean z) {
        ensureEditable();
        getSettings().setTextBold(z);
    }

    public final void setUseCustomBackground(boolean z) {
        ensureEditable();
        getSettings().setUseCustomBackground(z);
    }

    public final int getPaddingLeft() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getPaddingLeft()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getPaddingLeft();
    }

    public final void setPaddingLeft(int i) {
        ensureEditable();
        getSettings().setPaddingLeft(i);
    }

    public final int getPaddingRight() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getPaddingRight()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getPaddingRight();
    }

    public final void setPaddingRight(int i) {
        ensureEditable();
        getSettings().setPaddingRight(i);
    }

    public final void setPaddingTop(int i) {
        ensureEditable();
        getSettings().setPaddingTop(i);
    }

    public final void setPartSpacing(int i) {
        ensureEditable();
        getSettings().setPartSpacing(i);
    }

    public final void setScreenOrientation(int i) {
        ensureEditable();
        getSettings().setScreenOrientation(i);
    }

    public final void setTextColor(int i) {
        ensureEditable();
        getSettings().setTextColor(i);
    }

    public final void setTextSize(int i) {
        ensureEditable();
        getSettings().setTextSize(i);
    }

    public final void setTurnPageStyle(int i) {
        ensureEditable();
        getSettings().setTurnPageStyle(i);
    }

    public final boolean isAutoScroll() {
        Boolean bool = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Boolean.valueOf(getSettings().getAutoTurnPage()));
        return bool != null ? bool.booleanValue() : ReaderDataManager.getGlobalBookConfig().getAutoTurnPage();
    }

    public final void setAutoScroll(boolean z) {
        ensureEditable();
        getSettings().setAutoTurnPage(z);
    }

    public final int getBackgroundColor() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getBackgroundColor()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getBackgroundColor();
    }

    public final void setBackgroundColor(int i) {
        ensureEditable();
        getSettings().setBackgroundColor(i);
    }

    public final int getLineSpacing() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getLineSpacing()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getLineSpacing();
    }

    public final void setLineSpacing(int i) {
        ensureEditable();
        getSettings().setLineSpacing(i);
    }

    public final int getPaddingBottom() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getPaddingBottom()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getPaddingBottom();
    }

    public final void setPaddingBottom(int i) {
        ensureEditable();
        getSettings().setPaddingBottom(i);
    }

    public final long getAutoTurnPageTime() {
        Boolean isEnabled = isEnabled();
        // A book time below 5 is dropped and replaced by 30, not by the global time. With custom
        // mode on, a stored 3 gives 30 and a stored 12 gives 12.
        Long l = ValueUtils.chooseValue(Boolean.valueOf(getSettings().getAutoTurnPageTime() >= 5), Long.valueOf(getSettings().getAutoTurnPageTime()));
        Long l2 = ValueUtils.chooseValue(isEnabled, Long.valueOf(l != null ? l.longValue() : 30L));
        Long l3 = l2;
        if (l2 == null) {
            // This is reached only when the custom branch yields nothing. The global time faces
            // the same minimum, so a global value of 2 also ends up as 30.
            l3 = ValueUtils.chooseValue(Boolean.valueOf(ReaderDataManager.getGlobalBookConfig().getAutoTurnPageTime() >= 5), Long.valueOf(ReaderDataManager.getGlobalBookConfig().getAutoTurnPageTime()));
        }
        return l3 != null ? l3.longValue() : 30L;
    }

    /**
     * The steps run in order: set useCustom, create the book directory, then copy the global
     * background image to the book's cover path. The copy happens only when a global background
     * exists and the book has no cover yet, so an existing per-book image is left in place.
     */
    public final void ensureEditable() {
        getSettings().setUseCustom(true);
        ensureDirectory();
        if (ReaderDataManager.hasBackgroundConfig()) {
            if (ReaderDataManager.hasCoverFile(this.holder.getBookId())) {
                return;
            }
            FileUtilsKt.copyFileTo(FileUtilsKt.toFile(ReaderDataManager.resolveBackgroundImage()), ReaderDataManager.resolveCoverPath(this.holder.getBookId()));
        }
    }

    public final void resetToGlobal() {
        // The cover copy is deleted first, so hasBackgroundImage reports false in custom mode and
        // a later ensureEditable seeds the cover again from the global background.
        if (ReaderDataManager.hasCoverFile(this.holder.getBookId())) {
            FileUtilsKt.deleteFile(FileUtilsKt.toFile(ReaderDataManager.resolveCoverPath(this.holder.getBookId())));
        }
        // The old bean is discarded. Every per-book value, including useCustom, then comes from
        // createDefaultBookConfig.
        this.holder.setConfig(ReaderDataManager.createDefaultBookConfig());
    }

    public final void setAutoTurnPageTime(long j) {
        ensureEditable();
        getSettings().setAutoTurnPageTime(j);
    }

    public final int getBackgroundColorAlpha() {
        Integer num = ValueUtils.chooseValue(Boolean.valueOf(isEnabled()), Integer.valueOf(getSettings().getBackgroundColorAlpha()));
        return num != null ? num.intValue() : ReaderDataManager.getGlobalBookConfig().getBackgroundColorAlpha();
    }

    public final void setBackgroundColorAlpha(int i) {
        ensureEditable();
        getSettings().setBackgroundColorAlpha(i);
    }

    public final void ensureDirectory() {
        // The directory and any missing parents are created only when absent, and the result of
        // mkdirs is not checked.
        File file = FileUtilsKt.toFile(ReaderDataManager.getBookDir(this.holder.getBookId()));
        if (file.exists()) {
            return;
        }
        FileUtilsKt.toFile(ReaderDataManager.getBookDir(this.holder.getBookId())).mkdirs();
    }
}

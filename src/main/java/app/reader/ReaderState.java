/*
 * Holds one reader session's context, page list and collaborators so they travel as one object.
 * The config, touch tracker and flip animator are built on first get, the page list and several
 * collaborators come through setters, and the holder and recycler exist for the object's whole
 * lifetime. release drops the session data but keeps the context, config, flip animator, loader
 * and renderer.
 */
package app.reader;

import android.content.Context;

import java.util.List;

public class ReaderState {

    public final PageHolder pageHolder = new PageHolder();

    public final PageRecycler pageRecycler = new PageRecycler();

    public Context context;

    public List<ReadingState> pages;

    public ItemFactory gestureDetector;

    public Boolean enabled = false;

    public PositionInfo pageLoader;

    public TextProvider pageTurner;

    public LayoutConfig pageRenderer;

    public ThemeColors readerConfig;

    public TouchTracker touchTracker;

    public PageFactory flipAnimator;

    public ReaderState(Context context) {
        this.context = context;
    }

    public PositionInfo getPageLoader() {

        return pageLoader;
    }

    /**
     * Requires pages to be set already; it empties that list, then copies every entry but the
     * last, so three new pages leave two and an empty or one-item list leaves none.
     */
    public void copyPagesExceptLast(List<ReadingState> newPages) {
        pages.clear();
        for (int i = 0; i < newPages.size() - 1; i++) {
            pages.add(newPages.get(i));
        }
    }

    public void setPageLoader(PositionInfo pageLoader) {
        this.pageLoader = pageLoader;
    }

    public TextProvider getPageTurner() {
        return pageTurner;
    }

    public void setPageTurner(TextProvider pageTurner) {
        this.pageTurner = pageTurner;
    }

    public LayoutConfig getPageRenderer() {
        return pageRenderer;
    }

    public void setPageRenderer(LayoutConfig pageRenderer) {
        this.pageRenderer = pageRenderer;
    }

    public Context getContext() {
        return context;
    }

    public List<ReadingState> getPages() {
        return pages;
    }

    public void setPages(List<ReadingState> pages) {
        this.pages = pages;
    }

    public ItemFactory getGestureDetector() {
        return gestureDetector;
    }

    public PageHolder getPageHolder() {
        return pageHolder;
    }

    public PageFactory getFlipAnimator() {
        // The factory is chosen from alternatePaging at the first call only; changing the config
        // afterwards keeps the cached one.
        if (flipAnimator == null) {

            if (getReaderConfig().alternatePaging)
                flipAnimator = new AlternatePageFactory(this);
            else
                flipAnimator = new PageBuilder(this);
        }
        return flipAnimator;
    }

    public TouchTracker getTouchTracker() {
        if (touchTracker == null) {
            touchTracker = new TouchTracker();
        }
        return touchTracker;
    }

    public ThemeColors getReaderConfig() {
        if (readerConfig == null) {
            readerConfig = new ThemeColors();
        }
        return readerConfig;
    }

    public PageRecycler getPageRecycler() {
        return pageRecycler;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {

        if (pageTurner != null) {
            // Chapters are cleared on the text provider before the reference is dropped, as is
            // done for the touch tracker and the page list.
            pageTurner.clearChapters();
            pageTurner = null;
        }

        if (touchTracker != null) {
            touchTracker.reset();
            touchTracker = null;
        }

        if (pages != null) {
            pages.clear();
            pages = null;
        }

        // The holder and recycler are final, so they are emptied in place instead of being nulled.
        pageRecycler.clear();
        pageHolder.clear();

        gestureDetector = null;

    }
}

/*
 * Shows an EPUB book in a web view layered over a background view, and adapts it to the
 * ReaderViewApi calls the reader makes. Most navigation and styling calls go to the web view or
 * its JS proxy. Calls tied to TXT layout or to refresh cycles do nothing, and the two-argument
 * setPadding throws. dispatchTouchEvent watches each touch before normal dispatch: movement
 * reports to downUpListener, and a short, still tap either reaches centerAreaListener or turns the
 * page. Page turns and chapter lookup read the current reader view from ReaderController.instance.
 */
package com.torsazo.purereader.widget.reader.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.reader.ReaderFrameView;
import com.torsazo.purereader.widget.reader.component.ReaderBackgroundView;

import kotlin.jvm.functions.Function2;
import app.reader.CenterClickListener;
import app.reader.ChapterBean;
import app.reader.EpubChapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import app.reader.ReaderConfig;
import app.reader.ReaderController;
import app.reader.ReaderViewApi;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;

import java.util.ArrayList;

/**
 * EPUB 阅读器视图，使用 EpubWebView 显示内容
 * 通过 ReaderViewApi 统一接口与阅读器交互
 */
public final class EpubReaderView extends FrameLayout implements ReaderViewApi {

    /**
     * Both views are looked up in the constructor from the inflated layout and are not
     * null-checked afterwards.
     */
    public ReaderBackgroundView background;
    public EpubWebView webView;

    /**
     * Set through setOnCenterAreaClickListener; while it is null, taps on the left or right side
     * still turn pages.
     */
    @Nullable
    public CenterClickListener centerAreaListener;
    @Nullable
    public Function1<? super Boolean, Unit> downUpListener;

    /**
     * Tap-detection state. The two totals add up the absolute distance moved on each axis between
     * successive move events since the last down. touchDownX and touchDownY hold the last position
     * seen, not only the down point.
     */
    public float totalMoveX = 0f;
    public float totalMoveY = 0f;
    public float touchDownX = 0f;
    public float touchDownY = 0f;
    public long touchDownTime = 0;

    /**
     * Inflates f_reader_epub into this frame, so the layout must hold views with the ids
     * background and web_view.
     */
    public EpubReaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.f_reader_epub, this);
        background = findViewById(R.id.background);
        webView = findViewById(R.id.web_view);
    }

    @Override
    public void setPageChangeListener(@NonNull Function1<? super Float, Unit> listener) {
        webView.setOnPageChanged(listener);
    }

    @Override
    public void loadChapter(@NonNull ReaderConfig readerConfig, @Nullable Function2<? super Boolean, ? super String, Unit> callback) {
        webView.loadBook(readerConfig.getHolder(), callback);
    }

    /**
     * Goes to the start of the book (the menu's start button, as paragraph 0 for TXT).
     */
    public final void resetProgress() {
        skipToProgress(0);
    }

    @Override
    public void refreshPage() {
        // Waits 300 ms before asking the page to refresh, while resetState refreshes at once.
        ValueUtils.runDelayed(300L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            private void run() {
                webView.getJsProxy().refreshPage2();
            }
        });
    }

    /**
     * Paging is ignored while the current reader view has a book in scrolled mode. It is only blocked
     * when the reader view and its book are both non-null.
     */
    public final void turnPage(boolean isPrev) {
        ReaderFrameView readerView = ReaderController.instance.getReaderView();
        if (readerView != null && readerView.getBook() != null && readerView.getBook().isScrolledMode())
            return;
        // The page turn runs inside the page through the JS proxy; nothing here tracks the new
        // page number.
        if (isPrev) {
            webView.getJsProxy().prevPage2();
        } else {
            webView.getJsProxy().nextPage2();
        }
    }

    @Override
    public void nextPage() {
        turnPage(false);
    }

    @Override
    public void prevPage() {
        turnPage(true);
    }

    @Override
    public void hideMenu() {
        // The web view's selection menu closes with its own action mode.
    }

    @Override
    public void setBackground(int color) {
        background.setBackground(color);
    }

    @Override
    public void setBackground(@NonNull Bitmap bitmap) {
        background.setBackground(bitmap);
    }

    @Override
    public void applyFont(@NonNull String fontPath, int width, int height) {
        background.loadBackground(fontPath, width, height);
    }

    @Override
    public boolean isLoading() {
        // Counts as loading until the web view reports that its load has completed.
        return !webView.getOnCompleteLoad();
    }

    @Override
    public boolean isAutoScroll() {
        // Returns true only when the web view's read progress is exactly 100.
        return webView.getCurrentReadProgress() == 100;
    }

    @Override
    public int getCurrentChapterIndex() {
        // Stays -1 when TextUtils2.isUnderscoreZero accepts the current href, when there is no
        // reader view or chapter list, or when no chapter path contains the href.
        int index = -1;
        if (!TextUtils2.isUnderscoreZero(webView.getCurrentReadHref())) {
            ReaderFrameView readerView = ReaderController.instance.getReaderView();
            if (readerView != null) {
                Iterable<ChapterBean> chapters = readerView.getChapters();
                if (chapters != null) {
                    int i = 0;
                    // 取最后一个匹配当前链接的章节
                    for (ChapterBean chapterBean : chapters) {
                        if (chapterBean.getEpubChapterBean().getPath().contains(webView.getCurrentReadHref()))
                            index = i;
                        i++;
                    }
                }
            }
        }
        return index;
    }

    public final void navigateTo(@NonNull EpubChapter epubChapter) {
        webView.getJsProxy().gotoFilePath(epubChapter.getPath());
    }

    @Override
    public void setChapterTitle(int index, @NonNull String title) {
        // The EPUB page shows the book's own chapter headings; it has no title to set.
    }

    @Override
    public void setOnCenterAreaClickListener(@Nullable CenterClickListener listener) {
        centerAreaListener = listener;
    }

    @Override
    public void setOnDonwUpListener(@Nullable Function1<? super Boolean, Unit> listener) {
        downUpListener = listener;
    }

    @Override
    public void setOnPageEdgeListener(@Nullable Function1<? super Boolean, Unit> listener) {
        // EPUB 阅读器无需处理边缘事件
    }

    @Override
    public void setPadding(int horizontal, int vertical) {
        // Padding can only be set per side through the setPadding* methods. This
        // overload always throws.
        throwUnsupported(horizontal, vertical);
    }

    @Override
    public void setLineSpacing(float lineSpacing) {
        // The float is turned into an int by TextUtils2.toInt before it reaches the page.
        webView.getJsProxy().setLineSpace2(TextUtils2.toInt(Float.valueOf(lineSpacing)));
    }

    public final void applyConfig(@NonNull ReaderConfig config, @NonNull String readerTag) {
        webView.getConfig().loadFromSettings(config, readerTag);
    }

    @Override
    public void setOnSelectTextListener(@Nullable Function4<? super Boolean, ? super String, ? super Integer, ? super Integer, Unit> listener) {
        // Wraps the listener so that the web view's one-boolean selection event reaches its
        // four-argument form.
        webView.setOnTextSelectCallback(new TextSelectCallback(listener));
    }

    @Override
    public void refresh() {
        // EPUB 阅读器无需实现
    }

    @Override
    public void reload() {
        // EPUB 阅读器无需实现
    }

    @Override
    public void recycle() {
        // EPUB 阅读器无需实现
    }

    @Override
    public void release() {
        // EPUB 阅读器无需实现
    }

    @Override
    public void resetState() {
        webView.getJsProxy().refreshPage2();
    }

    /**
     * TXT positions don't apply to an EPUB book.
     */
    @Override
    public void skipToPosition(int paragraph, int charIndex) {
    }

    @Override
    public void skipToPosition(int index, @NonNull String anchor) {
        // The chapter index is not used; the anchor string goes to the page as a CFI.
        webView.getJsProxy().gotoPageByCfi(anchor);
    }

    /**
     * The value is the percentage (0 to 100) that the reader's progress bar passes on, as the
     * page's gotoProgress takes it.
     */
    @Override
    public void skipToProgress(float fraction) {
        // Rounded to a whole percent: 42.6 becomes 43 and 42.4 becomes 42.
        webView.getJsProxy().gotoProgress2(Math.round(fraction));
    }

    /**
     * Each of these getters returns 0 whatever was set; the matching setter sends its value only
     * to the web view.
     */
    public final int getLineSpacing() {
        return 0;
    }

    public final void setLineSpacing(int lineSpacing) {
        webView.setLineSpacing(lineSpacing);
    }

    public final int getPaddingLeft() {
        return 0;
    }

    public final void setPaddingLeft(int padding) {
        webView.setPaddingLeft(padding);
    }

    public final int getPaddingRight() {
        return 0;
    }

    public final void setPaddingRight(int padding) {
        webView.setPaddingRight(padding);
    }

    public final int getPaddingTop() {
        return 0;
    }

    public final void setPaddingTop(int padding) {
        webView.setPaddingTop(padding);
    }

    public final int getPaddingBottom() {
        return 0;
    }

    public final void setPaddingBottom(int padding) {
        webView.setPaddingBottom(padding);
    }

    public final int getTextColor() {
        return 0;
    }

    public final void setTextColor(int color) {
        webView.setTextColor(color);
    }

    public final int getTextSize() {
        return 0;
    }

    public final void setTextSize(int size) {
        webView.setTextSize(size);
    }

    public final int getPartSpacing() {
        return 0;
    }

    public final void setPartSpacing(int partSpacing) {
        webView.setPartSpacing(partSpacing);
    }

    public final void setScrolledMode(boolean enabled) {
        webView.setScrolledMode(enabled);
    }

    public final void setTextBold(boolean bold) {
        webView.setTextBold(bold);
    }

    /**
     * Picks the proxy's enable call or its disable call according to the flag.
     */
    public final void setPageAutoRefresh(boolean enabled) {
        if (enabled) {
            webView.getJsProxy().enableAutoRefresh2();
        } else {
            webView.getJsProxy().disableAutoRefresh2();
        }
    }

    public final String getCurrentReadPointer() {
        return webView.getCurrentReadPointer();
    }

    public final ArrayList<String> getLogcat() {
        return webView.getLogcat();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // A down event starts a new gesture: it clears both movement totals and records the time
        // used for the tap check.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            totalMoveX = 0f;
            totalMoveY = 0f;
            touchDownTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Adds the distance from the previous event, so a back-and-forth drag counts its full
            // path even if it ends where it began.
            totalMoveX += Math.abs(event.getX() - touchDownX);
            totalMoveY += Math.abs(event.getY() - touchDownY);
            touchDownX = event.getX();
            touchDownY = event.getY();

            // Every move event reports true, so the listener hears about each step of a drag.
            if (downUpListener != null)
                downUpListener.invoke(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP && !webView.isActionModeShow()) {
            // Up events are skipped here while the web view shows its text action mode, so ending
            // a selection neither reports false nor counts as a tap.
            if (downUpListener != null)
                downUpListener.invoke(false);
            // A tap is an up within 500 ms of the down, having moved at most 20 px in total on
            // each axis. For example, 300 ms with 12 px and 5 px of movement counts; 600 ms does
            // not.
            if (System.currentTimeMillis() - touchDownTime <= 500 && totalMoveX <= 20 && totalMoveY <= 20) {
                // The state is cleared so that this tap cannot be counted again before the next
                // down event.
                touchDownX = 0f;
                touchDownY = 0f;
                totalMoveX = 0f;
                totalMoveY = 0f;
                touchDownTime = 0;
                // 下面是点击事件的处理
                float ratio = 0.35f;
                if (ratio < 0f) ratio = 0f;
                if (ratio > 1f) ratio = 1f;
                // Example: for a 1000 by 2000 view, centerWidth is 350, left 325, right 675, top
                // 650 and bottom 1350. The centre box is therefore twice as tall as it is wide.
                int centerWidth = (int) (getWidth() * ratio);
                int centerLeft = getWidth() / 2 - centerWidth / 2;
                int centerRight = centerLeft + centerWidth;
                int centerTop = getHeight() / 2 - centerWidth;
                int centerBottom = centerTop + 2 * centerWidth;
                // A tap exactly on centerLeft or centerRight falls into none of the three zones.
                boolean isPreEvent = event.getX() < (float) centerLeft;
                boolean isNextEvent = event.getX() > (float) centerRight;
                boolean isCenterEvent = event.getX() > (float) centerLeft &&
                        event.getX() < (float) centerRight &&
                        event.getY() > (float) centerTop &&
                        event.getY() < (float) centerBottom;

                // A tap inside the centre box calls onCenterLongTap, and any other tap calls
                // onCenterTap. A true result means the listener handled it and no page turns.
                boolean invoke = false;
                if (isCenterEvent) {
                    if (centerAreaListener != null) {
                        invoke = centerAreaListener.onCenterLongTap();
                    }
                } else {
                    if (centerAreaListener != null) {
                        invoke = centerAreaListener.onCenterTap();
                    }
                }
                // 监听器未处理时，点击左右两侧翻页
                if (!invoke) {
                    // An unhandled tap between the side edges but above or below the centre box
                    // turns no page.
                    if (isPreEvent) {
                        turnPage(true);
                    } else if (isNextEvent) {
                        turnPage(false);
                    }
                }
            }
        }

        // Every event is passed on, so the web view still gets the taps and drags that were
        // examined here.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Declared to return Void, but it throws every time it is called.
     */
    public Void throwUnsupported(int horizontal, int vertical) {
        throw new IllegalStateException("You cannot use this method on an EPUB book.".toString());
    }
}

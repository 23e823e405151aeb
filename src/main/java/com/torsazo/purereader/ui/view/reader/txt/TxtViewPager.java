/*
 * A ViewPager of TxtReaderView pages for the text reader. It turns the pager's scroll states into
 * callback fields that the owner assigns, and lets the owner block swipes or switch to instant
 * page turns. Pages come from the attached TxtPageAdapter, or from a one-view fallback list when
 * none is attached. setPageAdapter$app_release re-runs updateBackground so backgrounds match
 * whether the book is online. setTurnPageAnim$app_release picks the page transformer once and sets
 * instant, which turnPage and both touch handlers then read; every callback invocation first
 * checks the callback for null.
 */
package com.torsazo.purereader.ui.view.reader.txt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.purereader.ui.adapter.book.base.txt.TxtPageAdapter;
import com.torsazo.purereader.ui.view.reader.core.ReaderCoreView;
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper;
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory;
import com.torsazo.purereader.utils.tool.operate.factory.ThemeUtils;
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils;
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import settings.AppConfig;

import transformer.DepthTransformer;
import transformer.ScaleTransformer;
import transformer.StackTransformer;

import pagetransform.PageTransformers;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TxtViewPager extends ViewPager {

    /** Set while the pager settles after a release; the edge callbacks only fire when it did not. */
    public boolean dragging = false;
    /**
     * Set by setTurnPageAnim$app_release, true for mode 1006 and false otherwise; while true, both
     * touch handlers ignore swipes and turnPage uses a scroll duration of 0.
     */
    public boolean instant = false;
    /**
     * Cleared by disableSwipe; while false, touches are neither intercepted nor used to scroll,
     * but turnPage, jumpToPage and scrollToPage still move pages.
     */
    public boolean swipeEnabled = true;
    /**
     * Latches on the first setTurnPageAnim$app_release call, so later calls, even forced ones,
     * change nothing.
     */
    public boolean transformSet = false;
    /**
     * Receives the newly selected position from onPageSelected; getOnPageChanged$app_release
     * narrows its wildcard type so a position can be passed.
     */
    public Function1<? super Integer, Unit> onPageChanged = NullFactory.nullValue();
    public Function0<Unit> onPageScroll = NullFactory.nullValue();
    public Function0<Unit> onPageIdle = NullFactory.nullValue();
    public Function0<Unit> onPageShowFirst = NullFactory.nullValue();
    public Function0<Unit> onPageShowLast = NullFactory.nullValue();
    /**
     * Fired at idle instead of the edge callbacks when there is exactly one page, whether or not
     * the pager settled.
     */
    public Function0<Unit> onPageDoOnce = NullFactory.nullValue();

    public TxtViewPager(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.init(this);
        // The listener reads each callback through its getter at event time, so replacing a field
        // later takes effect on the next event.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The try also covers the callbacks, so a throw from one skips the remaining
                // callbacks and the refresh for that event.
                try {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            // A new drag clears the flag, so idle reached straight from a drag,
                            // with no settling phase between, still lets the edge callbacks fire.
                            dragging = false;
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            // Animated setCurrentItem calls also pass through settling, so they
                            // leave the flag set and suppress the edge callbacks at the next idle.
                            dragging = true;
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            // Checks run in order: a one-page list fires only onPageDoOnce, and
                            // otherwise the last index is tested before 0, so with pages 0 to 4 at
                            // position 4 only onPageShowLast fires. With no adapter, getPages
                            // returns a one-element fallback, so this first branch is taken.
                            if (getPages$app_release().size() == 1) {
                                if (getOnPageDoOnce$app_release() != null) getOnPageDoOnce$app_release().invoke();
                            } else if (!dragging && getCurrentPosition$app_release() == CollectionsKt.getLastIndex(getPages$app_release())) {
                                if (getOnPageShowLast$app_release() != null) getOnPageShowLast$app_release().invoke();
                            } else if (!dragging && getCurrentPosition$app_release() == 0) {
                                if (getOnPageShowFirst$app_release() != null) getOnPageShowFirst$app_release().invoke();
                            }
                            // Runs on every idle, after any edge callback, and is followed by the
                            // pager refresh.
                            if (getOnPageIdle$app_release() != null) getOnPageIdle$app_release().invoke();
                            ViewUtils.refresh(TxtViewPager.this);
                            break;
                        default:
                            break;
                    }
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelsOffset) {
                // Fires on every scroll frame but passes on neither the position nor the offsets.
                if (getOnPageScroll$app_release() != null) getOnPageScroll$app_release().invoke();
            }

            @Override
            public void onPageSelected(int position) {
                if (getOnPageChanged$app_release() != null) getOnPageChanged$app_release().invoke(position);
            }
        });
    }

    public final void disableSwipe() {
        swipeEnabled = false;
    }

    public final void enableSwipe() {
        swipeEnabled = true;
    }

    /**
     * An offline book shows the core view's single still background and hides each page's own
     * background; an online book hides the shared one and applies the book to each page's
     * background. With no core view nothing changes.
     */
    public final void updateBackground() {
        ReaderCoreView core = ReaderHelper.INSTANCE.getCore();
        if (core == null) return;
        if (!core.getBook$app_release().getInfo().isOnline()) {
            for (TxtReaderView view : getPages$app_release())
                ViewUtils.hide(view.getBackground$app_release());
            ViewUtils.show(core.getReadingStillBackground$app_release());
            core.getReadingStillBackground$app_release().applyBackground(core.getBook$app_release(), false);
        } else {
            ViewUtils.hide(core.getReadingStillBackground$app_release());
            for (TxtReaderView view : getPages$app_release()) {
                ViewUtils.show(view.getBackground$app_release());
                view.getBackground$app_release().applyBackground(core.getBook$app_release(), false);
            }
        }
    }

    /**
     * Refreshes first, then moves without animation; scrollToPage is the animated variant and so
     * passes through the settling state.
     */
    public final void jumpToPage(int position) {
        ViewUtils.refresh(TxtViewPager.this);
        setCurrentItem(position, false);
    }

    public final void scrollToPage(int position) {
        ViewUtils.refresh(TxtViewPager.this);
        setCurrentItem(position, true);
    }

    /**
     * Falls back to 0 if getCurrentItem throws, which the idle edge checks then treat as the first
     * page.
     */
    public final int getCurrentPosition$app_release() {
        try {
            return getCurrentItem();
        } catch (Throwable ignore) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public final Function1<Integer, Unit> getOnPageChanged$app_release() {
        return (Function1<Integer, Unit>) onPageChanged;
    }

    public final void setOnPageChanged$app_release(@Nullable Function1<? super Integer, Unit> onPageChanged) {
        this.onPageChanged = onPageChanged;
    }

    @Nullable
    public final Function0<Unit> getOnPageDoOnce$app_release() {
        return onPageDoOnce;
    }

    public final void setOnPageDoOnce$app_release(@Nullable Function0<Unit> onPageDoOnce) {
        this.onPageDoOnce = onPageDoOnce;
    }

    @Nullable
    public final Function0<Unit> getOnPageIdle$app_release() {
        return onPageIdle;
    }

    public final void setOnPageIdle$app_release(@Nullable Function0<Unit> onPageIdle) {
        this.onPageIdle = onPageIdle;
    }

    @Nullable
    public final Function0<Unit> getOnPageScroll$app_release() {
        return onPageScroll;
    }

    public final void setOnPageScroll$app_release(@Nullable Function0<Unit> onPageScroll) {
        this.onPageScroll = onPageScroll;
    }

    @Nullable
    public final Function0<Unit> getOnPageShowFirst$app_release() {
        return onPageShowFirst;
    }

    public final void setOnPageShowFirst$app_release(@Nullable Function0<Unit> onPageShowFirst) {
        this.onPageShowFirst = onPageShowFirst;
    }

    @Nullable
    public final Function0<Unit> getOnPageShowLast$app_release() {
        return onPageShowLast;
    }

    public final void setOnPageShowLast$app_release(@Nullable Function0<Unit> onPageShowLast) {
        this.onPageShowLast = onPageShowLast;
    }

    @Nullable
    public final TxtPageAdapter getPageAdapter$app_release() {
        // Returns null when no adapter or a different PagerAdapter type is attached, and
        // getPages$app_release turns that into its fallback list.
        PagerAdapter adapter = getAdapter();
        return adapter instanceof TxtPageAdapter ? (TxtPageAdapter) adapter : null;
    }

    public final void setPageAdapter$app_release(@Nullable TxtPageAdapter adapter) {
        setAdapter(adapter);
        // Runs after setAdapter so the background pass covers the new adapter's pages.
        updateBackground();
    }

    @NotNull
    public final ArrayList<TxtReaderView> getPages$app_release() {
        TxtPageAdapter adapter = getPageAdapter$app_release();
        if (adapter != null) {
            ArrayList<TxtReaderView> pages = adapter.getPages();
            if (pages != null) return pages;
        }
        // A new TxtReaderView is built on each call here, so changes to the returned list or its
        // view are not kept.
        return CollectionsKt.arrayListOf(new TxtReaderView(getContext()));
    }

    public final void setTurnPageAnim$app_release(int anim) {
        // Night mode or a disabled AppConfig.isTurnAnimEnabled() forces mode 1006, overriding the argument.
        Integer forced = ConditionUtils.ifTrue(ThemeUtils.isNightMode() || !AppConfig.isTurnAnimEnabled(), 1006);
        // The forced value is applied before the latch check, yet once transformSet is true the
        // method returns without using it.
        if (forced != null) anim = forced;
        if (transformSet) return;
        transformSet = true;
        instant = false;
        // Codes 1001 and 1005 both install the standard transformer; an unknown code still latches
        // transformSet and clears instant but installs no transformer.
        switch (anim) {
            case 1001:
                setPageTransformer(true, PageTransformers.standard());
                break;
            case 1002:
                setPageTransformer(true, new ScaleTransformer(0.0F));
                break;
            case 1003:
                setPageTransformer(true, new DepthTransformer(50.0F));
                break;
            case 1004:
                setPageTransformer(true, new StackTransformer());
                break;
            case 1005:
                setPageTransformer(true, PageTransformers.standard());
                break;
            case 1006:
                // Keeps the standard transformer but sets instant, which blocks swipes and zeroes
                // turnPage's duration.
                instant = true;
                setPageTransformer(true, PageTransformers.standard());
                break;
            default:
                break;
        }
    }

    public final void turnPage(int index) {
        // With speed 6501 and instant mode off, no duration is set here, so the last one set stays
        // in effect; speeds 6502, 6503 and 6504 give 300, 500 and 1000, and any other value gives
        // 0.
        if (AppConfig.getScrollSpeed() != 6501 && !instant) {
            int duration;
            switch (AppConfig.getScrollSpeed()) {
                case 6502:
                    duration = 300;
                    break;
                case 6503:
                    duration = 500;
                    break;
                case 6504:
                    duration = 1000;
                    break;
                case 6501:
                default:
                    duration = 0;
                    break;
            }
            ViewUtils.setScrollDuration(this, duration);
        }
        // Instant mode always uses duration 0, whatever the speed setting.
        if (instant)
            ViewUtils.setScrollDuration(this, 0);
        // The single-argument setCurrentItem animates once the pager has been laid out, so the
        // duration set above applies.
        setCurrentItem(index);
    }

    @Override
    public boolean onInterceptTouchEvent(@Nullable MotionEvent event) {
        try {
            // Returning false when swipes are off or instant mode is on leaves the touch to the
            // child page; an exception also yields false.
            if (swipeEnabled && !instant)
                return super.onInterceptTouchEvent(event);
            else
                return false;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        try {
            // When swipes are off or instant mode is on, the event is reported as consumed without
            // scrolling; otherwise ifTrue yields null and ViewPager handles the event.
            Boolean result = ConditionUtils.ifTrue(!swipeEnabled || instant, true);
            return result != null ? result : super.onTouchEvent(event);
        } catch (Throwable ignore) {
            return false;
        }
    }
}

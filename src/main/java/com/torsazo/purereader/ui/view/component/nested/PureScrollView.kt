/*
 * A nested scroll view with an optional fast-scroll thumb, an optional height ceiling, and flags
 * telling whether the content sits at its top or bottom edge. Styled attributes set up the
 * scroller, the reset-to-top flag and the maximum height at construction, and the thumb is tinted
 * once the view is attached. Scroll callbacks keep the edge flags current and forward positions to
 * the listeners, firing the bottom listener whenever a scroll lands exactly on the last row of
 * content.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.torsazo.purereader.utils.tool.operate.factory.applyAlpha
import com.torsazo.purereader.utils.tool.operate.factory.convert
import com.torsazo.purereader.utils.tool.operate.factory.isValid
import com.torsazo.purereader.utils.tool.operate.factory.needsScrollReset
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.createFastScroller
import com.torsazo.purereader.utils.tool.ui.factory.doOnAttach
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.getAttrBoolean
import com.torsazo.purereader.utils.tool.ui.factory.getAttrFloat
import com.torsazo.purereader.utils.tool.ui.factory.initAttrs
import com.torsazo.purereader.utils.tool.ui.factory.primary
import com.torsazo.purereader.utils.tool.ui.factory.setupScrollView
import com.torsazo.purereader.utils.tool.ui.factory.thumbDrawable
import d6.StyleableIds
import me.zhanghai.android.fastscroll.FastScroller
import me.zhanghai.android.fastscroll.FastScrollNestedScrollView

class PureScrollView constructor(context: Context, attrs: AttributeSet?) :
    FastScrollNestedScrollView(context, attrs) {

    /**
     * Set by attribute 1; when on, scroll positions for which needsScrollReset holds snap back to
     * the origin.
     */
    private var scrollToTopOnIdle = false

    /**
     * Edge flags written by onOverScrolled, onScrollChanged and the internal setters; the view
     * starts at the top.
     */
    private var scrolledToTop = true
    private var scrolledToBottom = false

    /**
     * Height ceiling from attribute 2, defaulting to -1; onMeasure applies it only when isValid
     * holds.
     */
    private var maxHeight = -1

    /**
     * Receives each new scroll position as left and top offsets.
     */
    var onScrollChangedListener: ((x: Int, y: Int) -> Unit)? = nullOf()
    /**
     * Fired on every scroll change that ends exactly at the bottom edge, so it can run many times.
     */
    var onScrolledToBottomListener: (() -> Unit)? = nullOf()

    init {
        initAttrs(context, attrs, StyleableIds.PureScrollView) {
            isVerticalScrollBarEnabled = false
            isVerticalFadingEdgeEnabled = true
            isFillViewport = true
            setFadingEdgeLength(10.dp)
            setupScrollView()
            scrollToTopOnIdle = getAttrBoolean(1)
            maxHeight = getAttrFloat(2, -1f).convert()
            // The scroller and its thumb drawable exist only when attribute 0 is set;
            // createFastScroller hands the drawable back through its callback.
            var scroller: FastScroller? = nullOf()
            var drawable: Drawable? = nullOf()
            if (getAttrBoolean(0))
                scroller = createFastScroller(primary()) { drawable = it }
            // On attach the thumb is tinted with the primary colour at 0.8 alpha, SRC_IN keeping
            // only the drawable's shape; without a scroller both values are null and nothing
            // changes.
            doOnAttach {
                drawable.apply {
                    this?.setColorFilter(primary().applyAlpha(0.8f), PorterDuff.Mode.SRC_IN)
                    scroller?.thumbDrawable = this
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A valid ceiling replaces the parent's height spec with AT_MOST maxHeight, so the view
        // fits its content but never grows past the ceiling.
        if (maxHeight.isValid()) super.onMeasure(
            widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                maxHeight, View.MeasureSpec.AT_MOST
            )
        )
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedY means the scroll hit a bound: at scrollY 0 that bound is the top, at any other
        // offset it is the bottom.
        if (scrollY == 0) {
            scrolledToTop = clampedY
            scrolledToBottom = false
        } else {
            scrolledToTop = false
            scrolledToBottom = clampedY
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
        super.onScrollChanged(l, t, oldL, oldT)
        onScrollChangedListener?.invoke(l, t)
        // Scrolling to the origin here triggers another onScrollChanged with scrollY 0, which then
        // marks the top.
        if (scrollToTopOnIdle && scrollY.needsScrollReset()) scrollTo(0, 0)
        if (scrollY == 0) {
            scrolledToTop = true
            scrolledToBottom = false
        } else if (scrollY + height - paddingTop - paddingBottom == getChildAt(0).height) {
            scrolledToTop = false
            scrolledToBottom = true
            onScrolledToBottomListener?.invoke()
        } else {
            scrolledToTop = false
            scrolledToBottom = false
        }
    }

    /**
     * Lets code in the same module set the edge flags outside the scroll callbacks.
     */
    internal fun setScrolledToBottom(value: Boolean) {
        scrolledToBottom = value
    }

    internal fun setScrolledToTop(value: Boolean) {
        scrolledToTop = value
    }
}

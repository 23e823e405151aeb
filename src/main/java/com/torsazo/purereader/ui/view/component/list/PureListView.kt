/*
 * A vertical RecyclerView configured from XML styleable attributes, with item spacing, an optional
 * fast scroller and layout managers that catch layout exceptions. Init reads the attributes once,
 * picks one of two linear layout managers and installs DividerDecoration, which reads the three
 * divider heights back from the list each time it computes item offsets. The divider values are
 * shared state between the public properties and the decoration. FullyLinearLayoutManager measures
 * every item itself so the list can size to its content. CenterSmoothScroller is used for smooth
 * scrolls and lands the target item in the middle.
 */
package com.torsazo.purereader.ui.view.component.list

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.component.list.base.BaseRecyclerView
import com.torsazo.purereader.utils.tool.operate.factory.LaunchBlock
import com.torsazo.purereader.utils.tool.operate.factory.asInt
import com.torsazo.purereader.utils.tool.operate.factory.isPlainTheme
import com.torsazo.purereader.utils.tool.operate.factory.isZero
import com.torsazo.purereader.utils.tool.operate.factory.nullDrawable
import com.torsazo.purereader.utils.tool.operate.factory.runOnSync
import com.torsazo.purereader.utils.tool.operate.factory.toStackTraceString
import com.torsazo.purereader.utils.tool.operate.factory.valueIf
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.applyThumb
import com.torsazo.purereader.utils.tool.ui.factory.attachFastScroller
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.initSettings
import com.torsazo.purereader.utils.tool.ui.factory.initStyleable
import com.torsazo.purereader.utils.tool.ui.factory.primaryColor
import com.torsazo.purereader.utils.tool.ui.factory.readBoolean
import com.torsazo.purereader.utils.tool.ui.factory.readColor
import com.torsazo.purereader.utils.tool.ui.factory.readFloat
import com.torsazo.purereader.utils.tool.ui.factory.runOnLayout
import config.AppConfig
import res.StyleableIds

@Suppress("unused")
class PureListView(context: Context, attrs: AttributeSet?) :
    BaseRecyclerView(context, attrs) {

    /** Backing values, written directly during init so that no refresh is triggered */
    private var dividerTopHeightValue: Int = 0
    private var dividerHeightValue: Int = 0
    private var dividerBottomHeightValue: Int = 0

    /**
     * Each setter stores the value and then calls refreshAdapter, so setting all three heights in
     * a row calls it three times; init writes the backing fields instead so that no call happens
     * there.
     */
    var dividerTopHeight: Int
        get() = dividerTopHeightValue
        set(value) {
            dividerTopHeightValue = value
            refreshAdapter()
        }

    var dividerHeight: Int
        get() = dividerHeightValue
        set(value) {
            dividerHeightValue = value
            refreshAdapter()
        }

    var dividerBottomHeight: Int
        get() = dividerBottomHeightValue
        set(value) {
            dividerBottomHeightValue = value
            refreshAdapter()
        }

    init {
        initStyleable(context, attrs, StyleableIds.PureListView) {
            // Attribute indices are positions in StyleableIds.PureListView: 0 disables change
            // animations, 9 selects the content-sized manager, 8 sets stackFromEnd, 4 turns nested
            // scrolling off.
            if (readBoolean(0)) disableChangeAnimations()
            layoutManager = if (readBoolean(9)) {
                isNestedScrollingEnabled = true
                FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false).apply { stackFromEnd = readBoolean(8) }
            } else PureLinearLayoutManager(context, RecyclerView.VERTICAL, false).apply { stackFromEnd = readBoolean(8) }
            // This runs after the branch above, so index 4 decides the final nested scrolling flag
            // for both managers.
            isNestedScrollingEnabled = !readBoolean(4)
            // The layout animation is loaded only if index 6 is set, the theme is not plain and
            // the app is not in low performance mode.
            if (!isPlainTheme && !AppConfig.isLowPerformance() && readBoolean(6))
                layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.filepicker_layout_item_anim_file_picker)
            setHasFixedSize(true)
            // The gap between items defaults to 10dp, while the top and bottom edge gaps default
            // to 0.
            dividerHeightValue = readFloat(2, dp(10)).asInt()
            dividerTopHeightValue = readFloat(3, 0f).asInt()
            dividerBottomHeightValue = readFloat(1, 0f).asInt()
            addItemDecoration(DividerDecoration())
            initSettings()
            // The built-in scrollbar is hidden; index 5 adds the fast scroller instead, tinted by
            // index 7 or the primary color.
            isVerticalScrollBarEnabled = false
            if (readBoolean(5)) setupFastScroller(readColor(7, primaryColor))
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Clearing the disallow flag before every dispatch lets ancestors intercept touches again,
        // even if a child blocked them during an earlier gesture.
        requestDisallowInterceptTouchEvent(false)
        return super.dispatchTouchEvent(event)
    }

    fun setupFastScroller(color: Int = primaryColor) {
        // attachFastScroller may hand back its thumb drawable through the callback, and that value
        // replaces this one.
        var defaultDrawable: Drawable? = nullDrawable()
        val fastScroller = attachFastScroller(color) { defaultDrawable = it }
        // The tint and thumb are applied after layout, when the callback has had its chance to
        // run. The tint uses primaryColor at 0.8 alpha, not the color argument.
        runOnLayout {
            defaultDrawable?.setColorFilter(primaryColor.withAlpha(0.8f), PorterDuff.Mode.SRC_IN)
            fastScroller?.applyThumb(defaultDrawable)
        }
    }

    /**
     * Any layout manager that is not a LinearLayoutManager makes the cast throw, and runCatching
     * turns that into false.
     */
    fun isReverseLayout() = runCatching { (layoutManager as LinearLayoutManager).reverseLayout }.getOrDefault(false)

    fun reverseAndScrollTo(position: Int) {
        runCatching {
            (layoutManager as? LinearLayoutManager)?.apply {
                // Both flags are flipped together. If the manager is not linear, nothing changes
                // and no scroll is posted.
                reverseLayout = !reverseLayout
                stackFromEnd = !stackFromEnd
                // Posting the scroll to the view's queue makes it run later, after the current
                // call has returned.
                post { this@PureListView.scrollToPosition(position) }
            }
        }
    }

    open class PureLinearLayoutManager(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            // The super layout runs inside runOnSync; the lambda builds a message from the class
            // name and the stack trace of the exception it is given.
            runOnSync(LaunchBlock { super.onLayoutChildren(recycler, state) }) {
                "${javaClass.name} got an exception:\n${it.toStackTraceString()}"
            }
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
            // Every smooth scroll uses the centering scroller, whatever target position is
            // requested.
            val linearSmoothScroller: CenterSmoothScroller = CenterSmoothScroller(recyclerView?.context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }

        /** Scrolls so that the target item ends up in the middle of the list */
        internal class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

            /**
             * Returns the box center minus the view center, and snapPreference is ignored. For a
             * box from 0 to 1000 and a view from 100 to 300, the result is 500 minus 200, which is
             * 300.
             */
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int = boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    internal class FullyLinearLayoutManager(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean
    ) : PureLinearLayoutManager(context, orientation, reverseLayout) {

        /**
         * Reused for each item: index 0 holds the measured width plus horizontal margins, and
         * index 1 holds the height plus vertical margins.
         */
        private val childSize = IntArray(2)

        /**
         * Written by onMeasure before each measureFirstItem call, which reads it to choose the
         * adapter position to fetch.
         */
        private var measurePosition = 0

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            runOnSync(LaunchBlock { super.onLayoutChildren(recycler, state) }) {
                "${javaClass.name} got an exception:\n${it.toStackTraceString()}"
            }
        }

        /**
         * For example, a vertical list whose items are 40, 60 and 50 px tall, with the first item
         * 300 px wide, reports 300 by 150. Only an EXACTLY spec overrides a total, so an AT_MOST
         * limit does not cap the summed size.
         */
        override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
            val widthMode = View.MeasureSpec.getMode(widthSpec)
            val heightMode = View.MeasureSpec.getMode(heightSpec)
            val widthSize = View.MeasureSpec.getSize(widthSpec)
            val heightSize = View.MeasureSpec.getSize(heightSpec)
            var width = 0
            var height = 0
            val count: Int = itemCount
            // Each pass measures the item at the loop index, so along the orientation the total is
            // the sum of all item sizes, and the cross size comes from the first item. With no
            // items both stay 0.
            for (index in 0..<count) {
                measurePosition = index
                measureFirstItem(
                    recycler,
                    View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(index, View.MeasureSpec.UNSPECIFIED),
                    childSize
                )
                if (orientation == HORIZONTAL) {
                    width += childSize[0]
                    if (index == 0) height = childSize[1]
                } else {
                    height += childSize[1]
                    if (index == 0) width = childSize[0]
                }
            }
            setMeasuredDimension(
                if (widthMode == View.MeasureSpec.EXACTLY) widthSize else width,
                if (heightMode == View.MeasureSpec.EXACTLY) heightSize else height
            )
        }

        private fun measureFirstItem(recycler: RecyclerView.Recycler, widthSpec: Int, heightSpec: Int, dimensions: IntArray) {
            try {
                // The view comes from the recycler, which may build and bind it, so this runs
                // adapter binding during measurement.
                val view: View = recycler.getViewForPosition(measurePosition)
                val layoutParams: RecyclerView.LayoutParams = view.layoutParams as RecyclerView.LayoutParams
                view.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec, paddingLeft + paddingRight, layoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, paddingTop + paddingBottom, layoutParams.height)
                )
                dimensions[0] = view.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
                dimensions[1] = view.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
                // Returning the view to the recycler lets the following layout reuse it instead of
                // building another.
                recycler.recycleView(view)
            } catch (e: Exception) {
                // The exception is printed and not rethrown, so the loop in onMeasure goes on with
                // the next item.
                e.printStackTrace()
            }
        }
    }

    inner class DividerDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Heights are read from the parent on each call, not from the outer instance. Any
            // parent that is not a PureListView gets 0 for all three.
            val listView = parent.takeIf { it is PureListView } as? PureListView
            val dHeight = listView?.dividerHeight ?: 0
            val dTopHeight = listView?.dividerTopHeight ?: 0
            val dBottomHeight = listView?.dividerBottomHeight ?: 0
            val reverseLayout = (parent.layoutManager as? LinearLayoutManager)?.reverseLayout ?: false
            val count = parent.adapter?.itemCount ?: 0
            var position = parent.getChildAdapterPosition(view)
            // For any position where isZero is false, the item gets the regular gap on top, and
            // the last item also gets the bottom gap. With 3 items, a gap of 10 and a bottom gap
            // of 8, item 1 gets 10 and 0, and item 2 gets 10 and 8.
            if (!position.isZero)
                outRect.apply {
                    top = dHeight
                    bottom = if (++position == count) dBottomHeight else 0
                    left = 0
                    right = 0
                }
            else (valueIf(reverseLayout, dHeight) ?: dTopHeight).also {
                outRect.apply {
                    top = it
                    bottom = 0
                    left = 0
                    right = 0
                }
            }
        }
    }
}

/*
 * Builds a grid list from styled attributes, setting up the span count, spacing, layout manager,
 * item decoration and an optional fast-scroll thumb once in init. With auto spacing on and a
 * positive horizontal spacing, the first measure pass posts measure(). measure() derives the span
 * count from the measured width, pushes it into the GridLayoutManager, adds a
 * GravityItemDecoration and reports the count to the listener. refreshItems() clears the request
 * flag and removes that decoration so the next pass can repeat this. Without auto spacing a fixed
 * EdgeItemDecoration is used instead, and both decorations read the flag that setSpanSizeRule()
 * turns on.
 */
package com.torsazo.purereader.ui.view.component.list

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.ui.adapter.base.BaseItemAdapter
import com.torsazo.purereader.ui.view.component.list.base.BaseRecyclerView
import com.torsazo.purereader.utils.tool.operate.factory.LaunchBlock
import com.torsazo.purereader.utils.tool.operate.factory.cast
import com.torsazo.purereader.utils.tool.operate.factory.catchError
import com.torsazo.purereader.utils.tool.operate.factory.isRemainder
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.operate.factory.positionFlag
import com.torsazo.purereader.utils.tool.operate.factory.runDelayed
import com.torsazo.purereader.utils.tool.operate.factory.valueIf
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.bindDynamicTheme
import com.torsazo.purereader.utils.tool.ui.factory.booleanAt
import com.torsazo.purereader.utils.tool.ui.factory.colorAt
import com.torsazo.purereader.utils.tool.ui.factory.dimensionAt
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.dpi
import com.torsazo.purereader.utils.tool.ui.factory.horizontalFastScroller
import com.torsazo.purereader.utils.tool.ui.factory.initListStyle
import com.torsazo.purereader.utils.tool.ui.factory.integerAt
import com.torsazo.purereader.utils.tool.ui.factory.obtainStyledAttrs
import com.torsazo.purereader.utils.tool.ui.factory.setThumbDrawable
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import com.torsazo.purereader.utils.tool.ui.factory.updateWidth
import me.zhanghai.android.fastscroll.FastScroller
import res.StyleableIds
import kotlin.math.rint

/**
 * 本组件继承自 [BaseRecyclerView] 而来
 *
 * - 定义一个网格样式的列表组件
 * @param context 实例化上下文
 * @param attrs 属性集
 */
class PureGridView(context: Context, attrs: AttributeSet?) : BaseRecyclerView(context, attrs) {

    /** 最大列数变化监听 */
    private var spanCountListener: ((count: Int) -> Unit)? = nullValue()

    /** 自动配置 [Item] 之间的间隔 */
    private var autoSpacing = false

    /** [Item] 处于 x 轴的间隔 - x轴自定义 */
    private var horizontalSpacing = 0

    /** [Item] 处于 y 轴的间隔 - y轴自定义 */
    private var verticalSpacing = 0

    /** [Item] 的边缘间隔 */
    private var edgeSpacing = 0

    /** [Item] 最大列数 */
    private var spanCount = 0

    /** 是否已请求测量 */
    private var measureRequest = false

    /** 启用 [Item] 特定列数规则 */
    private var spanSizeRuleEnabled = false

    /** [Item] 间隔设置 */
    private var itemDecoration: ItemDecoration? = nullValue()

    /**
     * spanCount is read before the layout manager is built because the manager's constructor takes
     * it.
     */
    init {
        obtainStyledAttrs(context, attrs, StyleableIds.PURE_GRID_VIEW) {
            autoSpacing = booleanAt(0)
            horizontalSpacing = dimensionAt(2, 0f).dp
            verticalSpacing = dimensionAt(1, 0f).dp
            spanCount = integerAt(9, 3)
            if (booleanAt(3)) disableChangeAnimations()
            // The boolean at index 11 picks the content-measuring FullyGridLayoutManager over
            // PureGridLayoutManager; both get the same stackFromEnd flag.
            layoutManager = if (booleanAt(11)) {
                isNestedScrollingEnabled = true // only FullyGridLayoutManager need this
                FullyGridLayoutManager(context, spanCount).apply { stackFromEnd = booleanAt(10) }
            } else PureGridLayoutManager(context, spanCount).apply { stackFromEnd = booleanAt(10) }
            // This runs after either branch, so it decides the final nested scrolling state for
            // both managers.
            isNestedScrollingEnabled = !booleanAt(6)
            setHasFixedSize(true)
            edgeSpacing = dimensionAt(4, 0f).dp
            // With auto spacing off, the fixed decoration is added here with the span count as its
            // beginIndex; with it on, measure() adds a GravityItemDecoration later.
            if (!autoSpacing) addItemDecoration(EdgeItemDecoration(dimensionAt(5, 0f).cast(), edgeSpacing.dpi, spanCount))
            initListStyle()
            isVerticalScrollBarEnabled = false
            var fastScroller: FastScroller? = nullValue()
            var fastScrollerThumbDrawable: Drawable? = nullValue()
            // The scroller and its thumb stay null unless the boolean at index 7 is set; the
            // callback captures the thumb drawable so it can be re-tinted later.
            if (booleanAt(7)) fastScroller = horizontalFastScroller(colorAt(8, themeColor())) { fastScrollerThumbDrawable = it }
            // Tints the thumb with the theme color at 0.8 alpha and re-applies it; with no
            // scroller built, both ?. calls do nothing.
            val dynamic = {
                fastScrollerThumbDrawable?.setColorFilter(withAlpha(themeColor(), 0.8f), PorterDuff.Mode.SRC_IN)
                fastScroller?.setThumbDrawable(fastScrollerThumbDrawable)
            }
            bindDynamicTheme { dynamic() }
        }
    }

    /**
     * 设置最大列数变化监听方法
     * @param result 回调新的最大列数
     */
    fun onSpanCountChanged(result: (count: Int) -> Unit) {
        // Only one listener is held, so a later call replaces it; measure() invokes it with each
        // derived span count.
        spanCountListener = result
    }

    /**
     * 设置 [Item] 特定列数规则
     * @param rule 规则方法
     */
    fun setSpanSizeRule(rule: (position: Int) -> Boolean) {
        // With this flag on, both decorations lower their beginSpanSize by 2.
        spanSizeRuleEnabled = true
        (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // spanCount is read on each call, so after measure() changes it a matching item
                // still fills the row: with 4 columns it gets span 4, any other item gets 1.
                return if (rule(position)) spanCount else 1
            }
        }
    }

    /** 刷新 [Item] 项纵向排列 */
    fun refreshItems() {
        // Clearing the flag lets the next onMeasure post measure() again, and removing the old
        // decoration keeps measure() from stacking a second one.
        measureRequest = false
        itemDecoration?.also { removeItemDecoration(it) }
        invalidate()
        // The adapter change is deferred and skipped when the adapter is not a BaseItemAdapter.
        runDelayed { (adapter as? BaseItemAdapter<*, *>)?.change() }
    }

    /** 测量宽度并改变网格列表视图 */
    private fun measure() {
        LaunchBlock {
            // Columns are the width over the summed spacings, rounded by rint with ties to even:
            // 1080 over 200 gives 5.4, so 5 columns, while 4.5 would give 4.
            spanCount = rint(measuredWidth.toDouble() / (horizontalSpacing.dpi + verticalSpacing.dpi)).cast()
            (layoutManager as GridLayoutManager).spanCount = spanCount
            // Built after spanCount is updated so the decoration uses the new count.
            itemDecoration = GravityItemDecoration(edgeSpacing.dpi, spanCount)
            addItemDecoration(itemDecoration!!)
            spanCountListener?.invoke(spanCount)
        }.catchError {}
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        /** 设置自动测量 */
        if (autoSpacing && horizontalSpacing > 0 && !measureRequest) {
            // Setting the flag first queues at most one measure() per request; posting runs it
            // after this pass, once the super call has set measuredWidth.
            measureRequest = true
            post { measure() }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Clears any earlier disallow-intercept request before each event, so ancestors may
        // intercept this grid's gestures again.
        requestDisallowInterceptTouchEvent(false)
        return super.dispatchTouchEvent(event)
    }

    /**
     * 默认的网格列表管理器
     * @param context 实例化上下文
     * @param spanCount 默认最大列数
     */
    open class PureGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
        override fun onLayoutChildren(recycler: Recycler?, state: State?) {
            // Exceptions thrown while laying out children are caught here and do not propagate out
            // of the layout pass.
            runCatching {
                super.onLayoutChildren(recycler, state)
            }
        }
        /**
         * Returning false keeps RecyclerView from running predictive item animations with this
         * manager.
         */
        override fun supportsPredictiveItemAnimations() = false
    }

    /**
     * 按内容测量尺寸的网格列表管理器
     * @param context 实例化上下文
     * @param spanCount 默认最大列数
     */
    class FullyGridLayoutManager(context: Context?, spanCount: Int) : PureGridLayoutManager(context, spanCount) {

        /** 测量结果数组 */
        private val measureSize = IntArray(2)

        /**
         * 测量 [Item] 尺寸
         * @param recycler 布局缓存
         * @param index 当前下标
         * @param widthSpec x轴模式和大小
         * @param heightSpec y轴模式和大小
         * @param size 测量结果数组
         */
        fun measureItem(recycler: Recycler, index: Int, widthSpec: Int, heightSpec: Int, size: IntArray) {
            // Indexes at or past itemCount return without writing to size, so the array keeps its
            // previous values; the same holds when a step inside runCatching throws.
            if (index >= itemCount) return
            runCatching {
                val child = recycler.getViewForPosition(index)
                val p = child.layoutParams as RecyclerView.LayoutParams
                // Child specs subtract this manager's padding from the given spec and honour the
                // child's own layout width and height.
                val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, paddingLeft + paddingRight, p.width)
                val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, paddingTop + paddingBottom, p.height)
                child.measure(childWidthSpec, childHeightSpec)
                // Sizes include the child's margins, and the view goes back to the recycler once
                // measured.
                size[0] = child.measuredWidth + p.leftMargin + p.rightMargin
                size[1] = child.measuredHeight + p.bottomMargin + p.topMargin
                recycler.recycleView(child)
            }
        }

        override fun onMeasure(recycler: Recycler, state: State, widthSpec: Int, heightSpec: Int) {
            val widthMode = View.MeasureSpec.getMode(widthSpec)
            val heightMode = View.MeasureSpec.getMode(heightSpec)
            val widthSize = View.MeasureSpec.getSize(widthSpec)
            val heightSize = View.MeasureSpec.getSize(heightSpec)
            val count = itemCount
            val spanCount = this.spanCount
            var width = 0
            var height = 0
            // Only indexes that start a group of spanCount add to the scrolling-axis total, and
            // item 0 alone sets the cross-axis size: a vertical grid with spanCount 3 and 7 items
            // adds the heights of 0, 3 and 6 and takes its width from item 0.
            for (i in 0 until count) {
                val widthSpecI = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED)
                val heightSpecI = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED)
                measureItem(recycler, i, widthSpecI, heightSpecI, measureSize)
                if (orientation == HORIZONTAL) {
                    if (i % spanCount == 0) width += measureSize[0]
                    if (i == 0) height = measureSize[1]
                } else {
                    if (i % spanCount == 0) height += measureSize[1]
                    if (i == 0) width = measureSize[0]
                }
            }
            // On each axis an EXACTLY spec wins over the computed content size; any other mode
            // uses the computed value.
            setMeasuredDimension(if (widthMode == View.MeasureSpec.EXACTLY) widthSize else width, if (heightMode == View.MeasureSpec.EXACTLY) heightSize else height)
        }
    }

    /**
     * 设置 [Item] 顶部间距与非末列右侧间距的 [Item] 单元
     * @param space 间距
     * @param itemSpacing [Item] 间距
     * @param beginIndex 排版开始下标
     */
    class EdgeItemDecoration(private var space: Int, private var itemSpacing: Int, private var beginIndex: Int) : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val position = parent.getChildAdapterPosition(view)
            // The parent must be a PureGridView because the cast reads its spanSizeRuleEnabled
            // flag.
            val beginSpanSize = if ((parent as PureGridView).spanSizeRuleEnabled) beginIndex - 2 else beginIndex
            // Positions below beginSpanSize get no top offset: with 3 columns and no rule, 0 to 2
            // keep top 0 and later ones take the helper's value or itemSpacing.
            if (position >= beginSpanSize) outRect.top = position.positionFlag().valueIf(0) ?: itemSpacing
            // space is the index-5 dimension from init; it is left out when isRemainder holds for
            // position plus one against beginSpanSize.
            if (!position.inc().isRemainder(beginSpanSize)) outRect.right = space
        }
    }

    /**
     * 设置 [Item] 顶部间距并按所在列调整对齐方式
     * @param bottomSpacing [Item] 间距
     * @param beginIndex 排版开始下标
     */
    class GravityItemDecoration(private var bottomSpacing: Int, private var beginIndex: Int) : ItemDecoration() {

        /**
         * Besides setting offsets, this changes the item view each time offsets are queried; view
         * types other than LinearLayout and FrameLayout only get the top offset.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val position = parent.getChildAdapterPosition(view)
            val beginSpanSize = if ((parent as PureGridView).spanSizeRuleEnabled) beginIndex - 2 else beginIndex
            if (position >= beginSpanSize) outRect.top = position.positionFlag().valueIf(0) ?: bottomSpacing
            when (view) {
                is LinearLayout -> runCatching {
                    // Widened to the full cell so the chosen gravity has room to act; any failure
                    // here is caught by runCatching.
                    view.updateWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    view.gravity = when {
                        // The first matching branch wins, so a position meeting both checks gets
                        // start gravity, and one meeting neither gets CENTER.
                        position.isRemainder(beginSpanSize) -> Gravity.START or Gravity.CENTER_VERTICAL
                        position.inc().isRemainder(beginSpanSize) -> Gravity.END or Gravity.CENTER_VERTICAL
                        else -> Gravity.CENTER
                    }
                }
                is FrameLayout -> runCatching {
                    view.updateWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    // Only a LinearLayout tagged needChangeGravity is changed; when none is found
                    // the ?. assignment skips it.
                    val childView: LinearLayout? = view.findViewWithTag("needChangeGravity")
                    childView?.gravity = when {
                        position.isRemainder(beginSpanSize) -> Gravity.START or Gravity.CENTER_VERTICAL
                        position.inc().isRemainder(beginSpanSize) -> Gravity.END or Gravity.CENTER_VERTICAL
                        else -> Gravity.CENTER
                    }
                }
            }
        }
    }
}

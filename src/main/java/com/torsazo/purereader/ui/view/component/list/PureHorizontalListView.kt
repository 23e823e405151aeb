/*
 * Builds a horizontal list from styled attributes in init, using a horizontal
 * PureListView.PureLinearLayoutManager, a ListSpacingDecoration that gives every item the same
 * right gap, and hidden scrollbars. On every touch event it asks its parent not to intercept, so
 * enclosing containers leave the gesture to this list.
 */
package com.torsazo.purereader.ui.view.component.list

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.ui.view.component.list.base.BaseRecyclerView
import com.torsazo.purereader.utils.tool.operate.factory.cast
import com.torsazo.purereader.utils.tool.ui.factory.booleanAt
import com.torsazo.purereader.utils.tool.ui.factory.dimensionAt
import com.torsazo.purereader.utils.tool.ui.factory.initHorizontalListStyle
import com.torsazo.purereader.utils.tool.ui.factory.obtainStyledAttrs
import res.StyleableIds

/**
 * 本组件继承自 [BaseRecyclerView] 而来
 *
 * - 定义一个水平样式的列表组件
 * @param context 实例化上下文
 * @param attrs 属性集
 */
class PureHorizontalListView(context: Context, attrs: AttributeSet?) : BaseRecyclerView(context, attrs) {

    init {
        obtainStyledAttrs(context, attrs, StyleableIds.PURE_HORIZONTAL_LIST_VIEW) {
            if (booleanAt(0)) disableChangeAnimations()
            layoutManager = PureListView.PureLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Nested scrolling stays on unless the boolean at index 2 is set.
            isNestedScrollingEnabled = !booleanAt(2)
            // Only itemRight comes from the index-1 dimension; firstRight defaults to itemRight,
            // so the first item gets the same right gap as the rest.
            addItemDecoration(ListSpacingDecoration(itemLeft = 0, itemTop = 0, itemRight = dimensionAt(1, 0f).cast(), firstLeft = 0, firstTop = 0))
            initHorizontalListStyle()
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Sent before every event, including the first down event, so ancestors are asked not to
        // intercept for the whole gesture.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    /**
     * 针对第一项设置特定间距的 [Item] 单元
     * @param itemLeft [Item] 的左边间距
     * @param itemTop [Item] 的上边间距
     * @param itemRight [Item] 的右边间距
     * @param itemBottom [Item] 的底部间距
     * @param firstLeft 第一项左边的间距
     * @param firstTop 第一项上边的间距
     * @param firstRight 第一项右边的间距
     * @param firstBottom 第一项底部的间距
     */
    class ListSpacingDecoration(
        private var itemLeft: Int = 0,
        private var itemTop: Int = 0,
        private var itemRight: Int = 0,
        private var itemBottom: Int = 0,
        private var firstLeft: Int = itemLeft,
        private var firstTop: Int = itemTop,
        private var firstRight: Int = itemRight,
        private var firstBottom: Int = itemBottom
    ) : ItemDecoration() {
        /**
         * Position 0 takes the first values, which default to the matching item values; every
         * other position, including NO_POSITION (-1) for a view not bound to the adapter, takes
         * the item values.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = itemTop
                outRect.bottom = itemBottom
                outRect.left = itemLeft
                outRect.right = itemRight
            } else {
                outRect.top = firstTop
                outRect.bottom = firstBottom
                outRect.left = firstLeft
                outRect.right = firstRight
            }
        }
    }
}

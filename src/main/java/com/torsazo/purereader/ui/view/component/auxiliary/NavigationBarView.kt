/*
 * Reserves navigation-bar height only on reader screens, or on browser screens when tagged as in a
 * dialog, and only while showMask is false; otherwise it measures to zero height. Inset changes
 * are turned into a page position that goes to Action and the registered listener. Scroll events
 * only trigger a new layout.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.isSdkAtLeast
import com.torsazo.purereader.utils.tool.operate.factory.isZero
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.getSafeInsetsValue
import com.torsazo.purereader.utils.tool.ui.factory.isAndroidSeriousNav
import com.torsazo.purereader.utils.tool.ui.factory.keyHeight
import com.torsazo.purereader.utils.tool.ui.factory.keyWidth
import com.torsazo.purereader.utils.tool.ui.factory.navigationBarHeight
import com.torsazo.purereader.utils.tool.ui.factory.onInsets
import com.torsazo.purereader.utils.tool.ui.factory.onScroll
import navigation.Action
import stack.ActivityStack

/**
 * 自定义导航栏视图组件
 */
class NavigationBarView(context: Context, attrs: AttributeSet?) : BasicLinearLayout(context, attrs) {

    /**
     * 设置页面状态回调
     * @param listener 回调函数
     */
    fun setOnSelectListener(listener: (Int) -> Unit) {
        onSelectListener = listener
    }

    /** 页面状态回调 */
    private var onSelectListener: ((Int) -> Unit)? = nullOf()

    init {
        // The page position is the value getSafeInsetsValue derives from the insets.
        onInsets { insets -> selectPage(insets.getSafeInsetsValue()) }
        onScroll { refreshLayout() }
    }

    /**
     * 获取当前导航栏是否处于弹窗
     * @return [Boolean]
     */
    fun isInDialog() = runCatching { tag == "nav_in_dialog" }.getOrDefault(false)

    /**
     * 选择页面
     * @param position 页面标志
     */
    private fun selectPage(position: Int) {
        runCatching {
            // runCatching is inline, so this return leaves selectPage; nothing runs on first open
            // or for positions over 400.
            if (ActivityStack.isFirstOpen || position > 400) return
            Action.setAction(position)
            onSelectListener?.invoke(position)
            // The relayout lets onMeasure recompute the height for the new state before immersion
            // is reapplied.
            refreshLayout()
            (context as? TitleActivity)?.setImmersion()
        }
    }

    /**
     * 刷新布局
     */
    fun refreshLayout() {
        invalidate()
        requestLayout()
    }

    /**
     * 接管视图测量
     * @param widthMeasureSpec 宽度限制
     * @param heightMeasureSpec 高度限制
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        /** 视图是否可见 */
        val isVisibled = (context as? BaseActivity)?.let { it.isReaderActivity() || (isInDialog() && it.isBrowserActivity()) } ?: false
        // The cast throws when the context is not a BaseActivity, and runCatching then yields
        // false.
        val showMask =
            runCatching { isSdkAtLeast(28) && isAndroidSeriousNav() && (context as BaseActivity).isCanUseKeyboard() && (!keyWidth.isZero() || !keyHeight.isZero()) }.getOrDefault(false)
        // Width takes the full spec size, while the height ignores heightMeasureSpec entirely.
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            if (isVisibled && !showMask) navigationBarHeight else 0
        )
    }
}

/*
 * Draws a strip as tall as the navigation bar. Its background is translucent black on reader and
 * browser screens in app night mode, and transparent otherwise. Scroll callbacks, inset callbacks
 * and every measure pass call updateMask. updateMask also asks a TitleActivity that is not
 * immersive to reapply immersion, rate-limited by the instance's PollState so repeated callbacks
 * back off to wider gaps between calls.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.isNotPositive
import com.torsazo.purereader.utils.tool.operate.factory.isSdkAtLeast
import com.torsazo.purereader.utils.tool.operate.factory.isZero
import com.torsazo.purereader.utils.tool.operate.factory.whenTrue
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.isAndroidSeriousNav
import com.torsazo.purereader.utils.tool.ui.factory.isNight
import com.torsazo.purereader.utils.tool.ui.factory.isSystemNightMode
import com.torsazo.purereader.utils.tool.ui.factory.keyHeight
import com.torsazo.purereader.utils.tool.ui.factory.keyWidth
import com.torsazo.purereader.utils.tool.ui.factory.navigationBarHeight
import com.torsazo.purereader.utils.tool.ui.factory.onInsets
import com.torsazo.purereader.utils.tool.ui.factory.onScroll
import config.AppConfig

/**
 * 自定义导航栏高度遮罩视图组件
 */
class NavigationBarMaskView(context: Context, attrs: AttributeSet?) : BasicLinearLayout(context, attrs) {

    /**
     * 轮询状态
     */
    class PollState {

        /** 上次执行时间 */
        var lastTime = 0L

        /** 延迟 */
        var delay = 0

        /** 计数器 */
        var count = 60
    }

    /** 退避算法 */
    private var backoffState = PollState()

    init {
        /** 设置滚动监听 */
        onScroll { updateMask() }
        /** 设置间距监听 */
        onInsets { updateMask() }
    }

    /**
     * 更新视图
     * @param needLayout 是否同时重新测量
     */
    private fun updateMask(needLayout: Boolean = true) {
        val isReaderActivity = (context as? BaseActivity)?.let { it.isReaderActivity() || it.isBrowserActivity() } ?: false
        // The cast throws when the context is not a BaseActivity, and runCatching turns that into
        // false.
        val showMask =
            runCatching { isSdkAtLeast(28) && isAndroidSeriousNav() && (context as BaseActivity).isCanUseKeyboard() && (!keyWidth.isZero() || !keyHeight.isZero()) }.getOrDefault(false)
        // The tint needs app night mode that does not come from the system, a reader or browser
        // screen, and showMask false.
        val isNightMode = isNight() && !isSystemNightMode() && isReaderActivity && !showMask
        setBackgroundColor(
            if (isNightMode) (-0x1000000).withAlpha(AppConfig.navigationBarAlpha.whenTrue(1f) ?: isSdkAtLeast(26).whenTrue(0.4f) ?: 0f)
            else Color.TRANSPARENT
        )
        (context as? TitleActivity)?.apply {
            if (!isImmersion()) {
                /** 动态算法 */
                if (backoffState.lastTime.isZero() || System.currentTimeMillis() - backoffState.lastTime >= backoffState.delay) {
                    backoffState.lastTime = System.currentTimeMillis()
                    /** 频率控制 */
                    when {
                        backoffState.count.isNotPositive() -> backoffState.delay = 1500
                        backoffState.count <= 30 -> backoffState.delay = 500
                        backoffState.count <= 60 -> backoffState.delay = 150
                    }
                    backoffState.count--
                    /** 开始执行 */
                    (context as? BaseActivity)?.updateImmersion()
                }
            }
        }
        if (needLayout) invalidate()
        if (needLayout) requestLayout()
    }

    /**
     * 接管视图测量
     * @param widthMeasureSpec 宽度限制
     * @param heightMeasureSpec 高度限制
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), navigationBarHeight)
        // Passes false so measuring does not call requestLayout again, which would schedule
        // another measure pass and repeat.
        updateMask(false)
    }
}

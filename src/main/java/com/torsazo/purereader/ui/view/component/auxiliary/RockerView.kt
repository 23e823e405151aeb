/*
 * Turns a seek bar into a spring-back joystick on a 1..50 scale centred at 25. While the thumb
 * moves, its position is mapped to a direction and a value within speedRange and reported to
 * progressListener. On release, the bar steps back to 25, and the animating flag mutes reports
 * while that runs.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import animation.BlurAnimator
import cb.e_2
import cb.j_2
import com.torsazo.purereader.utils.tool.operate.factory.asFloat
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.hide
import com.torsazo.purereader.utils.tool.ui.factory.show
import com.warkiz.widget.IndicatorSeekBar

/**
 * 定义为摇杆样式的按钮组件 - 基于 [IndicatorSeekBar] 调整
 * @param context 当前传入的 [Context]
 * @param attrs 要获取的 [AttributeSet]
 */
class RockerView(context: Context, attrs: AttributeSet?) : PureSeekBar(context, attrs) {

    /** 当前是否处于动画中 **/
    private var animating = false

    /** 速度范围 **/
    private var speedRange = IntRange(50, 1000)

    /** 当前进度发生变化的监听器 **/
    private var progressListener: ((Int, Int) -> Unit)? = nullOf()

    /**
     * 当前提示显示的视图对象 [View]
     *
     * 拖动时显示，松开后隐藏
     */
    private var tipView: View? = nullOf()

    init {
        enableCustomTheme()
        setMax(50f)
        setMin(1f)
        setProgress(25f)
        setOnSeekChangeListener(object : e_2 {
            override fun a(seekBar: IndicatorSeekBar?) {}

            // Positions 1..20 report direction 1, 21..30 report (0, 0), and 31..50 report
            // direction 2. The value peaks beside the centre and falls toward the ends. With the
            // range 50..1000, position 10 gives 50 + 10*950/20 = 525, position 1 uses divisor 75
            // for 50 + 950/75 = 62, and position 35 gives 1000 - 5*950/20 = 763.
            override fun b(seekParams: j_2?) {
                if (seekParams != null && seekParams.a_8) {
                    if (animating) return
                    if (progress in 1..20) progressListener?.invoke(1, speedRange.first + progress * (speedRange.last - speedRange.first) / (if (progress <= 1) 75 else 20))
                    if (progress in 21..30) progressListener?.invoke(0, 0)
                    if (progress in 31..50) progressListener?.invoke(2, speedRange.last + speedRange.first - (speedRange.first + ((progress - 30) * (speedRange.last - speedRange.first) / 20)))
                    tipView?.show()
                }
            }

            // This reports (0, 0), hides the tip view and starts the return to 25.
            override fun c(seekBar: IndicatorSeekBar?) {
                progressListener?.invoke(0, 0)
                tipView?.hide()
                animateProgress(25)
            }
        })
    }

    /**
     * 设置当前提示显示的视图对象
     * @param view 提示视图
     */
    fun bindTipView(view: View) {
        tipView = view
    }

    /**
     * 设置当前进度发生变化的监听器
     * @param listener 回调方向与速度
     */
    fun bindProgressListener(listener: (Int, Int) -> Unit) {
        progressListener = listener
    }

    /** 根据 [to] 进度平滑过渡更新当前进度条的进度 **/
    private fun animateProgress(to: Int) {
        // The flag is dropped again on the early exit, so it stays set only while steps are
        // pending.
        animating = true
        var animator: BlurAnimator? = nullOf()
        if (to == progress) {
            animating = false
            return
        }
        var from = progress
        val forward = from <= to
        animator = BlurAnimator(1) {
            val current = from
            if (current == to) {
                animating = false
                animator?.stop()
            } else {
                from = if (forward) current + 1 else current - 1
                setProgress(from.asFloat())
            }
        }
        animator.start()
    }

    /**
     * 设置速度范围
     * @param range 速度范围
     */
    internal fun setSpeed(range: IntRange) {
        speedRange = range
    }
}

/*
 * Extends BubbleSeekBar with colours that follow the theme, single-step controls and hooks around
 * a drag. updateColors repaints the bubble, track, progress and thumb from the theme colour,
 * dimmer when disabled. It runs at creation, on each theme change and on each setEnabled call.
 * setOnValueChangedCallback installs the listener through which both dragging and
 * stepForward/stepBackward flow. That listener vibrates on user-driven value changes, suspends the
 * linked book's setting updates while the value moves, and dims hintView and shows tipView during
 * a real drag. On lift it restores both views, reports the final value and resumes updates.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.torsazo.purereader.data.bean.book.base.BookBean
import com.torsazo.purereader.ui.toast.factory.toast
import com.torsazo.purereader.utils.tool.operate.factory.alpha
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.operate.factory.whenTrue
import com.torsazo.purereader.utils.tool.ui.factory.addThemeChangedScrollerObserver
import com.torsazo.purereader.utils.tool.ui.factory.fadeInVisible
import com.torsazo.purereader.utils.tool.ui.factory.fadeOutGone
import com.torsazo.purereader.utils.tool.ui.factory.rawTextColor
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import com.torsazo.purereader.utils.tool.ui.factory.vibrateSafe
import com.torsazo.yukireflection.finder.members.b_2
import com.xw.repo.BubbleSeekBar

/**
 * 平滑过渡的气泡式拖动条
 */
class SmoothSeekBar(context: Context, attrs: AttributeSet?) : BubbleSeekBar(context, attrs) {

    /**
     * ([Int] 松手时的值) 拖动结束时的回调方法
     */
    private var progressListener: ((Int) -> Unit)? = nullValue()

    /**
     * 拖动时淡化的视图与拖动时显示的提示视图
     */
    private var hintView: View? = nullValue()
    private var tipView: View? = nullValue()
    /**
     * Toast text shown when a step control is used while the bar is disabled; setDisableTip
     * replaces it.
     */
    private var disableTip = "当前设置不可用"

    /**
     * 当前进度缓存值
     */
    private var currentProgress = 0

    /**
     * 关联的书籍
     */
    private var book: BookBean? = nullValue()

    init {
        // The theme observer and the colour lookups run only outside the layout editor preview.
        if (!isInEditMode) {
            addThemeChangedScrollerObserver { updateColors() }
            updateColors()
        }
    }

    /**
     * 更新拖动条上的颜色
     *
     * 在色调更换后会自动调用
     */
    private fun updateColors() {
        // 设置拖动条气泡颜色
        setBubbleColor(themeColor)
        // 设置拖动条气泡文字颜色
        val fieldFinder = b_2(BubbleSeekBar::class.java)
        // The bubble text colour is written into the library's mBubbleTextColor field, found by
        // name, so this depends on that field name being present in BubbleSeekBar.
        fieldFinder.t("mBubbleTextColor")
        fieldFinder.o().e().a(this).f(rawTextColor)

        // 设置拖动条轨道颜色
        setTrackColor(themeColor.alpha(isEnabled.whenTrue(0.3f) ?: 0.1f))
        // 设置拖动条进度条颜色
        setSecondTrackColor(isEnabled.whenTrue(themeColor) ?: themeColor.alpha(0.3f))
        // 设置拖动条滑块颜色
        setThumbColor(themeColor.alpha(isEnabled.whenTrue(0.3f) ?: 0.1f))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The colours depend on isEnabled, so they are recomputed after every enable change.
        if (!isInEditMode) updateColors()
    }

    /**
     * 单步前进
     */
    fun stepForward() {
        if (isEnabled) {
            // This is bounds-checked against max: at progress 9 of max 10 it reports 10, and at 10
            // it does nothing. The -1f value marks the call as a step, so the drag dimming and the
            // tip are not triggered.
            if (progress.plus(1) <= max) onProgressChangedListener.onProgressChanged(this, progress.plus(1), -1f, true)
        } else toast(disableTip)
    }

    /**
     * 单步后退
     */
    fun stepBackward() {
        if (isEnabled) {
            // This uses the same bounds check against min; the new value goes only to the listener
            // from setOnValueChangedCallback rather than through a drag.
            if (progress.minus(1) >= min) onProgressChangedListener.onProgressChanged(this, progress.minus(1), -1f, true)
        } else toast(disableTip)
    }

    /**
     * 设置数值变化监听方法回调
     * @param onTouch 是否正在拖动 - 数值
     */
    fun setOnValueChangedCallback(onTouch: (Boolean, Int) -> Unit) {
        onProgressChangedListener = object : BubbleSeekBar.OnProgressChangedListener {
            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
            }

            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                // Lifting ends the drag: the dimmed view is restored, the tip fades out, the final
                // value is reported and the book's setting updates resume.
                hintView?.alpha = 1f
                tipView?.fadeOutGone()
                progressListener?.invoke(progress)
                book?.bookSettings?.resumeUpdates()
            }

            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                // It vibrates only when a user-driven change lands on a new value, so moving
                // within one value does not vibrate repeatedly: 5 to 5 is silent, 5 to 6 gives one
                // tick.
                if (fromUser && currentProgress != progress)
                    this@SmoothSeekBar.vibrateSafe(16, true)
                currentProgress = progress
                // Setting updates stay suspended until getProgressOnActionUp resumes them.
                book?.bookSettings?.suspendUpdates()
                onTouch(fromUser, progress)
                // Step calls pass -1f, so only genuine drags dim hintView and show tipView.
                if (fromUser && progressFloat != -1f) {
                    hintView?.alpha = 0.1f
                    tipView?.fadeInVisible()
                }
            }
        }
    }

    /**
     * 设置拖动时淡化的视图
     */
    fun setHintView(view: View) {
        hintView = view
    }

    /**
     * 设置拖动时显示的提示视图
     */
    fun setTipView(view: View) {
        tipView = view
    }

    /**
     * 设置拖动结束时的回调方法
     */
    fun setOnActionUpCallback(callback: (Int) -> Unit) {
        progressListener = callback
    }

    /**
     * 设置关联的书籍
     */
    fun setBook(bean: BookBean) {
        book = bean
    }

    /**
     * 设置禁用时的提示文本
     */
    fun setDisableTip(tip: String) {
        disableTip = tip
    }
}

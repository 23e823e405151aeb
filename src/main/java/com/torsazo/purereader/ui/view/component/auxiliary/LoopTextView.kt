package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import anim.BlurAnimator
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicTextView
import com.torsazo.purereader.ui.view.reader.module.base.ReaderTheme
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.postLoop
import com.torsazo.purereader.utils.tool.ui.factory.textString

/**
 * 自定义循环文本视图组件
 *
 * 用于每隔一段时间变化文字
 */
class LoopTextView(context: Context, attrs: AttributeSet?) : BasicTextView(context, attrs) {

    /** 文字列表 */
    private var texts = arrayListOf<String>()

    /** 循环到的下标 */
    private var index = 1

    /** 计时器 */
    private var timer: BlurAnimator? = nullOf()

    /**
     * 获取当前文字
     * @return [String]
     */
    internal fun getCurrentText() = textString()

    /**
     * 设置数据并开始循环显示
     * @param texts 要设置的文字列表
     */
    internal fun setDataAndStart(texts: ArrayList<String>) {
        this@LoopTextView.texts = texts
        startLoop()
    }

    /**
     * 设置静态文字
     * @param text 要设置的文字
     */
    internal fun setStaticText(text: String) {
        // Stops the timer so the next tick cannot overwrite the static text.
        timer?.stop()
        timer = nullOf()
        setText(text)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (timer != null) startLoop()
    }

    override fun onDetachedFromWindow() {
        timer?.stop()
        super.onDetachedFromWindow()
    }

    /** 启动循环 */
    private fun startLoop() {
        timer?.stop()
        if (texts.isEmpty()) return
        index = 1 % texts.size
        // The first entry shows at once; index restarts at 1 (0 for a single entry), so the first
        // tick moves to the next entry.
        setText(texts[0])
        timer = BlurAnimator(4500) { tick() }
        timer?.start()
    }

    /** 每次循环操作 */
    private fun tick() {
        // Any exception thrown while scheduling this tick is discarded.
        runCatching {
            postLoop(ReaderTheme.hideAnimation(), true) {
                setText(texts[index])
                postLoop(ReaderTheme.showAnimation(), false) {
                    // Wraps to 0 after the last entry; with 3 texts the order is 1, 2, 0, 1.
                    index = if (index + 1 <= texts.lastIndex) index + 1 else 0
                }
            }
        }
    }
}

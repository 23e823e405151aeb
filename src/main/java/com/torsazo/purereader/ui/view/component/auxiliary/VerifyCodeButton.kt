/*
 * Implements a verification-code button that, once startCountdown is called, disables itself and
 * counts down in seconds until it re-enables with its idle text. A java.util.Timer task fires
 * every second on a background thread and only posts an empty message to handler, which makes
 * every change to text, enablement and state on the looper thread it captured. length holds the
 * milliseconds remaining and totalLength the value it resets to. counting lets onAttachedToWindow
 * resume a countdown that onDetachedFromWindow paused. Clicks go to a separately stored listener,
 * so the caller decides when to start counting.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.torsazo.purereader.utils.tool.operate.factory.asLong
import com.torsazo.purereader.utils.tool.operate.factory.isEmptyValue
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.currentText
import java.util.Timer
import java.util.TimerTask

/**
 * 基本上所有应用都有的获取验证码按钮
 */
class VerifyCodeButton(context: Context, attrs: AttributeSet?) : PureButton(context, attrs), View.OnClickListener {

    /** 倒计时时长 - 默认 60s  */
    private var length = 60000.asLong

    /** 设定的倒计时时长，每次倒计时结束后恢复为该值  */
    private var totalLength = 60000.asLong

    /** 是否正在倒计时  */
    private var counting = false

    /** 计时器  */
    private var timer: Timer? = nullOf()

    /** 计时器任务  */
    private var timerTask: TimerTask? = nullOf()

    /** 初始化计时前的按钮文字  */
    private var beforeText = "获取验证码"

    /** 初始化计时时倒计时单位文字  */
    private var afterText = "秒"

    /** 定义事件  */
    private var clickListener: OnClickListener? = nullOf()

    /** 定义计时 Handler  */
    private val handler = @SuppressLint("HandlerLeak") object : Handler() {
        // Each tick shows the whole seconds, then subtracts 1000 ms. With 60000 it shows 60, 59
        // and so on down to 1, and the tick that takes length from 0 to -1000 ends the countdown,
        // replacing the 0 with beforeText in the same call.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            /** 尝试获取消息 */
            runCatching<Unit> { obtainMessage() }.exceptionOrNull()
            /** 调用此方法时显示倒计时  */
            text = "重新获取 ${length / 1000}$afterText"
            /** 递减 */
            length -= 1000
            /** 计时结束 */
            if (length < 0) {
                /** 设置点击按钮可用 */
                isEnabled = true
                /** 重置按钮文字 */
                text = beforeText
                /** 停止计时 */
                stopTimer()
                // counting is cleared so a later reattach does not restart the timer, and length
                // is restored so the next start begins from the full duration.
                counting = false
                /** 重置时间 */
                length = totalLength
            }
        }
    }

    /** 停止计时 */
    private fun stopTimer() {
        timerTask?.cancel()
        timer?.cancel()
        // Nulling both references is what onAttachedToWindow checks to tell that no timer is
        // running.
        timerTask = nullOf()
        timer = nullOf()
    }

    /** 配置计时 */
    private fun createTimer() {
        // A fresh Timer and TimerTask are built for each run because java.util.Timer rejects
        // scheduling on a cancelled timer or reusing a task that was already scheduled.
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }
    }

    init {
        initView()
    }

    /**
     * 初始化配置
     */
    private fun initView() {
        if (!currentText.isEmptyValue) beforeText = currentText.trim { it <= ' ' }.toString()
        text = beforeText
        // Passing this reaches the platform listener through the override below, so clicks land in
        // onClick, which forwards them to clickListener.
        setOnClickListener(this)
    }

    /**
     * 开始倒计时
     */
    fun startCountdown() {
        createTimer()
        text = "重新获取 ${length / 1000}$afterText"
        /** 设置不可点击 */
        isEnabled = false
        // The timer is scheduled with zero delay, so its first tick repeats the seconds just shown
        // before decrementing.
        counting = true
        /** 计时 */
        timer?.schedule(timerTask, 0, 1000)
    }

    /**
     * 设置倒计时时长
     * @param length 时长
     */
    fun setLength(length: Long) {
        // Sets both the running and the reset value, so a call made during a countdown also
        // changes the time left.
        this.length = length
        this.totalLength = length
    }

    /**
     * 设置计时前的按钮文字
     * @param beforeText 文字
     */
    fun setBeforeText(beforeText: String) {
        // Only changes what the end of a countdown restores; the text shown now stays until then.
        this.beforeText = beforeText
    }

    /**
     * 设置倒计时单位文字
     * @param afterText 文字
     */
    fun setAfterText(afterText: String) {
        this.afterText = afterText
    }

    override fun onClick(v: View) {
        /** 触发点击事件 */
        clickListener?.onClick(v)
    }

    override fun onDetachedFromWindow() {
        /** 如果还在计时就停止计时 */
        stopTimer()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        /** 重新附加时继续未完成的倒计时 */
        if (counting && timer == null) {
            createTimer()
            // Resumes after a one-second delay from the remaining length, so the next tick shows
            // the next lower second rather than repeating the one shown at detach.
            timer?.schedule(timerTask, 1000, 1000)
        }
    }

    /**
     * 自定义点击事件
     * @param l 事件
     */
    override fun setOnClickListener(l: OnClickListener?) { if (l is VerifyCodeButton) super.setOnClickListener(l) else clickListener = l }
}

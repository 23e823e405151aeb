/*
 * Turns a refresh layout into a pull-down gesture that adds or removes a bookmark, with refresh,
 * load-more and overscroll turned off. The listener turns the header height into a progress value
 * and asks the nested header view for the matching tip. On release it fires the completion
 * callback only if progress reached 99. The current reader's reading mode decides whether the tips
 * offer to add or to remove a mark. The header view keeps a numeric stage so haptic feedback fires
 * once per stage change, and resetState re-arms that for the next gesture.
 */
package com.torsazo.purereader.ui.view.reader.component.nested

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.component.auxiliary.FilterImageView
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper
import com.torsazo.purereader.utils.tool.operate.factory.DelayUtils
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import com.torsazo.purereader.utils.tool.operate.factory.asFloat
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import com.torsazo.purereader.utils.tool.ui.factory.dpToPx
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.gone
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.invisible
import com.torsazo.purereader.utils.tool.ui.factory.performFeedback
import com.torsazo.purereader.utils.tool.ui.factory.pxToDp
import com.torsazo.purereader.utils.tool.ui.factory.visible
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import w9.b_2
import w9.c_2
import w9.k_2

class PullDownMarkLayout(context: Context, attrs: AttributeSet?) : TwinklingRefreshLayout(context, attrs) {

    init {
        setEnableRefresh(false)
        val refreshHeaderView = PullDownHeaderView(context, attrs)
        // Shared by the listener callbacks: it is written on each height change and read when the
        // gesture is released.
        var progress = 0
        B(ScreenUtils.statusBarHeight() + dpToPx(50))
        setEnableLoadmore(false)
        setEnableOverScroll(false)
        setOverScrollBottomShow(false)
        setHeaderView(refreshHeaderView)
        // The same 120 divides the header height in the progress formula.
        setMaxHeadHeight(120.asFloat())
        setOnRefreshListener(object : k_2() {
            override fun b(refreshLayout: TwinklingRefreshLayout?) {
                refreshLayout?.A()
                // Uses the progress from the last height update before release.
                if (progress >= 99) {
                    onPullDownComplete?.invoke()
                    performFeedback(this@PullDownMarkLayout, 64, true)
                }
            }

            override fun c(refreshLayout: TwinklingRefreshLayout?, height: Float) {
                refreshHeaderView.resetState()
                // The pulling-down flag is cleared later, not at once, while the header stage is
                // reset right away.
                DelayUtils.runLater(this@PullDownMarkLayout) { ReaderHelper.setPullingDown(false) }
            }

            override fun f(refreshLayout: TwinklingRefreshLayout?, fraction: Float) {
                // Integer math on the height in dp. 60 gives 50 (pull tip), 90 gives 75 (continue
                // tip) and 120 gives 100 (release tip). Values from 51 to 99, and any value above
                // 100, fall into the continue branch.
                progress = (refreshHeaderView.getHeightY() * 100 / 120)
                ReaderHelper.setPullingDown(true)
                when (progress) {
                    in 0..30 -> refreshHeaderView.showIdle()
                    in 31..50 -> if (isReadingModeOff) refreshHeaderView.showPullToAddMark()
                    else refreshHeaderView.showPullToRemoveMark()
                    100 -> if (isReadingModeOff) refreshHeaderView.showReleaseToAddMark()
                    else refreshHeaderView.showReleaseToRemoveMark()
                    else -> if (isReadingModeOff) refreshHeaderView.showContinueToAddMark()
                    else refreshHeaderView.showContinueToRemoveMark()
                }
            }
        })
    }

    /**
     * Header shown while pulling. Its icon, tip text and cancel tip change with the stage, and the
     * cancel tip is visible only in the two release stages.
     */
    class PullDownHeaderView : FrameLayout, b_2 {

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            inflateLayout(R.layout.wgt_reader_pull_mark_view)
            tipText = findView(R.id.wgt_reader_pulldown_mark_view_tip_text)
            cancelTip = findView(R.id.wgt_reader_pulldown_mark_view_cancel_tip)
            iconView = findView(R.id.wgt_reader_pulldown_mark_view_icon)
        }

        private val iconView: FilterImageView
        private val tipText: TextView
        private val cancelTip: View

        // 图标所在的父布局
        private val baseLayout get() = iconView.parent as? View

        /**
         * Stage codes written by the show methods. lastState starts at -1 so the first stage that
         * gives feedback always differs from it.
         */
        private var state = 0
        private var lastState = -1
        /**
         * False only after a release stage, so the continue stages give feedback only when the
         * user backs off from release.
         */
        private var isIdle = true

        override fun a(x: Float, y: Float, scale: Float) {}

        override fun b(x: Float, y: Float) {}

        override fun c(x: Float, y: Float, scale: Float) {}

        override fun d(listener: c_2?) {
            listener?.a()
        }

        /**
         * Returns early when the stage equals the last one that gave feedback, so each stage
         * vibrates at most once in a row. pull picks between the two feedback constants.
         */
        fun animateToState(pull: Boolean): Unit =
            run {
                if (lastState == state) return
                performFeedback(this, if (pull) 48 else 80, true)
                lastState = state
            }

        fun showReleaseToRemoveMark() {
            state = 5
            showCancelTip()
            baseLayout?.visible()
            iconView.setImageResource(R.mipmap.del_icon)
            tipText.text = "松手移除书签"
            isIdle = false
            animateToState(false)
        }

        fun showContinueToRemoveMark() {
            state = 1
            hideCancelTip()
            baseLayout?.visible()
            iconView.setImageResource(R.mipmap.bottom_icon)
            tipText.text = "继续下拉移除书签"
            // Pulling forward from the pull stage leaves isIdle true, so there is no feedback
            // here. Dropping back from release to this stage does give feedback.
            if (!isIdle) animateToState(true)
        }

        fun showPullToRemoveMark() {
            state = 2
            hideCancelTip()
            baseLayout?.visible()
            iconView.setImageResource(R.mipmap.bottom_icon)
            tipText.text = "下拉移除书签"
            isIdle = true
        }

        fun showReleaseToAddMark() {
            state = 6
            showCancelTip()
            baseLayout?.visible()
            iconView.setImageResource(R.mipmap.marks_mini)
            tipText.text = "松手添加书签"
            isIdle = false
            animateToState(false)
        }

        fun showContinueToAddMark() {
            state = 3
            hideCancelTip()
            baseLayout?.visible()
            iconView.setImageResource(R.mipmap.bottom_icon)
            tipText.text = "继续下拉添加书签"
            if (!isIdle) animateToState(true)
        }

        fun showPullToAddMark() {
            state = 4
            hideCancelTip()
            baseLayout?.visible()
            iconView.setImageResource(R.mipmap.bottom_icon)
            tipText.text = "下拉添加书签"
            isIdle = true
        }

        fun showCancelTip() = cancelTip.visible()

        fun hideCancelTip() = cancelTip.gone()

        override fun reset() = invalidate()

        /**
         * Uses invisible rather than gone on the icon's parent, so the header keeps its layout
         * space.
         */
        fun showIdle() {
            state = 7
            hideCancelTip()
            baseLayout?.invisible()
            isIdle = true
        }

        /**
         * Restores -1 and idle, so the first release stage of the next gesture gives feedback
         * again.
         */
        fun resetState() {
            lastState = -1
            state = 0
            isIdle = true
        }

        override fun getView() = this

        /**
         * Height converted from px to dp, the unit the 120 in the progress formula is compared
         * against.
         */
        internal fun getHeightY() = height.pxToDp()
    }

    /**
     * True when there is no reader or its reading mode is not on. The tips then offer to add a
     * mark; otherwise they offer to remove one.
     */
    private val isReadingModeOff get() = ReaderHelper.currentReader()?.isReadingModeON() != true

    private var onPullDownComplete: (() -> Unit)? = NullFactory.nullOf()

    fun setOnPullDownComplete(completion: () -> Unit) {
        onPullDownComplete = completion
    }
}

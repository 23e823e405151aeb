/*
 * A pull-to-refresh container themed with the primary colour that yields horizontal swipes to its
 * children. Colours are set at construction and again on attach, with a dark progress background
 * in night mode or when dynamic colour is on and a dark theme is wanted. Interception records the
 * touch-down point; once a move goes sideways past the touch slop, interception stops for the rest
 * of that gesture.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torsazo.purereader.utils.tool.operate.factory.convert
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.wantToDarkTheme
import com.torsazo.purereader.utils.tool.ui.factory.doOnAttach
import com.torsazo.purereader.utils.tool.ui.factory.primary
import h7.AppConfig
import kotlin.math.abs

class PureSwipeRefreshLayout constructor(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var downX = 0f
    private var isDragging = false

    init {
        // Skipped in the layout editor preview.
        if (!isInEditMode) {
            fun dynamic() {
                setColorSchemeColors(primary(), primary(), primary())
                // Night mode, or dynamic colour together with a wanted dark theme, gives a dark
                // grey circle; otherwise it is white.
                setProgressBackgroundColorSchemeColor(
                    (AppConfig.isNightMode || AppConfig.isDynamicColor && wantToDarkTheme())
                        .ifTrue(0xFF3B3B3B.convert()) ?: Color.WHITE
                )
            }
            // Applied now and again on attach, so the colours follow the theme values current at
            // attach time.
            doOnAttach { dynamic() }
            dynamic()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downX = ev.x
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a gesture is marked horizontal, every later move is passed to children
                // until the next down, up or cancel.
                if (isDragging) return false
                val currentY = ev.y
                val offsetX = abs(ev.x - downX)
                val offsetY = abs(currentY - downY)
                // Horizontal means past the slop and wider than tall: with a slop of 8, a move 20
                // across and 5 down qualifies, while 20 across and 30 down does not.
                if (offsetX > touchSlop && offsetX > offsetY) {
                    isDragging = true
                    return false
                }
            }
            // Ending the gesture clears the mark so the next one is judged afresh.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> isDragging = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}

package com.torsazo.purereader.activity.base

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.reader.ViewIds
import com.torsazo.purereader.widget.component.NavigationBarView

/**
 * A screen with a title bar (back button, title, action buttons) above a content area, over
 * [BaseActivity]. Subclasses put their layout into the content area with [setContentLayout], in
 * [onInitialize2] (or in [onInitialize] after calling super).
 */
abstract class TitleActivity : BaseActivity() {
    private val viewCache = HashMap<Int, View?>()
    lateinit var rootLayout: LinearLayout
    lateinit var titleLayout: LinearLayout
    lateinit var titleText: TextView
    lateinit var actionLayout: LinearLayout
    lateinit var contentLayout: FrameLayout

    override fun onInitialize(bn: Bundle?) {
        setContentView(createBaseLayout())
        onInitialize2(bn)
    }

    /** Runs after the base layout is in place. */
    open fun onInitialize2(bn: Bundle?) {}

    override fun onRelease() {}

    override fun onPrepareRefresh() {}

    override fun onNightModeChanged() {}

    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    private fun createBaseLayout(): View {
        rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            fitsSystemWindows = true
            // The theme's page colour, as the main screen has, over the window colour of the enter effect
            setBackgroundColor(TypedValue().also { theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data)
        }
        titleLayout = LinearLayout(this).apply {
            id = ViewIds.activity_base_title_layout
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val back = ImageView(this).apply {
            id = ViewIds.activity_base_title_back_button
            setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setPadding(dp(14), dp(14), dp(14), dp(14))
            setOnClickListener { onBackPressed() }
        }
        titleLayout.addView(back, LinearLayout.LayoutParams(dp(52), dp(52)))
        titleText = TextView(this).apply {
            id = ViewIds.activity_base_title_text
            textSize = 18f
            maxLines = 1
        }
        titleLayout.addView(titleText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        actionLayout = LinearLayout(this).apply {
            id = ViewIds.activity_base_title_right_button
            orientation = LinearLayout.HORIZONTAL
        }
        titleLayout.addView(actionLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(52)))
        rootLayout.addView(titleLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)))
        contentLayout = FrameLayout(this).apply { id = ViewIds.activity_base_content_layout }
        rootLayout.addView(contentLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val navigationBar = NavigationBarView(this, null).apply { id = ViewIds.activity_base_view_n_b_1 }
        rootLayout.addView(navigationBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return rootLayout
    }

    /** Inflates [layoutId] into the content area, replacing what was there. */
    fun setContentLayout(layoutId: Int) {
        contentLayout.removeAllViews()
        viewCache.clear()
        layoutInflater.inflate(layoutId, contentLayout, true)
    }

    /**
     * For screens without a title bar (splash, main, reader, community page): the title bar goes
     * and the content fills the whole window, under the system bars.
     */
    fun hideTitleBar() {
        titleLayout.visibility = View.GONE
        rootLayout.fitsSystemWindows = false
        rootLayout.setPadding(0, 0, 0, 0)
        rootLayout.requestApplyInsets()
    }

    fun setTitleText(text: CharSequence?) {
        titleText.text = text
    }

    /** A view of the content layout. */
    fun findContentView(id: Int): View? = contentLayout.findViewById(id)

    /** A view of the window, looked up once and kept. */
    open fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        return findViewById<View>(id).also { viewCache[id] = it }
    }

    /** A tap on the view [id] of the window runs [action] (the settings rows). */
    fun setOnItemClick(id: Int, action: () -> Unit) {
        findCachedView(id)?.setOnClickListener { action() }
    }

    /** Drops the window transition of this start, so the screen shows without one. */
    fun clearTransition() {
        overridePendingTransition(0, 0)
    }

    /**
     * Adds an icon button to the title bar's right side; [padding] is the icon's inner space in dp.
     * The click goes to [onClick] with the button as its view.
     */
    fun setActionButton(iconRes: Int, padding: Int, onClick: (View) -> Unit): ImageView {
        val button = ImageView(this).apply {
            setImageResource(iconRes)
            setPadding(dp(padding + 8), dp(padding + 8), dp(padding + 8), dp(padding + 8))
            setOnClickListener { onClick(it) }
        }
        actionLayout.addView(button, LinearLayout.LayoutParams(dp(48), dp(48)))
        return button
    }

    /** Status and navigation bars hidden (the reader while its menu is closed). */
    fun hideSystemBars() {
        hideStatusBar()
        hideNavigationBar()
    }

    fun showSystemBars() {
        showStatusBar()
    }

    /** Screen mode 5901: portrait. */
    fun applyFirstMode() = lockPortrait()

    /** Screen mode 5902: landscape. */
    fun applySecondMode() = lockLandscape()

    /** Screen mode 5903: reverse landscape. */
    fun applyThirdMode() = lockReverseLandscape()

    /** Screen mode 5904: follows the system. */
    fun applyFourthMode() = unlockOrientation()
}

/*
 * Wraps a pull-to-refresh layout whose optional header and footer, each turned on by a boolean XML
 * attribute, get theme-colored progress indicators. Each indicator's coloring is kept as a lambda,
 * so it runs once while the view is built and again whenever the theme observer fires. Refresh and
 * load-more events are passed on to callbacks that callers can set after construction. Once
 * attributes are read, reduced-motion settings switch all bouncing off.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.utils.tool.operate.factory.CommonUtils
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import com.torsazo.purereader.utils.tool.operate.factory.NumberUtils
import com.torsazo.purereader.utils.tool.operate.factory.SystemUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.ThemeObserver
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import com.torsazo.yukireflection.finder.members.b_2
import config.AppConfig
import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.footer.MaterialFooter
import me.dkzwm.widget.srl.extra.header.MaterialHeader
import res.StyleableIds

class BounceLayout(
    context: Context, set: AttributeSet?
) : SmoothRefreshLayout(context, set) {

    /**
     * The listener reads this only when an event fires, so a callback set after construction still
     * takes effect; while it is null the event is ignored.
     */
    private var refreshCallback: (() -> Unit)? = NullFactory.nullValue()
    private var loadMoreCallback: (() -> Unit)? = NullFactory.nullValue()

    /**
     * These hold the coloring steps; each stays null when its view was not enabled, so the theme
     * observer skips it.
     */
    private var headerCallback: (() -> Unit)? = NullFactory.nullValue()
    private var footerCallback: (() -> Unit)? = NullFactory.nullValue()

    init {
        ViewUtils.initAttributes(this, context, set, StyleableIds.BounceLayout) {
            // Attribute index 1 turns on the header and index 0 below turns on the footer; both
            // may be on at once.
            if (ViewUtils.getBooleanOrFalse(this, 1)) {
                val header: MaterialHeader<gd.d_2>
                header = MaterialHeader(context)
                setMode(0)
                header.setPadding(0, ViewUtils.dp(15), 0, ViewUtils.dp(15))
                // The drawable tint takes one value for a dark look and -1 otherwise. Because &&
                // binds tighter than ||, the dark look applies when the app theme is dark, or when
                // the app follows the system and the system is dark. If the drawable lookup yields
                // null, nothing is tinted.
                headerCallback = {
                    header.setColorSchemeColors(
                        intArrayOf(
                            ThemeColors.primaryColor(),
                            ThemeColors.primaryColor(),
                            ThemeColors.primaryColor()
                        )
                    )
                    // Recolors the header's internal progress drawable, looked up by its field name
                    val finder = b_2(MaterialHeader::class.java)
                    finder.t("mDrawable")
                    (finder.o().e().a(header).c() as dd.a_2?)?.k(
                        CommonUtils.valueIf(
                            AppConfig.isDarkTheme() || AppConfig.isFollowSystemTheme()
                                    && CommonUtils.isSystemDarkTheme(),
                            NumberUtils.longToInt(4282071867L)
                        ) ?: -1
                    )
                }
                // Running this before setHeaderView means the header starts out in the current
                // theme colors.
                headerCallback?.invoke()
                setHeaderView(header)
            }
            if (ViewUtils.getBooleanOrFalse(this, 0)) {
                val footer: MaterialFooter<gd.d_2>
                footer = MaterialFooter(context)
                setMode(0)
                footer.setStyle(NumberUtils.byteToInt(5.toByte()))
                footerCallback = {
                    footer.setProgressBarColors(
                        intArrayOf(
                            ThemeColors.primaryColor(),
                            ThemeColors.primaryColor(),
                            ThemeColors.primaryColor(),
                            ThemeColors.primaryColor()
                        )
                    )
                }
                footer.setProgressBarRadius(ViewUtils.dp(10))
                footer.setProgressBarWidth(ViewUtils.dp(5))
                // The bottom padding equals the navigation bar height, which keeps the spinner
                // above that bar.
                footer.setPadding(0, 0, 0, ScreenUtils.navigationBarHeight())
                footerCallback?.invoke()
                setFooterView(footer)
            }
            setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
                override fun b() {
                    refreshCallback?.invoke()
                }

                override fun c() {
                    loadMoreCallback?.invoke()
                }
            })
        }
        when {
            isInEditMode -> Unit
            // This runs after the attributes are read, so with animations disabled or reduced
            // effects, refresh and load-more stay off even when a header or footer was added. Edit
            // mode leaves the layout as it is.
            SystemUtils.isAnimationDisabled() || AppConfig.isReduceEffects() -> disableBounce()
            else -> setDisableLoadMore(false)
        }
        // Re-applies the header and footer colors when notified
        ThemeObserver.observe(this) {
            headerCallback?.invoke()
            footerCallback?.invoke()
        }
    }

    /**
     * This replaces any earlier callback; only one is kept for each event.
     */
    fun setRefreshCallback(b: () -> Unit) {
        refreshCallback = b
    }

    fun setLoadMoreCallback(b: () -> Unit) {
        loadMoreCallback = b
    }

    fun disableBounce() {
        setEnableOverScroll(false)
        setDisableRefresh(true)
        setDisableLoadMore(true)
    }

    fun triggerRefresh() {
        v0()
    }
}

/*
 * A loading animation view that, outside the layout editor, reads its styleable attributes once to
 * pick an animation type and a tint color. The tint is worked out by a closure that runs once at
 * construction and again each time the callback given to ScrollerUtils.bindTheme fires, so theme
 * changes re-tint the view. The color comes from the explicit color attribute, then the color
 * resource attribute, then ThemeColors.defaultColor. Dark mode or the app night theme replaces
 * that color with ThemeColors.primaryColor.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.R
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks
import com.torsazo.purereader.utils.tool.operate.factory.ColorUtils
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils
import com.torsazo.purereader.utils.tool.operate.factory.ThemeUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScrollerUtils
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import com.zyao89.view.zloading.ZLoadingView
import config.AppConfig
import loading.LoadingType
import styleable.StyleableIds

internal class PureContinuousView(
    context: Context, attrs: AttributeSet?
) : ZLoadingView(context, attrs) {

    init {
        // In the editor preview no attributes are read, so the view keeps the base class's default
        // builder and no tint.
        if (!isInEditMode) {
            ViewUtils.initAttributes(
                this,
                context,
                attrs,
                StyleableIds.PureContinuousView
            ) {
                // -999 is the default when the attribute is absent, and the isUnset check below
                // must treat that value as unset for the fallback chain to move on.
                val defColor = ViewUtils.intAttr(it, 1, -999)
                val defColorId = ViewUtils.colorAttr(it, 2)
                // The index maps in order onto the LoadingType list, for example 5 gives PAC_MAN.
                // A missing attribute (-1) or any index above 17 falls back to CIRCLE.
                val type = when (ViewUtils.indexAttr(it, 0, -1)) {
                    0 -> LoadingType.CIRCLE
                    1 -> LoadingType.CIRCLE_CLOCK
                    2 -> LoadingType.STAR_LOADING
                    3 -> LoadingType.LEAF_ROTATE
                    4 -> LoadingType.DOUBLE_CIRCLE
                    5 -> LoadingType.PAC_MAN
                    6 -> LoadingType.ELASTIC_BALL
                    7 -> LoadingType.INFECTION_BALL
                    8 -> LoadingType.INTERTWINE
                    9 -> LoadingType.TEXT
                    10 -> LoadingType.SEARCH_PATH
                    11 -> LoadingType.ROTATE_CIRCLE
                    12 -> LoadingType.SINGLE_CIRCLE
                    13 -> LoadingType.SNAKE_CIRCLE
                    14 -> LoadingType.STAIRS_PATH
                    15 -> LoadingType.MUSIC_PATH
                    16 -> LoadingType.STAIRS_RECT
                    17 -> LoadingType.CHART_RECT
                    else -> LoadingType.CIRCLE
                }
                setLoadingBuilder(type)
                val updateColor = {
                    val color = when {
                        !ColorUtils.isUnset(defColor) -> defColor
                        !AnimationChecks.isNone(defColorId) -> ViewUtils.colorAttrOrDefault(it, defColorId)
                        else -> ThemeColors.defaultColor()
                    }
                    /** 如果处于深色模式或开启夜间模式，就替换主题色 */
                    setColorFilter(ConditionUtils.valueIf(ThemeUtils.isDarkMode() || AppConfig.isNightTheme(), ThemeColors.primaryColor()) ?: color)
                }
                // The theme callback is bound before the first manual call, and both run the same
                // closure, so the first tint and later tints follow one rule.
                ScrollerUtils.bindTheme(this) { updateColor() }
                updateColor()
            }
        }
    }
}

/*
 * Relative layout that installs a LayoutTransition from its styled attributes, unless in-view
 * enhance mode is on or animations are disabled app-wide. Attribute 0 turns on the CHANGING
 * transition type and attribute 1 calls enableCustomTransition. When both are false, a default
 * LayoutTransition is still installed.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.nested.BasicRelativeLayout
import com.torsazo.purereader.utils.tool.operate.factory.isInviewEnhanceMode
import com.torsazo.purereader.utils.tool.ui.factory.enableCustomTransition
import com.torsazo.purereader.utils.tool.ui.factory.getBool
import com.torsazo.purereader.utils.tool.ui.factory.obtainStyledAttrs
import config.AppConfig
import res.StyleableIds

/**
 * 可设置内置切换动画的 [LayoutTransition] 相对布局
 *
 * 可通过布局属性决定是否启用 [LayoutTransition.CHANGING] 等切换效果
 */
class AnimationRelativeLayout(context: Context, attrs: AttributeSet?) : BasicRelativeLayout(context, attrs) {

    init {
        if (!isInviewEnhanceMode() && !AppConfig.isAnimationDisabled())
            obtainStyledAttrs(context, attrs, StyleableIds.animationRelativeLayout) {
                layoutTransition = LayoutTransition().apply {
                    if (getBool(0))
                        // A failure to enable CHANGING is swallowed, which leaves the transition
                        // with its default types.
                        runCatching { enableTransitionType(LayoutTransition.CHANGING) }
                }
                if (getBool(1)) enableCustomTransition()
            }
    }
}

/*
 * Builds a pill-shaped radio-style item from the wgt_radioitem layout: an image and a label inside
 * a LinearLayout whose background and tints follow the checked, highlighted and bordered flags.
 * Attributes set the picture, padding, centring, label and initial flags, and the initial
 * setChecked call paints colours once during construction. updateColors uses black and white in
 * monochrome display or mode, and otherwise a theme or fixed colour chosen by a priority chain.
 * refresh re-runs it, while setCheck changes the flag without repainting, so callers must repaint
 * afterwards.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicRelativeLayout
import com.torsazo.purereader.utils.tool.operate.factory.asColorInt
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.isMonochromeDisplay
import com.torsazo.purereader.utils.tool.operate.factory.isSystemDarkMode
import com.torsazo.purereader.utils.tool.operate.factory.isUnsetRes
import com.torsazo.purereader.utils.tool.operate.factory.textString
import com.torsazo.purereader.utils.tool.operate.factory.toColorInt
import com.torsazo.purereader.utils.tool.operate.factory.toIntValue
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.findChild
import com.torsazo.purereader.utils.tool.ui.factory.imageColor
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.initAttributes
import com.torsazo.purereader.utils.tool.ui.factory.obtainBoolean
import com.torsazo.purereader.utils.tool.ui.factory.obtainDimension
import com.torsazo.purereader.utils.tool.ui.factory.obtainImageRes
import com.torsazo.purereader.utils.tool.ui.factory.obtainString
import com.torsazo.purereader.utils.tool.ui.factory.textColor
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import d6.StyleableIds
import h7.isFollowSystemNight
import h7.isMonochromeMode
import h7.isNightMode
import l8.b_2

class PureRadioItemButton(
    context: Context,
    attrs: AttributeSet?
): BasicRelativeLayout(context, attrs) {

    private var mHighlighted = false
    private var mChecked = false
    private var mBordered = false
    /**
     * Child views are found once after inflation, and the casts fail if those ids hold other view
     * types.
     */
    private var mRadioLayout : LinearLayout
    private var mPicture : FilterImageView
    private var mText : TextView

    init {
        inflateLayout(
            R.layout.wgt_radioitem
        )
        mRadioLayout = findChild(
            R.id.item_rd_root
        ) as LinearLayout
        mPicture = findChild(
            R.id.wgt_item_rd_pic
        ) as FilterImageView
        mText = findChild(
            R.id.wgt_item_rd_text
        ) as TextView
        initAttributes(context, attrs,
            StyleableIds.PureRadioItemButton
        ) {
            val picture = obtainImageRes(3,-1)
            val gravity = obtainBoolean(5)
            // Padding is read as a dimension and converted to Int. It is applied to all four sides
            // only when a picture is given.
            val padding = obtainDimension(4, 0f).toIntValue()
            val check = obtainBoolean(1)
            // The checked state is applied only after mHighlighted and mBordered are read, so the
            // first updateColors sees all three flags.
            mHighlighted = obtainBoolean(2)
            mBordered = obtainBoolean(0)
            // The label falls back to a placeholder when attribute 6 is absent.
            mText.text = obtainString(6, "请设置文字")
            if (!picture.isUnsetRes()) {
                mPicture.setImageResource(picture)
                mPicture.setPadding(padding,padding, padding, padding)
            }; setChecked(check)
            // Without the flag the LinearLayout keeps the gravity from the inflated layout.
            if (gravity) mRadioLayout.gravity = Gravity.CENTER
        }
    }

    override fun refresh() {
        super.refresh()
        // Repaints so that theme or mode changes reach this item.
        updateColors()
    }

    /**
     * 更新颜色
     */
    internal fun updateColors() {
        // Monochrome inverts the colours: checked gives a black background with white picture and
        // text, and unchecked gives white with black.
        if (isMonochromeDisplay() || isMonochromeMode()) {
            mRadioLayout.background = mChecked.ifTrue(createBackground(Color.BLACK)) ?:
            createBackground(Color.WHITE)
            mPicture.setFilterColor(mChecked.ifTrue(Color.WHITE) ?: Color.BLACK)
            mText.setTextColor(mChecked.ifTrue(Color.WHITE) ?: Color.BLACK)
        }else {
            // Background priority runs as follows. Checked gives themeColor(). Otherwise
            // highlighted gives a fixed colour, then night gives its colour, then bordered gives
            // another, and the rest get a default. Night means isNightMode(), or
            // isFollowSystemNight() together with isSystemDarkMode(), since && binds tighter than
            // ||. For example, with night mode off, follow-system on and the system light, the
            // item is not night.
            mRadioLayout.background =
                mChecked.ifTrue(createBackground(themeColor())) ?:
                mHighlighted.ifTrue(createBackground(4283782485.toColorInt())) ?:
                createBackground((isNightMode() || isFollowSystemNight() && isSystemDarkMode()).ifTrue(4282006074.toColorInt()) ?:
                mBordered.ifTrue(1441064164.asColorInt()) ?:
                2581914852.toColorInt())
            // Picture and text share one rule. Checked gives a night-dependent fixed colour or
            // white, highlighted or bordered gives one fixed colour, and the rest take
            // imageColor() or textColor().
            mPicture.setFilterColor(if (mChecked) {
                if (isNightMode() || isFollowSystemNight() && isSystemDarkMode()) 4280492835.toColorInt() else Color.WHITE
            } else if (mHighlighted || mBordered) 4292730333.toColorInt() else imageColor())
            mText.setTextColor(if (mChecked) {
                if (isNightMode() || isFollowSystemNight() && isSystemDarkMode()) 4280492835.toColorInt() else Color.WHITE
            } else if (mHighlighted || mBordered) 4292730333.toColorInt() else textColor())
        }
    }

    /**
     * 创建背景
     * @param color 颜色
     */
    internal fun createBackground(color: Int): Drawable = b_2()
        .D()
        .M((isMonochromeDisplay() || isMonochromeMode()).ifTrue(2.dp) ?: 0)
        .L((isMonochromeDisplay() || isMonochromeMode()).ifTrue(Color.BLACK) ?: 0)
        .B()
        .C(4291348680.toColorInt())
        .I(color)
        .k(25.dp)
        .e()

    /**
     * 设置是否被选中
     * @param check 是否被选中
     */
    internal fun setCheck(check: Boolean) { this.mChecked = check }

    /**
     * 设置是否被选中并立刻更新颜色
     * @param check 是否被选中
     */
    internal fun setChecked(check: Boolean) {
        // Stores the flag and repaints, unlike setCheck, which only stores it.
        this.mChecked = check
        updateColors()
    }

    /**
     * 反转被选中状态
     */
    internal fun toggle() = setChecked(!mChecked)

    /**
     * 获取是否被选中
     * @return [Boolean] 是否被选中
     */
    internal val isChecked get() = mChecked

    /**
     * 获取文字
     * @return [String] 文字
     */
    internal val text: String get() = mText.textString

    /**
     * 设置文字
     * @param string 文字
     */
    internal fun setText(string: String) { mText.text = string }
}

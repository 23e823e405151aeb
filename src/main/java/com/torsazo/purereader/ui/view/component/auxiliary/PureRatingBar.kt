/*
 * Shows a rating as a row of five ImageView stars with half steps and, when the clickable
 * attribute is set, takes a whole-star rating from touch. Init builds the stars and applies the
 * starting rating, and the first layout records each star's left edge in stepPositions.
 * onTouchEvent maps the touch x through calculateRating and writes the result back through the
 * rating setter, which redraws every star and notifies the listener.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.torsazo.purereader.R
import com.torsazo.purereader.utils.tool.operate.factory.SafeBlock
import com.torsazo.purereader.utils.tool.operate.factory.defaultValue
import com.torsazo.purereader.utils.tool.operate.factory.executeOrCatch
import com.torsazo.purereader.utils.tool.ui.factory.booleanAt
import com.torsazo.purereader.utils.tool.ui.factory.dimensionAt
import com.torsazo.purereader.utils.tool.ui.factory.dpFloat
import com.torsazo.purereader.utils.tool.ui.factory.drawableOf
import com.torsazo.purereader.utils.tool.ui.factory.floatAt
import com.torsazo.purereader.utils.tool.ui.factory.obtainAttrs
import com.torsazo.purereader.utils.tool.ui.factory.startVibrate
import java.math.BigDecimal
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * 可切换的星级评分 [LinearLayout]
 *
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
class PureRatingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** 星级图标宽度 */
    private var starWidth = 0f

    /** 星级图标高度 */
    private var starHeight = 0f

    /** 星级图标宽度间距 */
    private var starMargin = 0f

    /** 全星 [Drawable] */
    private lateinit var fullDrawable: Drawable

    /** 空星 [Drawable] */
    private lateinit var emptyDrawable: Drawable

    /** 半星 [Drawable] */
    private lateinit var halfDrawable: Drawable

    /** 当前评分 */
    private var currentRating = 0f

    /** 是否可以选择 */
    private var clickable = false

    /** 评分星级数量 */
    private val starCount = 5

    /** 评分星级监听 */
    private var ratingListener: ((Float, Float) -> Unit)? = defaultValue()

    /** 评分星级应在的位置集合 */
    private val stepPositions = ArrayList<Int>(5)

    /** 评分 (数值范围为 0 ~ [starCount] 之间) @see [ratingTen] */
    internal var rating: Float
        get() = currentRating
        set(value) {
            // Values above starCount are capped, which keeps getChildAt(filledCount) in range
            // because 5 has no fraction. The fraction comes from BigDecimal of the string forms,
            // so 3.7 yields exactly 0.7. For example, 3.6 gives three full stars and a half star
            // at index 3, 4.8 gives five full stars, and 2.1 gives two full and three empty.
            SafeBlock {
                // 装载分数 取值范围为 0 - 5
                val newRating = if (value > starCount) starCount.toFloat() else value
                currentRating = newRating
                // Called with both scales, e.g. 3.5 and 7.0, on every assignment even if the value
                // is unchanged, and before the stars are redrawn.
                ratingListener?.invoke(newRating, 10 * newRating / 5)
                // 取评分的整数部分
                val filledCount = floor(newRating.toDouble()).toInt()
                // 取 小数点后面的部分 配置半星
                val drawablePercentage = BigDecimal(newRating.toString()).subtract(BigDecimal(filledCount.toString())).toFloat()
                // 填充全星图标
                for (i in 0 until filledCount)
                    (getChildAt(i) as ImageView).setImageDrawable(fullDrawable)
                // 填充空星图标
                for (i in filledCount until starCount)
                    (getChildAt(i) as ImageView).setImageDrawable(emptyDrawable)
                // 配置半星
                when {
                    // 当百分比为小于 25 % 的时候就是全空星不变
                    drawablePercentage < 0.25 -> {}
                    // 当百分比为在 25 % 至 75 % 之间的时候就是半星
                    drawablePercentage >= 0.25 && drawablePercentage < 0.75 ->
                        (getChildAt(filledCount) as ImageView).setImageDrawable(halfDrawable)
                    // 当百分比为大于 75 % 时候就是全星
                    drawablePercentage >= 0.75 ->
                        (getChildAt(filledCount) as ImageView).setImageDrawable(fullDrawable)
                }
            }.executeOrCatch {
                // Only the stored value is reset here; the star images are not touched.
                currentRating = 0f
            }
        }

    /** 以 0 到 10 的范围获取或设置评分 */
    internal var ratingTen: Float
        get() = currentRating * 10 / 5
        set(value) {
            // For example, 7 becomes 3.5 and then goes through the rating setter's cap and redraw.
            rating = value * 5 / 10
        }

    /** 初始化 */
    init {
        // Sizes are read before the stars are created because generateStarView sizes each star
        // from them. The drawables and all five children must exist before rating is set, since
        // its setter casts each child and uses the drawables. In the editor preview the size
        // defaults are plain pixels instead of dp.
        obtainAttrs(context, attrs, R.styleable.PureRatingBar) { array ->
            // 读取星级宽度、高度与间距
            starWidth = array.dimensionAt(4, if (isInEditMode) 24f else 16.dpFloat())
            starHeight = array.dimensionAt(2, if (isInEditMode) 24f else 16.dpFloat())
            starMargin = array.dimensionAt(3, if (isInEditMode) 8f else 4.dpFloat())
            clickable = array.booleanAt(0)
            orientation = HORIZONTAL
            fullDrawable = drawableOf(R.mipmap.star_full)
            emptyDrawable = drawableOf(R.mipmap.star_empty)
            halfDrawable = drawableOf(R.mipmap.star_half)
            // 配置多个星级
            for (i in 0 until starCount) addView(generateStarView(i == starCount - 1))
            // 设置评分
            rating = array.floatAt(1)
        }
    }

    /** 在窗体受到布局时配置 */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // 获取所有的星星位置
        if (stepPositions.isEmpty()) {
            // Filled only on the first layout, so later size changes do not move the steps. E.g.
            // first star at 0, width 48 and margin 12 give 0, 60, 120, 180, 240.
            for (i in 0 until starCount) {
                stepPositions.add(if (i == 0) getChildAt(0).left else stepPositions[i - 1] + starWidth.roundToInt() + starMargin.roundToInt())
            }
        }
    }

    /** 触摸事件 */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Ignored until clickable is set and the first layout has filled stepPositions. Rounding
        // up gives only whole ratings, e.g. 2.5 becomes 3, and the vibration fires only when that
        // differs from the current rating.
        if (clickable && stepPositions.isNotEmpty()) {
            // 计算评分 向上取整
            val rating = ceil(calculateRating(event.x))
            // 评分改变时配置震动
            if (rating != this.rating) startVibrate(80, true)
            // 实时计算评分值
            this.rating = rating
            // 如果为按下状态则不执行下一步
            if (event.action == MotionEvent.ACTION_DOWN) return true
        }
        // Returning true on ACTION_DOWN claims the gesture, so later move events keep updating the
        // rating.
        return super.onTouchEvent(event)
    }

    /**
     * 计算评分
     * @param x 触摸位置
     */
    private fun calculateRating(x: Float) = run {
        // The left half of the span from step i to step i + 1 gives i + 0.5 and the right half
        // gives i + 1, split at an integer midpoint. With steps 0, 60, 120, 180, 240, x = 70 gives
        // 1.5, and x = 60 matches the earlier span and gives 1.
        var rating = 0f
        for (i in 0 until starCount - 1) {
            if (x >= stepPositions[i] && x <= stepPositions[i + 1]) {
                rating = if (x < (stepPositions[i] + stepPositions[i + 1]) / 2) i + 0.5f else i + 1f
                break
            }
        }
        // X 大于等于最后一个星星位置时的判断
        if (rating == 0f && x >= stepPositions[stepPositions.size - 1]) {
            // With width 48 and last step 240, x from 264 on gives 5, and x above 240 but below
            // 264 gives 4.5. Spans never yield 0, so a touch left of the first star ends at the
            // 0.5 fallback.
            rating = when (x >= stepPositions[stepPositions.size - 1] + (starWidth / 2)) {
                true -> starCount.toFloat()
                else -> starCount - 0.5f
            }
        }
        // 未计算出评分时默认返回半星
        if (rating != 0f) rating else 0.5f
    }

    /**
     * 构造星级 [ImageView]
     * @param isLast 是否是最后一个星级
     * @return [ImageView]
     */
    private fun generateStarView(isLast: Boolean) = ImageView(context).apply {
        // Only the last star drops its right margin, so the row is 5 × width + 4 × margin wide.
        layoutParams = LayoutParams(starWidth.roundToInt(), starHeight.roundToInt()).apply {
            setMargins(0, 0, if (isLast) 0 else starMargin.roundToInt(), 0)
        }
    }
}

/*
 * A tag flow layout that turns strings into RoundTextView tags. Each setData variant installs a
 * TagAdapter whose getView delegates to createTagView. setDataAny converts items with toString and
 * passes them to the list overload. Each tag forwards its click and long click, with its position,
 * to the lambdas stored through setOnItemClick and setOnItemLongClick. These lambdas are read when
 * the tap happens, so they can be set before or after the data. Errors while installing data are
 * swallowed by runCatching, which leaves the previous adapter in place.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils
import com.torsazo.purereader.utils.tool.operate.factory.NullValues
import com.torsazo.purereader.utils.tool.operate.factory.ThemeUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import config.AppConfig

internal class PureFlowLayout(context: Context, attrs: AttributeSet?) : TagFlowLayout(context, attrs) {

    /** 计算填充宽度时减去的边距 */
    internal var padding = 0

    /** 定义点击与长按监听 */
    private var onItemClick: ((Int) -> Unit)? = NullValues.nullOf()
    private var onItemLongClick: ((Int) -> Unit)? = NullValues.nullOf()

    /**
     * 设置数据组并重新刷新
     * @param args 字符串数组
     */
    internal fun setData(vararg args: String) {
        runCatching {
            adapter = object : TagAdapter<String>(args) {
                override fun getView(parent: FlowLayout, position: Int, value: String): View = createTagView(position, value)
            }
            // The layout-level tag listener returns true for every tap. Item callbacks come from
            // the per-view click handlers set in createTagView.
            setOnTagClickListener { _, _, _ -> return@setOnTagClickListener true }
        }
    }

    /**
     * 设置数据组并重新刷新
     * @param datas 数据数组
     */
    @Suppress("UNCHECKED_CAST")
    internal fun setDataAny(datas: ArrayList<*>) {
        runCatching {
            val output = ArrayList<String>()
            /** Convert each item to string */
            datas.forEach { output.add(it.toString()) }
            // output is an ArrayList<String>, so this call resolves to the list overload, not the
            // vararg one.
            setData(output)
        }
    }

    /**
     * 设置数据组并重新刷新
     * @param datas 数据组
     */
    internal fun setData(datas: ArrayList<String>) {
        runCatching {
            adapter = object : TagAdapter<String>(datas) {
                override fun getView(parent: FlowLayout, position: Int, value: String): View = createTagView(position, value)
            }
            setOnTagClickListener { _, _, _ -> return@setOnTagClickListener true }
        }
    }

    /**
     * 刷新回调
     */
    fun refreshAdapter() {
        runCatching {
            adapter.e()
        }
    }

    /**
     * 设置项目点击监听
     * @param listener 效果意图
     */
    fun setOnItemClick(listener: ((Int) -> Unit)) {
        onItemClick = listener
    }

    /**
     * 设置项目长按监听
     * @param listener 效果意图
     */
    fun setOnItemLongClick(listener: ((Int) -> Unit)) {
        onItemLongClick = listener
    }

    /**
     * 新建 Tag 项目
     * @param position 下标
     * @param value 内容
     * @return [RoundTextView]
     */
    private fun createTagView(position: Int, value: String): RoundTextView {
        val def = RoundTextView(context, NullValues.nullOf())
        /** 如果项目是水平线，那么进行特殊处理 */
        val display = if ((value.startsWith(AnimationChecks.spaces(5)) && value.endsWith(AnimationChecks.spaces(5))) || value.contains("---")) {
            val p = Paint()
            /** 取出内容 */
            val content = value.replace("-", "").trim()
            /** 计算可填充的空白数量 */
            @Suppress("DEPRECATION")
            val count = AnimationChecks.toIntValue((ViewUtils.screenWidth(ScreenUtils.currentContext()) - padding - p.measureText(content)) / p.measureText(" "))
            /** 设置字体大小 */
            p.textSize = 14f
            /** 填充空白长度 */
            AnimationChecks.spaces(count / 2) + content + AnimationChecks.spaces(count / 2)
        } else value
        /** 判断背景颜色 */
        def.setDrawableColorId(ConditionUtils.valueIf(ThemeUtils.isDarkMode() || AppConfig.isNightTheme(), 9904) ?: 9906)
        def.text = display
        def.gravity = Gravity.CENTER
        def.textSize = 14f
        def.setPadding(ViewUtils.dp(10), ViewUtils.dp(2), ViewUtils.dp(10), ViewUtils.dp(2))
        // position is captured per view, so the callback receives the adapter index of the tapped
        // tag.
        ViewUtils.onClick(def) { onItemClick?.invoke(position) }
        // Returning true consumes the long press, so a plain click does not also fire after it.
        ViewUtils.onLongClick(def) { onItemLongClick?.invoke(position);return@onLongClick true }
        return def
    }
}

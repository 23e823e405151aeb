/*
 * Draws reading durations as a bar chart with one bar per ReadDuration, in list order: X labels
 * are formatted dates and Y labels are formatted durations. The data lives in a companion list
 * shared by every instance and read by index from the nested formatter classes. setDurations
 * replaces that list's contents, and renderChart must be called afterwards to build the chart, so
 * the last setDurations call applies to every instance. Bar value labels appear only when there
 * are eight or fewer bars.
 */
package com.torsazo.purereader.ui.view.reader.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import bean.ReadDuration
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.AxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.torsazo.purereader.utils.tool.operate.factory.conditions
import com.torsazo.purereader.utils.tool.operate.factory.isDarkTheme
import com.torsazo.purereader.utils.tool.operate.factory.toDateFormatString
import com.torsazo.purereader.utils.tool.operate.factory.toDurationFormatString
import com.torsazo.purereader.utils.tool.operate.factory.toFloatValue
import com.torsazo.purereader.utils.tool.operate.factory.toIntIndex
import com.torsazo.purereader.utils.tool.operate.factory.toIntValue
import com.torsazo.purereader.utils.tool.operate.factory.toLongValue
import com.torsazo.purereader.utils.tool.ui.factory.defaultBarColor
import com.torsazo.purereader.utils.tool.ui.factory.defaultNoDataColor
import com.torsazo.purereader.utils.tool.ui.factory.defaultTextColor
import config.isPureMode
import java.util.Collections

/**
 * # 阅读时长视图
 * @param context 对象
 * @param attrs 属性
 */
class ReadDurationView(context: Context, attrs: AttributeSet?) : BarChart(context, attrs) {

    /**
     * This list is shared by all instances. The nested formatters hold no view reference, so they
     * read their data from here.
     */
    companion object {

        /** 阅读时长 */
        val durations = ArrayList<ReadDuration>()
    }

    /** 用于 [BarChart] 柱状图的 Y 轴数值格式化类 */
    class YAxisFormatter : AxisValueFormatter {

        /**
         * 获取显示小数位数
         * @return [Int]
         */
        override fun getDecimalDigits() = 0

        /**
         * 获取格式化坐标文本
         * @param value 当前数值
         * @param axis 当前坐标
         * @return [String]
         */
        override fun getFormattedValue(value: Float, axis: AxisBase?) = value.toLongValue().toDurationFormatString()
    }

    /** 用于 [BarChart] 柱状图的 X 轴时间格式化类 */
    class XAxisFormatter : AxisValueFormatter {

        /**
         * 获取显示小数位数
         * @return [Int]
         */
        override fun getDecimalDigits() = 0

        /**
         * 获取格式化坐标文本
         * @param value 当前数值
         * @param axis 当前坐标
         * @return [String]
         */
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            var text = ""
            try {
                text = durations[value.toIntIndex()].date.toDateFormatString()
            } catch (e: Exception) {
            }
            return text
        }
    }

    /** 用于 [BarChart] 柱状图的值格式化类 */
    class BarValueFormatter : ValueFormatter {

        /**
         * 获取格式化坐标文本
         * @param value 当前坐标
         * @param e [BarEntry]
         * @param dataSetIndex [Int]
         * @param viewPortHandler [ViewPortHandler]
         * @return [String]
         */
        override fun getFormattedValue(value: Float, e: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?) =
            (durations.size <= 8).conditions(value.toLongValue().toDurationFormatString()) ?: ""
    }

    /**
     * # 渲染柱状图
     * - 你必须在设置完数据后调用
     */
    fun renderChart() {
        // An empty list returns before any data is set, so the chart keeps showing the no-data
        // text from init.
        if (durations.isEmpty()) return
        /** 坐标轴 */
        val axis = xAxis
        /** X 轴的值格式化 */
        axis.valueFormatter = XAxisFormatter()
        /** 设置坐标轴显示方向 */
        axis.position = XAxis.XAxisPosition.BOTTOM
        /** 设置坐标线不显示 */
        axis.setDrawGridLines(false)
        // The axes drop grid lines, and the Y axis runs from 0 to the largest duration, so the
        // tallest bar reaches the top. Animation is off in dark theme or pure mode and lasts 2500
        // ms otherwise.
        axisLeft.setDrawGridLines(false)
        axis.setCenterAxisLabels(false)
        /** 设置坐标轴最小粒度 */
        axis.granularity = 1f
        /** 设置坐标的文本颜色 */
        axis.textColor = defaultTextColor
        /** 设置坐标的文本大小 */
        axis.textSize = 7.5f
        /** Y 轴的值格式化 */
        axisLeft.valueFormatter = YAxisFormatter()
        /** 设置动画 */
        animateY((isDarkTheme || isPureMode).conditions(0) ?: 2500)
        /** 设置左侧最小值 */
        axisLeft.setAxisMinValue(0f)
        /** 设置左侧最大值 */
        axisLeft.setAxisMaxValue(Collections.max(durations.map { it.duration.toIntValue() }).toFloatValue())
        /** 设置 Y 轴的文本颜色 */
        axisLeft.textColor = defaultTextColor
        /** 设置禁用右侧坐标轴 */
        axisRight.isEnabled = false
        /** 设置值 */
        val values = ArrayList<BarEntry>()
        // Each entry's X is its list index and its Y is its duration, which keeps the bars in step
        // with XAxisFormatter's index lookup.
        durations.forEachIndexed { index, duration ->
            values.add(BarEntry(index.toFloatValue(), duration.duration.toFloatValue()))
        }
        /** 设置 Bar */
        val set1 = BarDataSet(values, "")
        /** 设置柱子及内容颜色 */
        set1.color = defaultBarColor
        /** 不显示 Value 上框内的文本 */
        set1.setDrawValues(false)
        /** 设置数据 */
        val sets = ArrayList<IBarDataSet>()
        sets.add(set1)
        val data = BarData(sets)
        setData(data)
        /** 使柱子适应坐标轴 */
        setFitBars(true)
        /** 文字及颜色 */
        set1.valueTextSize = 5.5f
        set1.valueTextColor = defaultTextColor
        /** 设置宽度 */
        data.barWidth = 0.5f
        /** 格式化显示文本 */
        data.setValueFormatter(BarValueFormatter())
        invalidate()
        // set1 is the only data set and had value drawing turned off above, so this turns it on.
        // BarValueFormatter then prints durations when there are eight or fewer bars and empty
        // strings otherwise, for example for ten.
        data.dataSets.forEach {
            it.setDrawValues(!it.isDrawValuesEnabled)
        }
        invalidate()
        // The flag is inverted from its current state, so its value alternates with each
        // renderChart call on the same view.
        setAutoScaleMinMaxEnabled(!isAutoScaleMinMaxEnabled)
        // The chart recomputes its layout from the new data and flags before the final redraw.
        notifyDataSetChanged()
        invalidate()
    }

    /**
     * 设置阅读时长
     * @param durations [ArrayList]<[ReadDuration]>
     * @return [ReadDurationView]
     */
    fun setDurations(durations: ArrayList<ReadDuration>): ReadDurationView {
        // Clearing and then refilling copies the caller's elements into the shared list, and
        // returning this lets renderChart be chained.
        Companion.durations.clear()
        Companion.durations.addAll(durations)
        return this
    }

    /** 初始化图表样式 */
    init {
        // The chart is static: touch, scaling and pinch zoom are off, and value labels sit above
        // the bars.
        setNoDataText("暂时没有阅读数据哦~")
        setNoDataTextColor(defaultNoDataColor)
        setDrawValueAboveBar(true)
        setTouchEnabled(false)
        setScaleEnabled(false)
        setPinchZoom(false)
        setDrawBarShadow(false)
        setDrawGridBackground(false)
        setDescription("")
    }
}

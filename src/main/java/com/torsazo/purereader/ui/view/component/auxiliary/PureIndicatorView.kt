/*
 * Ties a MagicIndicator title bar to a ViewPager or a ViewPager2. When no pager is given, it makes
 * a blank ViewPager with one empty page per title. indicateWith builds the navigator with a
 * TitleAdapter, which makes one ScalingTitleView per list entry, and registers a page listener.
 * That listener passes scroll events to the indicator, records currentPage and calls onSelected
 * and onStop. Clicking a title moves the bound pager. setTitleTextSize must come before
 * indicateWith, and notifyAdapterChanged does nothing until an adapter is bound.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.accentColor
import com.torsazo.purereader.utils.tool.ui.factory.setOnClick
import com.torsazo.purereader.utils.tool.ui.factory.whenLaidOut
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 指示器.
 */
class PureIndicatorView(context: Context, attrs: AttributeSet?) : MagicIndicator(context, attrs) {

    /**
     * 当前选中的页面索引.
     */
    private var currentPage = 0

    /**
     * 当前的适配器.
     */
    private var adapter: od.a_2? = nullOf()

    /**
     * 字体大小.
     */
    private var textSize = 18f

    /**
     * 页面被选中的回调.
     */
    internal var onSelected: ((Int) -> Unit)? = nullOf()

    /**
     * 页面滚动停止的回调.
     */
    internal var onStop: ((Int) -> Unit)? = nullOf()

    /**
     * 布局完成后通知适配器刷新.
     */
    init {
        // If indicateWith has not run by the time layout finishes, the adapter is still null and
        // this call has no effect.
        whenLaidOut { notifyAdapterChanged() }
    }

    /**
     * 获取指示器.
     */
    private val indicator
        get() = pd.a_2(context).apply { setColors(accentColor) }

    /**
     * 设置字体大小.
     * @param size 字体大小.
     */
    fun setTitleTextSize(size: Float) {
        // Title views read this value only when they are created, so a change after binding leaves
        // existing titles at their old size.
        textSize = size
    }

    /**
     * 请求绑定页面.
     * @param page 设置的页面控件, 为空时使用新建的 [ViewPager].
     * @param list 标题列表.
     */
    fun <T> indicateWith(page: View? = nullOf(), list: ArrayList<T>) {
        // The generated ViewPager is not added to this view. It only gives the titles a pager to
        // switch, with one empty page per list item.
        val viewPager = if (page == nullOf<View>())
            ViewPager(context).also { it.adapter = ViewPagerAdapter(it, list) }
        else page
        val navigator = nd.a_2(context)
        // The pager that is actually used goes into TitleAdapter's page, and the caller's argument
        // goes into its pager, where it only records whether a page was passed in.
        val indicatorAdapter = TitleAdapter(list, this@PureIndicatorView, viewPager, page)
        adapter = indicatorAdapter
        navigator.setAdapter(indicatorAdapter)
        setNavigator(navigator)
        // A page that is neither ViewPager nor ViewPager2 gets no listener, so swipes are not
        // shown and onSelected and onStop never fire.
        if (viewPager is ViewPager)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    this@PureIndicatorView.onPageScrollStateChanged(state)
                    // State 0 is the idle state. onStop gets the page last stored by
                    // onPageSelected, and runCatching drops any exception the callback throws.
                    if (state == 0) runCatching { onStop?.invoke(currentPage) }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                    this@PureIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)

                override fun onPageSelected(position: Int) {
                    // Saved before forwarding so that a later idle state reports this position to
                    // onStop.
                    this@PureIndicatorView.currentPage = position
                    this@PureIndicatorView.onPageSelected(position)
                    runCatching { onSelected?.invoke(position) }
                }
            })
        else if (viewPager is ViewPager2)
            // The same forwarding as the ViewPager branch, through ViewPager2's callback type.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    this@PureIndicatorView.onPageScrollStateChanged(state)
                    if (state == 0) runCatching { onStop?.invoke(currentPage) }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                    this@PureIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)

                override fun onPageSelected(position: Int) {
                    this@PureIndicatorView.currentPage = position
                    this@PureIndicatorView.onPageSelected(position)
                    runCatching { onSelected?.invoke(position) }
                }
            })
    }

    /**
     * 请求绑定页面和标题.
     * @param page 设置的页面控件.
     * @param titles 标题.
     */
    fun indicateTitles(page: View?, vararg titles: String) =
        indicateWith(page, ArrayList<String>().apply { titles.forEach { add(it) } })

    /**
     * 通知适配器发生更改.
     */
    fun notifyAdapterChanged() = adapter?.e()

    /**
     * 带缩放效果的标题视图.
     */
    class ScalingTitleView(context: Context?) : rd.a_2(context) {

        /**
         * 最小缩放值.
         */
        private var minScale = 0.85f

        /**
         * 进入时放大.
         */
        override fun a(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            super.a(index, totalCount, enterPercent, leftToRight)
            // With minScale 0.85 and enterPercent 0.5, the scale is 0.85 + 0.15 × 0.5 = 0.925, and
            // it reaches 1.0 at enterPercent 1.
            scaleX = minScale + (1.0f - minScale) * enterPercent
            scaleY = minScale + (1.0f - minScale) * enterPercent
        }

        /**
         * 离开时缩小.
         */
        override fun b(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            super.b(index, totalCount, leavePercent, leftToRight)
            // This mirrors entering: a leavePercent of 0 gives 1.0 and a leavePercent of 1 gives
            // 0.85.
            scaleX = 1.0f + (minScale - 1.0f) * leavePercent
            scaleY = 1.0f + (minScale - 1.0f) * leavePercent
        }
    }

    /**
     * 指示器适配器.
     * @param list 列表.
     * @param indicatorView [PureIndicatorView].
     * @param page 实际绑定的页面.
     * @param pager 传入的页面.
     */
    private class TitleAdapter(
        private val list: ArrayList<*>,
        private val indicatorView: PureIndicatorView,
        private val page: View?,
        private val pager: View?
    ) : od.a_2() {

        override fun a() = list.size

        override fun b(context: Context): od.c_2 = indicatorView.indicator

        override fun c(context: Context, index: Int): od.d_2 = ScalingTitleView(context).apply {
            // toString lets the list hold any element type.
            text = list[index].toString()
            textSize = indicatorView.textSize
            // Unselected titles use the accent color at 0.65 alpha, and the selected one uses the
            // full accent color.
            setNormalColor(accentColor.withAlpha(0.65f))
            setSelectedColor(accentColor)
            setOnClick {
                // Checked before currentItem changes, and only for a ViewPager, so a ViewPager2
                // click never counts as reselected.
                val reselected = page is ViewPager && page.currentItem == index
                if (page is ViewPager) page.currentItem = index
                else if (page is ViewPager2) page.currentItem = index
                this@TitleAdapter.e()
                // With no page passed in, the generated pager's listener reports a changed item, so
                // the click reports the selection directly only when the same title is clicked again.
                if (pager == nullOf<View>() && reselected) runCatching { indicatorView.onSelected?.invoke(index) }
            }
        }
    }

    /**
     * 指示器帮助器-返回 [PagerAdapter].
     * @param pager 页面.
     * @param list 页面字符列表.
     */
    private class ViewPagerAdapter(private val pager: ViewPager, private val list: ArrayList<*>) : PagerAdapter() {

        override fun getCount() = list.size

        /**
         * Each page's view is itself the key object returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        /**
         * Each page is an empty View added to the container.
         */
        override fun instantiateItem(container: ViewGroup, position: Int) =
            View(pager.context).also { container.addView(it) }
    }
}

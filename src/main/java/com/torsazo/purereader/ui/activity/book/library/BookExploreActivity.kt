/*
 * Shows the categories of a book source as swipeable pages, one page per category with a non-empty
 * link, with a tab indicator bound to the pager. onCreated copies the sources from SourceLibrary,
 * selects the first one, and wires up four things: the title menu that switches source, the filter
 * menu that jumps to a page, the refresh button, and a menu button that opens the current link as
 * a book. It then calls loadPages. Switching source resets the link and the item-id offset and
 * calls loadPages again, which replaces the page listener, the fragment list and the adapter. The
 * companion holds the live instance from onCreated until onDestroyed.
 */
package com.torsazo.purereader.ui.activity.book.library

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torsazo.purereader.R
import com.torsazo.purereader.data.bean.book.source.base.BookSource
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.dialog.instance.child.MenuPopDialog
import com.torsazo.purereader.ui.fragment.page.exp.SourceFragment
import com.torsazo.purereader.ui.fragment.page.library.SourceLibrary
import com.torsazo.purereader.ui.view.component.auxiliary.PureIndicatorView
import com.torsazo.purereader.ui.view.reader.module.base.ReaderTheme
import com.torsazo.purereader.utils.function.factory.book.normalizeUrl
import com.torsazo.purereader.utils.function.helper.book.BookHelper
import com.torsazo.purereader.utils.function.helper.users.UserHelper
import com.torsazo.purereader.utils.tool.operate.factory.asLong
import com.torsazo.purereader.utils.tool.operate.factory.delay
import com.torsazo.purereader.utils.tool.operate.factory.isEmptyText
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.randomOf
import com.torsazo.purereader.utils.tool.operate.factory.spacer
import com.torsazo.purereader.utils.tool.operate.factory.valueOrNull
import com.torsazo.purereader.utils.tool.ui.factory.animate
import com.torsazo.purereader.utils.tool.ui.factory.smoothScroll

class BookExploreActivity : TitleActivity() {

    /**
     * instance is assigned in onCreated and cleared in onDestroyed, so it is null outside that
     * span.
     */
    companion object {

        /** 缓存当前的实例 */
        var instance: BookExploreActivity? = nullOf()
            private set
    }

    /** 指示标签各项的导览组件 */
    private lateinit var tabIndicator: PureIndicatorView

    /** 指示标签各项的导览容器 */
    private lateinit var pager: ViewPager

    /** 当前缓存的负载片段列表 */
    private var fragments = ArrayList<SourceFragment>()

    /** 当前缓存的书源列表 */
    val sources = ArrayList<BookSource>()

    /** 当前选中书源的 ID */
    private var selectedIndex: Int = -1

    /** 分页 ID 的随机偏移量 */
    private var itemIdOffset = 0L

    /** 页面是否正在自动滑动 */
    var isScrolling = false

    /** 当前选中的链接 */
    private var url = ""

    /** 当前缓存的标头列表 */
    private var filterItems = ArrayList<Pair<String, Int>>()

    /** 当前负载源 */
    private var currentSource: BookSource? = nullOf()

    /** 当前注册的分页监听 */
    private var pageListener: ViewPager.OnPageChangeListener? = nullOf()

    /**
     * 判断是否在当前分页页.
     * @param index 页码.
     * @return [Boolean] 是否在当前分页页.
     */
    fun isCurrentPage(index: Int) =
        try {
            // pager is lateinit, so reading it before onCreated assigns it throws; the catch turns
            // that into false.
            pager.currentItem == index
        } catch (e: Throwable) {
            false
        }

    /**
     * 加载分页数据.
     *
     * 注意 - 该方法内使用的成员必须先于该方法调用前定义并实例化.
     */
    private fun loadPages() {
        pager.animate(ReaderTheme.background, true, instant = true) {
            // The pages are built inside the block passed to pager.animate; when currentSource is
            // null nothing is built.
            currentSource?.also { source ->
                val categories = source.categories
                pager.also {
                    val pageTitles = ArrayList<String>()
                    val mFragments = ArrayList<SourceFragment>()
                    // The adapter reads mFragments, a list local to this call, so each load gets
                    // its own adapter and fragment list.
                    val mAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                        override fun getItem(position: Int) = mFragments[position]
                        override fun getCount() = mFragments.size
                        // FragmentPagerAdapter tags its fragments in the FragmentManager by item
                        // id. Because a new itemIdOffset is drawn on each source switch, pages of
                        // the new source get new tags and do not pick up a fragment kept under an
                        // old tag.
                        override fun getItemId(position: Int) = mFragments[position].key.hashCode().asLong() + itemIdOffset
                    }
                    filterItems.clear()
                    // The limit is derived from the count of all categories, including the ones
                    // skipped below for having an empty link.
                    it.offscreenPageLimit = valueOrNull(categories.size < 3, categories.size) ?: 3
                    val listener = object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {
                            runCatching {
                                when (state) {
                                    // On idle the page now shown is notified; runCatching absorbs
                                    // an index outside the fragment list.
                                    ViewPager.SCROLL_STATE_IDLE -> if (fragments.isNotEmpty()) fragments[it.currentItem].onPageIdle()
                                    // isScrolling is true only while the pager settles on its own,
                                    // and is reset to false as soon as the user drags.
                                    ViewPager.SCROLL_STATE_DRAGGING -> isScrolling = false
                                    ViewPager.SCROLL_STATE_SETTLING -> isScrolling = true
                                }
                            }
                        }
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
                        override fun onPageSelected(position: Int) = Unit
                    }
                    var index = 0
                    // The previous listener is removed first, so repeated loads do not stack
                    // listeners on the same pager.
                    pageListener?.let { old -> it.removeOnPageChangeListener(old) }
                    pageListener = listener
                    it.addOnPageChangeListener(listener)
                    fragments.clear()
                    // index counts only kept categories, so page positions stay contiguous and
                    // match the second value in filterItems. For example, categories A (link), B
                    // (empty link) and C (link) give A page 0 and C page 1.
                    categories.forEach { info ->
                        if (!info.url.isEmptyText()) {
                            mFragments.add(SourceFragment().withArguments(index, source, info.url))
                            pageTitles.add(info.name.trim())
                            filterItems.add(info.name.trim() to index)
                            index++
                        }
                    }
                    // The adapter is set only after mFragments is filled, so the pager reads the
                    // full count.
                    it.adapter = mAdapter
                    delay {
                        it.smoothScroll(ReaderTheme.scrollStyle, false)
                    }
                    // The listener and the tab callback read the fragments field when they run, so
                    // they see this new list.
                    fragments = mFragments
                    tabIndicator.apply {
                        bindPager(it, pageTitles)
                        setOnSelected { position ->
                            runCatching { url = fragments[position].key }
                        }
                    }
                }
            }
        }
    }

    /** 当创建 Activity 时触发 */
    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        instance = this
        with(UserHelper) {
            userHelper {
                setContentLayout(R.layout.activity_source_exp)
                initBaseView()
                initTitleBar()
                tabIndicator = findView(R.id.activity_source_exp_tab) as PureIndicatorView
                pager = findView(R.id.activity_source_exp_page) as ViewPager
                // With no sources, a tip is shown and setup stops here, so no handlers are
                // registered and loadPages is never called.
                if (SourceLibrary.sources.isEmpty()) {
                    showTip("没有发现数据")
                    return@userHelper
                }
                // sources is a copy taken here; its first entry is the initial source.
                SourceLibrary.sources.forEach { sources.add(it) }
                setTitleText(sources[0].name)
                setOnRefreshClick { fragments.takeIf { it.isNotEmpty() }?.forEach { it.refresh() } }
                selectedIndex = sources[0].id
                currentSource = sources[0]
                // The offset is drawn from 0 to 9999 and is added to every page's item id.
                itemIdOffset = randomOf(0..9999).asLong()
                setOnTitleClick { il ->
                    MenuPopDialog(this@BookExploreActivity).apply {
                        setAnchorView(il)
                        sources.forEach { source ->
                            addActiveItem(source.name + spacer(2), source.id == selectedIndex) {
                                // Picking the source that is already selected does nothing.
                                if (source.id == selectedIndex) return@addActiveItem
                                setTitleText(source.name)
                                selectedIndex = source.id
                                currentSource = source
                                // Clearing url makes the browser button fall back to the source's
                                // baseUrl until a tab is selected.
                                url = ""
                                itemIdOffset = randomOf(0..9999).asLong()
                                loadPages()
                            }
                        }
                    }.showPopup()
                }
                addMenuButton(R.mipmap.browser, 3, "来源") {
                    if (currentSource == nullOf<BookSource>()) return@addMenuButton
                    // A link not starting with "http" is treated as relative and prefixed with
                    // baseUrl; for example, baseUrl "B" with url "/x" gives "B/x" before
                    // normalizeUrl.
                    normalizeUrl(if (!url.startsWith("http")) currentSource!!.baseUrl + url else url).also {
                        BookHelper.sessionOf(this@BookExploreActivity).addBook(currentSource!!.name, it)
                    }
                }
                setOnViewClick(R.id.activity_source_exp_filter) { il ->
                    if (filterItems.isEmpty()) return@setOnViewClick
                    MenuPopDialog(this@BookExploreActivity).apply {
                        setAnchorView(il)
                        filterItems.forEach { filter ->
                            addActiveItem(filter.first, isCurrentPage(filter.second)) {
                                pager.currentItem = filter.second
                            }
                        }
                    }.showPopup()
                }
                // The first load uses sources[0], set above.
                loadPages()
            }
        }
    }

    /** 当销毁 Activity 时触发 */
    override fun onDestroyed() {
        super.onDestroyed()
        // Clearing the shared reference stops instance from pointing at a destroyed activity.
        instance = nullOf()
    }
}

package app.reader

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torsazo.purereader.activity.base.TitleFragmentActivity
import com.torsazo.purereader.activity.main.MainActivity
import com.torsazo.purereader.fragment.base.PageFragment
import com.torsazo.purereader.fragment.base.TitleFragment
import com.torsazo.purereader.fragment.lite.MainPageSiteFragment
import com.torsazo.purereader.widget.component.PureHorizontalListView
import com.torsazo.purereader.widget.component.PureVerticalGridView
import com.torsazo.purereader.widget.component.PureVerticalListView
import com.torsazo.purereader.widget.theme.FilterImageView
import java.util.ArrayList

/**
 * Bookshelf page: a strip of recently read books above a list or grid of the shelf. In edit mode
 * books can be checked, and they can be dragged to reorder when every category is shown.
 */
class ShelfFragment : PageFragment() {

    private var editBar: LinearLayout? = null
    private var horizontalList: PureHorizontalListView? = null
    private var listView: PureVerticalListView? = null
    private var gridView: PureVerticalGridView? = null
    private var emptyLayout: LinearLayout? = null
    private var headerLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var hintText: TextView? = null
    private var statusText: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var fab: FloatingActionButton? = null
    private var toggleImage: FilterImageView? = null
    private var sortImage: FilterImageView? = null
    private var shelfTitle: TextView? = null
    private var gridAdapter: BookShelfGridAdapter? = null
    private var listAdapter: BookShelfLinearAdapter? = null
    private var horizontalAdapter: RecentBookAdapter? = null
    private var gridDragHelper: RecyclerBinder? = null
    private var listDragHelper: RecyclerBinder? = null
    /**
     * Recent books, newest read first, capped at ShelfConfig.recentCount(). Taps on the horizontal
     * strip index into this list, not allBooks.
     */
    val selectedBooks = ArrayList<BookInfo>()
    /**
     * Books of the current category, as shown by the list and grid adapters. The same instance is
     * handed to both drag helpers, so a drag reorders this list.
     */
    val allBooks = ArrayList<BookInfo>()
    /**
     * -1 means every category is shown. Reordering is allowed only in that state.
     */
    private var categoryId = -1
    var editMode = false
        private set
    var atTop = true

    override fun onBindLayout() = setLayoutId(2131493009)

    override fun onInitView() {
        bindViews()
        setupAdapters()
        setupInteractions()
        applyTheme()
        loadData()
        // The sort button appears only while in edit mode with at least one book checked.
        listAdapter?.setOnCheckChanged {
            sortImage?.visibility = if (hasCheckedBooks())
                ViewUtils.visible() else ViewUtils.gone()
        }
        gridAdapter?.setOnCheckChanged {
            sortImage?.visibility = if (hasCheckedBooks())
                ViewUtils.visible() else ViewUtils.gone()
        }
    }

    private fun bindViews() {
        mainActivity().setShelfFragment(this)
        editBar = findView(2131296940)
        horizontalList = findView(2131296941)
        listView = findView(2131296928)
        gridView = findView(2131296927)
        emptyLayout = findView(2131296939)
        headerLayout = findView(2131296925)
        titleView = findView(2131296926)
        hintText = findView(2131296931)
        statusText = findView(2131296944)
        scrollView = findView(2131296942)
        fab = findView(2131296945)
        toggleImage = findView(2131296943)
        sortImage = findView(2131296929)
        shelfTitle = findView(2131296933)
    }

    private fun setupAdapters() {
        horizontalAdapter = RecentBookAdapter(this)
        listAdapter = BookShelfLinearAdapter(this)
        gridAdapter = BookShelfGridAdapter(this)
        horizontalList?.setAdapter(horizontalAdapter)
        listView?.setAdapter(listAdapter)
        gridView?.setAdapter(gridAdapter)

        categoryId = ShelfConfig.shelfCategory()
        hintText?.setText(ShelfConfig.shelfHint())

        horizontalAdapter?.setOnItemClick { _, _, position ->
            openBook(selectedBooks[position])
        }
        horizontalAdapter?.setOnItemLongClick { _, view, position ->
            MenuPops.show(this) {
                it.setAnchor(view)
                it.addItem("继续阅读") { openBook(selectedBooks[position]) }
                it.addItem("查看阅读数据") { BookHelper.showReadingData(mainActivity(), selectedBooks[position]) }
            }
        }
        listAdapter?.setOnItemClick { holder, _, position ->
            if (!editMode) openBook(allBooks[position])
            else listAdapter?.toggleChecked(holder, position)
        }
        gridAdapter?.setOnItemClick { holder, _, position ->
            if (!editMode) openBook(allBooks[position])
            else gridAdapter?.toggleChecked(holder, position)
        }
        listAdapter?.setOnItemLongClick { _, view, position ->
            if (!editMode) showBookMenu(view, allBooks[position])
            else if (categoryId != -1)
                Toasts.warn("你需要将书本分类切换到“全部”才可长按调整书本顺序")
        }
        gridAdapter?.setOnItemLongClick { _, view, position ->
            if (!editMode) showBookMenu(view, allBooks[position])
            else if (categoryId != -1)
                Toasts.warn("你需要将书本分类切换到“全部”才可长按调整书本顺序")
        }

        // The drag helpers exist only if both views and both adapters were found. Otherwise enable
        // and disable do nothing.
        if (gridView != null && gridAdapter != null && listView != null && listAdapter != null) {
            gridDragHelper = RecyclerBinder(gridView!!, gridAdapter!!, allBooks)
            listDragHelper = RecyclerBinder(listView!!, listAdapter!!, allBooks)
        }
    }

    private fun setupInteractions() {
        fab?.hide()
        val bindScroll: () -> Unit = {
            scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, y, _, _ ->
                atTop = y == 0
                if (atTop) fab?.hide() else fab?.show()
                // Pull-to-refresh is only allowed while the shelf is scrolled to the top
                if (!mainActivity().getRefreshLayout().isLoading())
                    mainActivity().getRefreshLayout().setEnabled(atTop)
            })
        }
        // The empty handler drops any failure while binding the scroll listener, leaving the FAB
        // hidden.
        SafeRunner.run(Runnable(bindScroll)) { }
        fab?.let { ViewUtils.onClick(it) { scrollView?.smoothScrollTo(0, 0) } }
        setOnViewClick(2131296932) { anchor ->
            MenuPops.show(this) {
                it.setAnchor(anchor)
                if (!editMode) {
                    it.addItem("导入书本") { BookHelper.importBook(mainActivity(), anchor) }
                    // Batch management is offered only with at least two books. A null store
                    // counts as zero.
                    if ((BookStore.books()?.size ?: 0) > 1)
                        it.addItem("批量管理") { toggleEditMode() }
                    it.addItem("主页设置") {
                        val context: Context = mainActivity()
                        val name = MainPageSiteFragment::class.java.name
                        val fragments = TitleFragmentActivity.getFragmentMap()
                        // The fragment is registered under its class name, and that name goes in
                        // the "tag" extra so TitleFragmentActivity can find it in the map.
                        val fragment = try {
                            MainPageSiteFragment::class.java.getConstructor().newInstance() as TitleFragment
                        } catch (e: Exception) {
                            MainPageSiteFragment::class.java.newInstance() as TitleFragment
                        }
                        fragments[name] = fragment
                        val intent = Intent(context, TitleFragmentActivity::class.java)
                        intent.putExtra("tag", name)
                        context.startActivity(intent)
                    }
                } else {
                    it.addItem("退出编辑") { toggleEditMode() }
                    it.addItem("全选") { selectAll() }
                    it.addItem("全不选") { unselectAll() }
                    it.addItem("反选") { invertSelection() }
                }
            }
        }
        val deleteBtn: LinearLayout = findView(2131296930)
        deleteBtn.background = ShapeBuilder().apply {
            rectangle()
            solidColor(CommonUtils.alphaColor(ShelfConfig.themeColor(), 0.2F))
            cornerRadius(ViewUtils.dp(25))
        }.build()
        ViewUtils.onSingleClick(deleteBtn) {
            if (allBooks.any { it.isChecked() }) enterEditMode()
        }
        toggleImage?.setImageResource(if (ShelfConfig.isGridMode())
            2131624055 else 2131624054)
        toggleImage?.let {
            ViewUtils.onSingleClick(it) {
                ShelfConfig.setGridMode(!ShelfConfig.isGridMode())
                toggleImage?.setImageResource(if (ShelfConfig.isGridMode())
                    2131624055 else 2131624054)
                updateLayoutMode(true)
            }
        }
        sortImage?.let { ViewUtils.onSingleClick(it) { readLastBook() } }
    }

    private fun applyTheme() {
        refreshBarState()
    }

    private fun loadData() {
        refresh(false, false)
    }

    fun exitEditMode() {
        sortImage?.visibility = ViewUtils.gone()
        if (allBooks.isNotEmpty()) allBooks.forEach { it.setChecked(false) }
        gridAdapter?.exitEdit()
        listAdapter?.exitEdit()
    }

    fun enterEditMode() {
        allBooks.forEach { it.setChecked(false) }
        gridAdapter?.enterEdit()
        listAdapter?.enterEdit()
    }

    fun readLastBook() {
        // Recents are reloaded after a 500 ms delay, then the first entry, the latest read book,
        // is opened.
        UiKit.delay(500L) {
            loadRecent {
                if (selectedBooks.isNotEmpty()) openBook(selectedBooks[0])
                else Toasts.show("最近没有读过任何书本")
            }
        }
    }

    private fun invertSelection() {
        allBooks.forEach { it.setChecked(!it.isChecked()) }
        listAdapter?.invertChecked()
        gridAdapter?.invertChecked()
    }

    fun refreshBarState() {
        editBar?.visibility = if (ShelfConfig.isShowRecent() && !editMode)
            ViewUtils.visible() else ViewUtils.gone()
        toggleImage?.visibility = if (editMode)
            ViewUtils.gone() else ViewUtils.visible()
        statusText?.visibility = if (editMode)
            ViewUtils.gone() else ViewUtils.visible()
        statusText?.text = when (ShelfConfig.themeMode()) {
            // These two theme modes show no status text.
            5054, 5055 -> ""
            else -> UiKit.statusText()
        }
    }

    private fun selectAll() {
        if (allBooks.isNotEmpty()) allBooks.forEach { it.setChecked(true) }
        listAdapter?.checkAll()
        gridAdapter?.checkAll()
    }

    fun toggleEditMode() {
        // editMode is set before the mode switch so that hasCheckedBooks and the click handlers
        // see the new state. refreshBarState runs last because it reads the flag.
        if (editMode) {
            editMode = false
            exitEditMode()
            disableDrag()
        } else {
            editMode = true
            enterEditMode()
            // Outside "all categories", long-press in edit mode shows a warning instead of
            // starting a drag.
            if (categoryId == -1) enableDrag()
        }
        refreshBarState()
    }

    private fun enableDrag() {
        // The drag hint is shown once. The flag is cleared before the toast so it never repeats.
        if (DragHintConfig.shouldShowDragHint()) {
            DragHintConfig.setShowDragHint(false)
            Toasts.tip("${if (categoryId == -1) "" else "全部分类模式"}可长按拖拽改变书本顺序")
        }
        gridDragHelper?.enable()
        listDragHelper?.enable()
    }

    private fun disableDrag() {
        gridDragHelper?.disable()
        listDragHelper?.disable()
    }

    private fun unselectAll() {
        allBooks.forEach { it.setChecked(false) }
        listAdapter?.uncheckAll()
        gridAdapter?.uncheckAll()
    }

    private fun checkedBooks(): ArrayList<BookInfo> {
        val selected = ArrayList<BookInfo>()
        allBooks.forEach { if (it.isChecked()) selected.add(it) }
        return selected
    }

    fun loadRecent(onDone: () -> Unit) {
        Tasks.run { task ->
            task.doInBackground {
                val list = ArrayList<BookInfo>()
                // Books with an invalid path never appear among recents.
                if (BookStore.books().isNotEmpty()) {
                    for (book in BookStore.books()) {
                        if (!CommonUtils.isInvalid(book.getPath())) list.add(book)
                    }
                }
                if (list.isNotEmpty()) {
                    // Descending by last read time. For example, times 100, 300 and 200 sort to
                    // 300, 200, 100.
                    list.sortWith(Comparator { first, second ->
                        second.getLastReadTime().compareTo(first.getLastReadTime())
                    })
                    // This list is cleared only when a valid book exists. With none, old entries
                    // stay, but the strip is hidden.
                    selectedBooks.clear()
                    list.forEachIndexed { index, book ->
                        if (index < ShelfConfig.recentCount()) selectedBooks.add(book)
                    }
                    task.setResult(true)
                } else task.setResult(false)
            }
            task.onFinished {
                if (task.getResult() as Boolean) {
                    horizontalList?.visibility = ViewUtils.visible()
                    emptyLayout?.visibility = ViewUtils.gone()
                    horizontalAdapter?.notifyDataSetChanged()
                } else {
                    horizontalList?.visibility = ViewUtils.gone()
                    emptyLayout?.visibility = ViewUtils.visible()
                }
                onDone()
            }
        }
    }

    /**
     * Always false outside edit mode, even if books are still marked checked.
     */
    private fun hasCheckedBooks() = if (!editMode) false else
        allBooks.any { it.isChecked() }

    /**
     * Throws if the main activity is gone, so callers need no null check.
     */
    private fun mainActivity(): MainActivity = ActivityHolder.mainActivity()
        ?: throw IllegalStateException("App has force death")

    private fun openBook(book: BookInfo) {
        BookHelper.openBook(mainActivity(), book)
    }

    private fun showBookMenu(view: View, book: BookInfo) {
        MenuPops.show(this) {
            it.setAnchor(view)
        }
    }

    fun refresh(relayout: Boolean, keepRefreshing: Boolean) {
        // Order matters: recents load first, then the shelf, then the layout. The spinner stops at
        // the end unless keepRefreshing is set.
        mainActivity().getRefreshLayout().setRefreshing(true)
        loadRecent {
            loadShelf {
                updateLayoutMode(relayout)
                if (!keepRefreshing) mainActivity().getRefreshLayout().setRefreshing(false)
            }
        }
    }

    private fun loadShelf(onDone: () -> Unit) {
        Tasks.run { task ->
            task.doInBackground {
                val list = ArrayList<BookInfo>()
                // The category is read once so a change during the loop cannot mix two categories.
                val category = categoryId
                if (BookStore.books().isNotEmpty()) {
                    for (book in BookStore.books()) {
                        // Every stored book is unchecked, even ones filtered out, so checks never
                        // carry over between categories.
                        book.setChecked(false)
                        if (category != -1) {
                            // Books whose category no longer exists count as the default one
                            val bookCategory = if (BookHelper.hasCategory(book.getCategory()))
                                book.getCategory() else 0
                            if (bookCategory == category) list.add(book)
                            continue
                        }
                        list.add(book)
                    }
                }
                // When the filter matches nothing, allBooks keeps its old contents and the
                // adapters are not notified. The empty branch hides the list and grid instead.
                if (list.isNotEmpty()) {
                    allBooks.clear()
                    for (book in list) {
                        book.setChecked(false)
                        allBooks.add(book)
                    }
                    task.setResult(true)
                } else task.setResult(false)
            }
            task.onFinished {
                if (task.getResult() as Boolean) {
                    // False forces the list or grid visible here, because headerLayout is only
                    // hidden on the next line.
                    updateLayoutMode(false)
                    sortImage?.visibility = ViewUtils.gone()
                    headerLayout?.visibility = ViewUtils.gone()
                    shelfTitle?.text = "我的书架(" + allBooks.size + ")"
                    listAdapter?.notifyDataSetChanged()
                    gridAdapter?.notifyDataSetChanged()
                    // Drag is re-evaluated after every reload, since the category may have
                    // changed.
                    if (editMode && categoryId == -1) enableDrag()
                    else disableDrag()
                } else {
                    sortImage?.visibility = ViewUtils.gone()
                    listView?.visibility = ViewUtils.gone()
                    gridView?.visibility = ViewUtils.gone()
                    headerLayout?.visibility = ViewUtils.visible()
                    shelfTitle?.text = "我的书架"
                    titleView?.text = if (categoryId != -1)
                        "当前分类暂无书本" else "点击右上角菜单，添加一本书"
                }
                onDone()
            }
        }
    }

    private fun updateLayoutMode(onlyWithBooks: Boolean) {
        // With onlyWithBooks set, nothing changes while the empty-shelf header is shown. This way
        // toggling grid mode on an empty shelf keeps both views hidden.
        if (headerLayout?.visibility == ViewUtils.gone() || !onlyWithBooks) {
            listView?.visibility = if (ShelfConfig.isGridMode())
                ViewUtils.gone() else ViewUtils.visible()
            gridView?.visibility = if (ShelfConfig.isGridMode())
                ViewUtils.visible() else ViewUtils.gone()
        }
    }
}

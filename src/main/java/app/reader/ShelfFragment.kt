/*
 * Implements the bookshelf page, which has a strip of recently read books, the shelf shown as a
 * list or grid and filtered by category, and a batch edit mode with selection, category moves,
 * removal and drag reordering. ShelfFragment holds the view references and two lists: allBooks
 * feeds the recent strip and books holds the filtered shelf, and the adapters and click handlers
 * index both lists by position. The helper classes keep a reference to the fragment and drive it
 * through its internal members. A full reload runs refresh, then loadRecent, then callResetAsync,
 * then updateLayoutMode, and each step starts from the previous step's completion callback.
 * Category changes are saved with ReaderDataManager.saveRecords before the shelf is filtered
 * again.
 */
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
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog
import com.torsazo.purereader.widget.component.PureHorizontalListView
import com.torsazo.purereader.widget.component.PureVerticalGridView
import com.torsazo.purereader.widget.component.PureVerticalListView
import com.torsazo.purereader.widget.theme.FilterImageView
import java.io.File
import java.util.ArrayList

/**
 * Handler for errors from TaskRunner.run in setupInteractions.
 */
object ErrorIgnore {
    /**
     * The body is empty, so any throwable passed in is dropped without logging or rethrowing.
     */
    fun ignoreError(throwable: Throwable) {}
}

/**
 * Wraps ShelfFragment.refresh for loadBooks. The two flags only decide which views get scrolled
 * back to the top.
 */
class RefreshAction(private val fragment: ShelfFragment, private val scrollToTop: Boolean, private val showToast: Boolean) {
    
    fun refreshBooks() {
        // Scrolls the vertical list to its first item before the reload starts.
        if (scrollToTop) {
            val recyclerView = fragment.listView
            recyclerView?.scrollToPosition(0)
        }
        
        // Always asks for a relayout and lets refresh clear the indicator itself. The closure runs
        // after callResetAsync has rebuilt books.
        fragment.refresh(true, false) {
            if (showToast) {
                // The NestedScrollView jumps to 0,0 only when showToast is true, and only after
                // the new data is in place.
                val scrollView = fragment.scrollView
                scrollView?.scrollTo(0, 0)
            }
        }
        
        // Runs right after refresh has been started. It does not wait for the task callbacks.
        val editBar = fragment.mainActivity()
        editBar.getRefreshLayout().isRefreshing = false
    }
}

/**
 * Orders records by last reading date, with the latest first, because book2 is compared against
 * book1. For example, dates 5 and 9 sort as 9 then 5. loadRecent relies on this so that index 0 is
 * the most recently read book.
 */
object DescendingComparator : Comparator<BookRecord> {
    override fun compare(book1: BookRecord, book2: BookRecord): Int {
        return book2.getLastReadingDate().compareTo(book1.getLastReadingDate())
    }
}

/**
 * Builds the edit-mode batch menu opened from sortImage. sortImage is only visible while at least
 * one book is checked.
 */
class BookMenuClick(private val fragment: ShelfFragment) {
    
    fun onBookMenuClick(anchorView: View) {
        fragment.showMenuView {
            val dialog = this
            dialog.setAnchorView(anchorView)
            
            // Opens a second menu at the same anchor that lists every category from
            // ReaderDataManager.
            dialog.addClickableItem("移动书本分类") {
                fragment.showMenuView {
                    val categoryDialog = this
                    categoryDialog.setAnchorView(anchorView)
                    for (status in ReaderDataManager.getBookCategories()) {
                        categoryDialog.addClickableItem(status.name) {
                            // The selection is read when a category is picked
                            val selectedBooks = fragment.checkedBooks()
                            if (selectedBooks.isNotEmpty()) {
                                for (book in selectedBooks) {
                                    // Each selected book gets the category id, and the records are
                                    // saved once after the loop. callResetAsync then filters
                                    // again, which also clears every isSelected flag.
                                    book.setFilterIndex(status.id)
                                }
                                ReaderDataManager.saveRecords()
                                fragment.callResetAsync(MoveSuccessNotifier.INSTANCE)
                            } else {
                                ToastHelper.showAlert("没选择任何书本")
                            }
                        }
                    }
                }
            }
            
            dialog.addClickableItem("从书架移除") {
                // The selection is captured when this item is tapped, so the confirmation count
                // and the removed books are the same set.
                val selectedBooks = fragment.checkedBooks()
                if (selectedBooks.isNotEmpty()) {
                    fragment.showDialog {
                        val alert = this
                        alert.setTitle("警告")
                        // The message shows the number of selected books, so 3 checked books
                        // appear as 3 in the prompt.
                        alert.setMessage("确定要将这 ${selectedBooks.size} 本书从书架永久移除吗？")
                        alert.setPositiveClickListener {
                            alert.cancel()
                            val loading = fragment.mainActivity().showToastDialog("正在移除")
                            // After removal, the shelf reloads with both scroll flags set.
                            BookShelf.RemoveBooksAction(selectedBooks) { message ->
                                loading.cancel()
                                fragment.loadBooks(true, true)
                                // If no records are left, toggleEditMode leaves edit mode. Edit
                                // mode is the only state in which this menu is reachable.
                                if (ReaderDataManager.records.isEmpty()) {
                                    fragment.toggleEditMode()
                                }
                                // The result text is shown as info when it contains 已, and as an
                                // alert otherwise.
                                if (message.contains("已")) {
                                    ToastHelper.showInfo(message)
                                } else {
                                    ToastHelper.showAlert(message)
                                }
                            }.removeBooks()
                        }
                    }
                } else {
                    ToastHelper.showAlert("没选择任何书本")
                }
            }
        }
    }
}

/**
 * Builds the category filter menu. The chosen id is stored both on the fragment and in
 * AppSettings2, and setupAdapters reads it back when the page is built.
 */
class CategoryMenuClick(private val fragment: ShelfFragment) {
    
    fun onCategoryClick(anchorView: View) {
        fragment.showMenuView {
            val dialog = this
            dialog.setAnchorView(anchorView)
            
            // -1 is the "全部" entry, meaning no filter. callResetAsync and the drag logic test for
            // this same value.
            val allCategoryId = -1
            // The entry is shown checked when it matches the current filter. Picking an entry
            // updates the label and the stored setting, then filters the shelf again.
            dialog.addCheckableItem("全部", fragment.categoryId == allCategoryId) {
                fragment.categoryId = allCategoryId
                AppSettings2.setLastFilterIndex(allCategoryId)
                AppSettings2.setLastFilterName("全部")
                fragment.hintText?.text = "全部"
                fragment.callResetAsync {}
            }
            
            for (status in ReaderDataManager.getBookCategories()) {
                dialog.addCheckableItem(
                    status.name,
                    fragment.categoryId == status.id
                ) {
                    fragment.categoryId = status.id
                    AppSettings2.setLastFilterIndex(status.id)
                    AppSettings2.setLastFilterName(status.name)
                    fragment.hintText?.text = status.name
                    fragment.callResetAsync(NoOpAction.INSTANCE)
                }
            }
        }
    }
}

/**
 * Menu for a single book, given as the builder lambda to showMenuView when a book is long-pressed
 * outside edit mode. anchorView and bookRecord stay fixed for every item's action.
 */
class BookMenuAction(private val shelf: ShelfFragment,private val anchorView: View,private val bookRecord : BookRecord) : (MenuPopDialog) -> Unit {

    override fun invoke(dialog : MenuPopDialog) {
        dialog.setAnchorView(anchorView)
        // The first label depends on TextUtils2.isUnderscoreZero applied to lastReadingDate. Both
        // labels open the book.
        dialog.addClickableItem(ValueUtils.ifTrue(TextUtils2.isUnderscoreZero(bookRecord.lastReadingDate), "开始阅读") ?: "继续阅读") { openBook() }
        dialog.addClickableItem("移动书本分类") { moveCategory() }
        dialog.addClickableItem("编辑书本数据") { editBook() }
        // chapter configuration is only offered for book type 2201
        if(bookRecord.bookType == 2201) {
            dialog.addClickableItem("配置书本章节") { BookEditHelper.openBookWithCallback(shelf.mainActivity(), bookRecord) { onBookUpdated() } }
        }
        dialog.addClickableItem("查看阅读数据") { BookEditHelper.openBookFragment(shelf.mainActivity(), bookRecord) }
        dialog.addClickableItem("从书架移除") {
            shelf.showDialog {
                setTitle("警告")
                setMessage("移除这本书后此书的阅读数据以及保存的书签都会永久性的删除，是否继续？")
                // A confirmed removal closes the prompt and shows a loading toast, and that toast
                // is cancelled in the RemoveBookAction callback.
                setPositiveButton("是") {
                    cancel()
                    val dialog = shelf.mainActivity().showToastDialog("准备移除")
                    BookShelf.RemoveBookAction(bookRecord) {
                        dialog.cancel()
                        val sucCond = it.contains("成功")
                        ToastHelper.showInfo(it)
                        if(ValueUtils.ifTrue(sucCond, Unit) == null)
                            ToastHelper.showAlert(it)
                        // The shelf reloads with both scroll flags set, whatever the result text
                        // says.
                        shelf.loadBooks(true, true)
                    }.removeBook()
                }
                setNegativeText("否")
            }
        }
    }

    fun openBook() {
        shelf.openBook(bookRecord)
    }
    
    /**
     * Lists the categories with the book's current one checked, at the same anchor as the book
     * menu.
     */
    fun moveCategory() {
        shelf.showMenuView {
            val categoryDialog = this
            categoryDialog.setAnchorView(this@BookMenuAction.anchorView)
            for (status in ReaderDataManager.getBookCategories()) {
                categoryDialog.addCheckableItem(
                    status.name,
                    bookRecord.getFilterIndex() == status.id
                ) {
                    // Picking the category the book is already in changes nothing and shows an
                    // alert. Any other pick closes the menu, saves the book's new filterIndex and
                    // filters the shelf again.
                    if (bookRecord.getFilterIndex() != status.id) {
                        categoryDialog.dismissMenu()
                        bookRecord.setFilterIndex(status.id)
                        ReaderDataManager.saveRecords()
                        shelf.callResetAsync(MoveSuccessToast.INSTANCE)
                    } else {
                        ToastHelper.showAlert("不能移动到当前分类")
                    }
                }
            }
        }
    }
    
    fun editBook() {
        // The sheet that BookEditHelper shows edits the book's data; the shelf reloads after it.
        BookEditHelper.confirmDeleteBook(shelf.mainActivity(), bookRecord) {
            // Reloads with scrollToTop set and no scroll of the NestedScrollView.
            shelf.loadBooks(true, false)
        }
    }
    
    /**
     * Callback for the chapter configuration screen. It reloads the shelf the same way editBook
     * does.
     */
    fun onBookUpdated() {
        shelf.loadBooks(true, false)
    }
}

/**
 * Main shelf page. The page layout is set in loadData, and releaseData builds the views and starts
 * the first load.
 */
class ShelfFragment : PageFragment() {

    private var editBar: LinearLayout? = null
    private var horizontalList: PureHorizontalListView? = null
    /**
     * Internal so that RefreshAction can scroll it.
     */
    internal var listView: PureVerticalListView? = null
    private var gridView: PureVerticalGridView? = null
    private var emptyLayout: LinearLayout? = null
    private var headerLayout: LinearLayout? = null
    private var titleView: TextView? = null
    /**
     * Label of the current category. CategoryMenuClick writes it on every pick.
     */
    internal var hintText: TextView? = null
    private var statusText: TextView? = null
    internal var scrollView: NestedScrollView? = null
    private var fab: FloatingActionButton? = null
    private var toggleImage: FilterImageView? = null
    private var sortImage: FilterImageView? = null
    private var shelfTitle: TextView? = null
    private var gridAdapter: BookShelfGridAdapter? = null
    private var listAdapter: BookShelfLinearAdapter? = null
    private var horizontalAdapter: RecentBookAdapter? = null
    /**
     * Drag helpers for the grid and the list. Both are bound to the same books list, so a reorder
     * in either view works on the list the click handlers index.
     */
    private var gridDragHelper: RecyclerBinder? = null
    private var listDragHelper: RecyclerBinder? = null
    /**
     * Recent books, newest read first, capped at AppSettings2.getRecentBookCount(). Taps on the horizontal
     * strip index into this list, not books.
     */
    val allBooks = ArrayList<BookRecord>()
    /**
     * The shelf after the category filter. List and grid positions index into it. callResetAsync
     * replaces it only when the filter matches at least one book.
     */
    val books = ArrayList<BookRecord>()
    /**
     * -1 means all categories. Any other value is a category id compared against each book's
     * filterIndex.
     */
    internal var categoryId = -1
    /**
     * Changed only by toggleEditMode. The click handlers read it to choose between opening a book
     * and toggling its selection.
     */
    var isEditMode = false
        private set
    /**
     * Updated by the scroll listener, and true only when the scroll offset is exactly 0.
     */
    var isAtTop = true

    override fun loadData() = setLayoutId(2131493009)

    override fun releaseData() {
        // Views are looked up first because setupAdapters attaches adapters to them and
        // setupInteractions binds listeners to them.
        bindViews()
        setupAdapters()
        setupInteractions()
        applyTheme()
        // The first load does not force a relayout. updateLayoutMode(false) inside callResetAsync
        // still picks list or grid when the shelf has books.
        refresh(false, false)
        // sortImage, which opens the batch menu, is visible only while edit mode is on and at
        // least one book is checked. hasCheckedBooks is false outside edit mode.
        listAdapter?.callback = {
            sortImage?.visibility = if (hasCheckedBooks())
                View.VISIBLE else View.GONE
        }
        gridAdapter?.callback = {
            sortImage?.visibility = if (hasCheckedBooks())
                View.VISIBLE else View.GONE
        }
    }

    private fun bindViews() {
        // Registers this fragment with the activity before any view is looked up.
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
        horizontalList?.adapter = horizontalAdapter
        listView?.adapter = listAdapter
        gridView?.adapter = gridAdapter

        // Restores the filter id and label saved by CategoryMenuClick, so the shelf opens on the
        // last chosen category.
        categoryId = AppSettings2.getLastFilterIndex()
        hintText?.text = AppSettings2.getLastFilterName()

        // Positions from the recent strip index allBooks, not books.
        horizontalAdapter?.setOnItemClick { _, _, position ->
            openBook(allBooks[position])
        }
        horizontalAdapter?.setOnItemLongClick { _, view, position ->
            showMenuView {
                setAnchorView(view)
                addClickableItem("继续阅读") { openBook(allBooks[position]) }
                addClickableItem("查看阅读数据") { BookEditHelper.openBookFragment(mainActivity(), allBooks[position]) }
            }
        }
        // Outside edit mode a tap opens the book. In edit mode the adapter handles the tap.
        listAdapter?.setOnItemClick { holder, _, position ->
            if (!isEditMode) openBook(books[position])
            else listAdapter?.onItemClick(holder, position)
        }
        gridAdapter?.setOnItemClick { holder, _, position ->
            if (!isEditMode) openBook(books[position])
            else gridAdapter?.onItemClick(holder, position)
        }
        // In edit mode with a category selected, a long press only warns, because reordering is
        // enabled only in the all-category view.
        listAdapter?.setOnItemLongClick { _, view, position ->
            if (!isEditMode) showBookMenu(view, books[position])
            else if (categoryId != -1)
                ToastHelper.showWarning("你需要将书本分类切换到“全部”才可长按调整书本顺序")
        }
        gridAdapter?.setOnItemLongClick { _, view, position ->
            if (!isEditMode) showBookMenu(view, books[position])
            else if (categoryId != -1)
                ToastHelper.showWarning("你需要将书本分类切换到“全部”才可长按调整书本顺序")
        }

        // The drag helpers are made only when both views and both adapters exist.
        if (gridView != null && gridAdapter != null && listView != null && listAdapter != null) {
            gridDragHelper = RecyclerBinder(gridView!!, gridAdapter!!, books)
            listDragHelper = RecyclerBinder(listView!!, listAdapter!!, books)
        }
    }

    private fun setupInteractions() {
        // The FAB starts hidden because the page opens at the top.
        fab?.hide()
        val bindScroll: () -> Unit = {
            scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, y, _, _ ->
                isAtTop = y == 0
                // The FAB that scrolls back up is shown only while the shelf is scrolled down.
                if (isAtTop) fab?.hide() else fab?.show()
                // Pull-to-refresh is only allowed while the shelf is scrolled to the top
                if (!mainActivity().getRefreshLayout().isRefreshing)
                    mainActivity().getRefreshLayout().isEnabled = isAtTop
            })
        }
        // Listener binding goes through TaskRunner, and errors are passed to ErrorIgnore.
        TaskRunner.run(bindScroll, ErrorIgnore::ignoreError)
        fab?.setDelayedClickListener { scrollView?.smoothScrollTo(0, 0) }
        setOnClick(2131296932) { anchor ->
            showMenuView {
                setAnchorView(anchor)
                if (!isEditMode) {
                    addClickableItem("导入书本") { BookEditHelper.selectBookFile(mainActivity(), anchor) }
                    // Batch management is offered only when there are two or more records.
                    if ((ReaderDataManager.records?.size ?: 0) > 1)
                        addClickableItem("批量管理") { toggleEditMode() }
                    addClickableItem("主页设置") {
                        val context: Context = mainActivity()
                        val name = MainPageSiteFragment::class.java.name
                        val fragments = TitleFragmentActivity.fragmentMap
                        // Tries the public no-argument constructor first, then Class.newInstance
                        // if that throws.
                        val fragment = try {
                            MainPageSiteFragment::class.java.getConstructor().newInstance() as TitleFragment
                        } catch (e: Exception) {
                            MainPageSiteFragment::class.java.newInstance() as TitleFragment
                        }
                        // The fragment is stored under its class name, and the same name is passed
                        // as the "tag" extra. The two values have to stay equal.
                        fragments[name] = fragment
                        val intent = Intent(context, TitleFragmentActivity::class.java)
                        intent.putExtra("tag", name)
                        context.startActivity(intent)
                    }
                } else {
                    addClickableItem("退出编辑") { toggleEditMode() }
                    addClickableItem("全选") { selectAll() }
                    addClickableItem("全不选") { unselectAll() }
                    addClickableItem("反选") { invertSelection() }
                }
            }
        }
        // This view opens the category filter menu. Its background is the theme color at 20% alpha
        // with 25dp rounded corners.
        val deleteBtn: LinearLayout = findView(2131296930)
        deleteBtn.background = GradientBuilder().apply {
            reset()
            setSolidColor(TextUtils2.withAlpha(mainActivity().getThemeColor(), 0.2F))
            setRadius(25.dp)
        }.build()
        // The category filter opens the category menu (CategoryMenuClick).
        deleteBtn.setDelayedClickListener { CategoryMenuClick(this).onCategoryClick(it) }
        // The icon shows which layout is active, the grid or the list.
        toggleImage?.setImageResource(if (AppSettings2.isEnableGirdLayout())
            2131624055 else 2131624054)
        toggleImage?.let {
            it.setDelayedClickListener {
                // Flips the stored layout setting and refreshes the icon. updateLayoutMode(true)
                // then switches views only when the shelf has books, which is when the header is
                // hidden.
                AppSettings2.setEnableGirdLayout(!AppSettings2.isEnableGirdLayout())
                toggleImage?.setImageResource(if (AppSettings2.isEnableGirdLayout())
                    2131624055 else 2131624054)
                updateLayoutMode(true)
            }
        }
        // The edit-mode menu button opens the batch menu (BookMenuClick).
        sortImage?.setDelayedClickListener { BookMenuClick(this).onBookMenuClick(it) }
    }

    private fun applyTheme() {
        updateViewsStyle()
    }

    /**
     * Clears every selection, hides sortImage and calls hideRefresh on both adapters.
     * toggleEditMode calls it after isEditMode is already false.
     */
    fun exitEditMode() {
        sortImage?.visibility = View.GONE
        if (books.isNotEmpty()) books.forEach { it.isSelected = false }
        gridAdapter?.hideRefresh()
        listAdapter?.hideRefresh()
    }

    fun enterEditMode() {
        // The selection starts empty each time edit mode is entered.
        books.forEach { it.isSelected = false }
        gridAdapter?.showRefresh()
        listAdapter?.showRefresh()
    }

    /**
     * After 500 ms, reloads the recent list and opens its first entry, which is the most recently
     * read book whose file still exists.
     */
    fun selectFirstBook() {
        ValueUtils.runDelayed(500L) {
            loadRecent {
                if (allBooks.isNotEmpty()) openBook(allBooks[0])
                else ToastHelper.showToast("最近没有读过任何书本")
            }
        }
    }

    private fun invertSelection() {
        // Flips each book's flag, then has both adapters reload all items.
        books.forEach { it.isSelected = !it.isSelected }
        listAdapter?.reloadAll()
        gridAdapter?.reloadAll()
    }

    fun updateViewsStyle() {
        // The recent strip bar is shown only when the recent layout setting is on and edit mode is
        // off.
        editBar?.visibility = if (AppSettings2.isEnableRecentLayout() && !isEditMode)
            View.VISIBLE else View.GONE
        toggleImage?.visibility = if (isEditMode)
            View.GONE else View.VISIBLE
        statusText?.visibility = if (isEditMode)
            View.GONE else View.VISIBLE
        // For font size modes 5054 and 5055 the status text is blank. Any other mode shows the
        // current month and day.
        statusText?.text = when (AppSettings2.getAppFontSizeMode()) {
            5054, 5055 -> ""
            else -> DateUtils.formatMonthDay(DateUtils.getCurrentDate())
        }
    }

    private fun selectAll() {
        // Marks every book in the filtered shelf, so books outside the current category are not
        // selected.
        if (books.isNotEmpty()) books.forEach { it.isSelected = true }
        listAdapter?.loadFirstPage()
        gridAdapter?.loadFirstPage()
    }

    fun toggleEditMode() {
        // isEditMode is set before the mode switch so that hasCheckedBooks and the click handlers
        // see the new state. refreshBarState runs last because it reads the flag.
        if (isEditMode) {
            isEditMode = false
            exitEditMode()
            disableDrag()
        } else {
            isEditMode = true
            enterEditMode()
            // Drag is started only in the all-category view, because a reorder of a filtered
            // subset would not cover the whole shelf.
            if (categoryId == -1) enableDrag()
        }
        updateViewsStyle()
    }

    private fun enableDrag() {
        // The drag hint is shown once. The flag is cleared before the toast so that later calls
        // skip it.
        if (AppSettings.isFirstShowSwipBook()) {
            AppSettings.setFirstShowSwipBook(false)
            ToastHelper.showInfo("${if (categoryId == -1) "" else "全部分类模式"}可长按拖拽改变书本顺序")
        }
        gridDragHelper?.start()
        listDragHelper?.start()
    }

    private fun disableDrag() {
        gridDragHelper?.stop()
        listDragHelper?.stop()
    }

    private fun unselectAll() {
        books.forEach { it.isSelected = false }
        listAdapter?.loadNextPage()
        gridAdapter?.loadNextPage()
    }

    /**
     * Returns a new list with the books checked at the time of the call. Later changes to
     * isSelected do not affect it.
     */
    internal fun checkedBooks(): ArrayList<BookRecord> {
        val selected = ArrayList<BookRecord>()
        books.forEach { if (it.isSelected) selected.add(it) }
        return selected
    }

    fun loadRecent(onDone: () -> Unit) {
        // The task builds the result and the callback applies it to the views. task.result is cast
        // to Boolean, so both branches must set it.
        PanelBuilder.create { task ->
            task.task = {
                val list = ArrayList<BookRecord>()
                if (ReaderDataManager.records.isNotEmpty()) {
                    for (book in ReaderDataManager.records) {
                        // Records whose file is gone are left out of the recent strip.
                        if (!!File(book.path).exists()) list.add(book)
                    }
                }
                if (list.isNotEmpty()) {
                    list.sortWith(DescendingComparator)
                    allBooks.clear()
                    // getRecentBookCount is checked for each index. For example, with 12 existing
                    // books and a count of 10, indexes 0 to 9 are kept. When no file exists,
                    // allBooks is not cleared and result is false.
                    list.forEachIndexed { index, book ->
                        if (index < AppSettings2.getRecentBookCount()) allBooks.add(book)
                    }
                    task.result = true
                } else task.result = false
            }
            task.setCallback {
                if (task.result as Boolean) {
                    // With recent books, the strip is shown and the empty placeholder hidden.
                    // Without them, the reverse.
                    horizontalList?.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                    horizontalAdapter?.notifyDataSetChanged()
                } else {
                    horizontalList?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                }
                onDone()
            }
        }
    }

    /**
     * Always false outside edit mode, so the sortImage callbacks keep it hidden there.
     */
    private fun hasCheckedBooks() = if (!isEditMode) false else
        books.any { it.isSelected }

    /**
     * Throws IllegalStateException when AppHolder has no MainActivity. Every caller that reaches
     * the activity goes through here.
     */
    internal fun mainActivity(): MainActivity = AppHolder.getMainActivity<MainActivity>()
        ?: throw IllegalStateException("App has force death")

    internal fun openBook(book: BookRecord) {
        BookEditHelper.openBookChecked(mainActivity(), book)
    }

    private fun showBookMenu(view: View, book: BookRecord) {
        // BookMenuAction is the builder lambda, so the menu keeps this view and this book.
        showMenuView(BookMenuAction(this, view, book))
    }

    /**
     * The shelf's reload as its callers (MainActivity, the book menus) start it: through
     * RefreshAction, which scrolls back and clears the pull-to-refresh indicator.
     */
    fun loadBooks(scrollToTop: Boolean, showToast: Boolean) {
        RefreshAction(this, scrollToTop, showToast).refreshBooks()
    }

    /**
     * Turns the indicator on, rebuilds the recent strip, then filters the shelf. relayout is
     * passed on to updateLayoutMode, and keepRefreshing leaves the indicator on afterward.
     */
    fun refresh(relayout: Boolean, keepRefreshing: Boolean, onDone: () -> Unit = {}) {
        mainActivity().getRefreshLayout().isRefreshing = true
        loadRecent {
            callResetAsync {
                updateLayoutMode(relayout)
                if (!keepRefreshing) mainActivity().getRefreshLayout().isRefreshing = false
                onDone()
            }
        }
    }

    /**
     * Rebuilds books from every record for the current categoryId in a PanelBuilder task, then
     * updates the views in the callback before calling onDone.
     */
    fun callResetAsync(onDone: () -> Unit) {
        PanelBuilder.create { task ->
            task.task = {
                val list = ArrayList<BookRecord>()
                val category = categoryId
                if (ReaderDataManager.records.isNotEmpty()) {
                    for (book in ReaderDataManager.records) {
                        // Every record's selection is cleared, including records left out by the
                        // filter.
                        book.isSelected = false
                        if (category != -1) {
                            // Books whose category no longer exists count as the default one
                            val bookCategory = if (BookEditHelper.hasCategoryId(book.filterIndex))
                                book.filterIndex else 0
                            if (bookCategory == category) list.add(book)
                            continue
                        }
                        list.add(book)
                    }
                }
                // When the filter matches nothing, books keeps its old contents and the
                // adapters are not notified. The empty branch hides the list and grid instead.
                if (list.isNotEmpty()) {
                    books.clear()
                    for (book in list) {
                        book.isSelected = false
                        books.add(book)
                    }
                    task.result = true
                } else task.result = false
            }
            task.setCallback {
                if (task.result as Boolean) {
                    // Forces list or grid to match the setting, hides the empty header and shows
                    // the book count in the title, for example "我的书架(12)".
                    updateLayoutMode(false)
                    sortImage?.visibility = View.GONE
                    headerLayout?.visibility = View.GONE
                    shelfTitle?.text = "我的书架(" + books.size + ")"
                    listAdapter?.notifyDataSetChanged()
                    gridAdapter?.notifyDataSetChanged()
                    // Reordering stays on only in edit mode with no category filter. Any other
                    // state stops both drag helpers.
                    if (isEditMode && categoryId == -1) enableDrag()
                    else disableDrag()
                } else {
                    sortImage?.visibility = View.GONE
                    // With no matches, both views are hidden and the header shows a message that
                    // depends on whether a category is selected.
                    listView?.visibility = View.GONE
                    gridView?.visibility = View.GONE
                    headerLayout?.visibility = View.VISIBLE
                    shelfTitle?.text = "我的书架"
                    titleView?.text = if (categoryId != -1)
                        "当前分类暂无书本" else "点击右上角菜单，添加一本书"
                }
                onDone()
            }
        }
    }

    /**
     * With onlyWithBooks false the views are always switched. With it true they are switched only
     * when the empty header is hidden, so an empty shelf keeps its list and grid hidden.
     */
    private fun updateLayoutMode(onlyWithBooks: Boolean) {
        if (headerLayout?.visibility == View.GONE || !onlyWithBooks) {
            listView?.visibility = if (AppSettings2.isEnableGirdLayout())
                View.GONE else View.VISIBLE
            gridView?.visibility = if (AppSettings2.isEnableGirdLayout())
                View.VISIBLE else View.GONE
        }
    }
}

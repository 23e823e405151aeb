package app.reader

import android.view.View

object ErrorIgnore {
    /**
     * Any throwable passed in is dropped without effect.
     */
    fun ignoreError(throwable: Throwable) {}
}

class RefreshAction(private val fragment: ShelfFragment, private val scrollToTop: Boolean, private val showToast: Boolean) {
    
    fun refreshBooks() {
        if (scrollToTop) {
            val recyclerView = getListAdapter(fragment)
            recyclerView?.g(0)
        }
        
        // When showToast is set, the callback scrolls the scroll view to (0, 0) after the shelf
        // refresh.
        refreshShelfStatic(fragment) {
            if (showToast) {
                val scrollView = getScrollView(fragment)
                scrollView?.b_2(0, 0)
            }
        }
        
        val editBar = getEditBar(fragment)
        // The refresh indicator is cleared right after the refresh starts, not in its callback.
        editBar.swipeRefresh.isRefreshing = false
    }
}

object DescendingComparator : Comparator<BookInfo> {
    override fun compare(book1: BookInfo, book2: BookInfo): Int {
        // Compares book2 to book1 so that the most recently read books sort first.
        return book2.getLastReadingDate().compareTo(book1.getLastReadingDate())
    }
}

class BookMenuClick(private val fragment: ShelfFragment) {
    
    fun onBookMenuClick(anchorView: View) {
        DialogHelper.showMenuFromFragment(fragment) { dialog ->
            dialog.setAnchorView(anchorView)
            
            dialog.addClickableItem("移动书本分类") {
                DialogHelper.showMenuFromFragment(fragment) { categoryDialog ->
                    categoryDialog.setAnchorView(anchorView)
                    for (status in ReaderDataManager.getReadingStatuses()) {
                        categoryDialog.addClickableItem(status.name) {
                            // The selection is read when a category is picked
                            val selectedBooks = getSelectedBooksStatic(fragment)
                            if (selectedBooks.isNotEmpty()) {
                                for (book in selectedBooks) {
                                    book.setCategory(status.id)
                                }
                                // Records are saved once, after every selected book has its new
                                // category.
                                ReaderDataManager.saveRecords()
                                refreshShelfStatic(fragment, MoveSuccessNotifier)
                            } else {
                                Toast2.showAlert("没选择任何书本")
                            }
                        }
                    }
                }
            }
            
            dialog.addClickableItem("从书架移除") {
                // The selection is captured when this item is tapped, so the count in the warning
                // and the list passed to removeBooks are the same.
                val selectedBooks = getSelectedBooksStatic(fragment)
                if (selectedBooks.isNotEmpty()) {
                    DialogHelper.showAlertFromFragment(fragment) { alert ->
                        alert.setTitle("警告")
                        alert.setMessage("确定要将这 ${selectedBooks.size} 本书从书架永久移除吗？")
                        alert.setConfirmClick {
                            // The confirmation dialog is cancelled before the loading dialog is
                            // shown.
                            alert.cancel()
                            val loading = DialogHelper.showLoading(getEditBar(fragment), "正在移除")
                            BookEditHelper.instance.removeBooks(selectedBooks) { message ->
                                loading.cancel()
                                fragment.loadBooks(true, true)
                                // If removal leaves no records, edit mode is toggled off so the
                                // empty shelf is not left in edit mode.
                                if (ReaderDataManager.getRecords().isEmpty()) {
                                    fragment.toggleEditMode()
                                }
                                // Messages containing "已" are shown as info and any other message
                                // as an alert.
                                if (message.contains("已")) {
                                    Toast2.showInfo(message)
                                } else {
                                    Toast2.showAlert(message)
                                }
                            }
                        }
                        alert.showDialog()
                    }
                } else {
                    Toast2.showAlert("没选择任何书本")
                }
            }
        }
    }
}

class CategoryMenuClick(private val fragment: ShelfFragment) {
    
    fun onCategoryClick(anchorView: View) {
        DialogHelper.showMenuFromFragment(fragment) { dialog ->
            dialog.setAnchorView(anchorView)
            
            // -1 is the filter id for "全部". It is stored through setLastFilterIndex just like a
            // status id.
            val allCategoryId = -1
            dialog.addCheckableItem("全部", getCategoryId(fragment) == allCategoryId) {
                setCategoryIdStatic(fragment, allCategoryId)
                AppSettings2.setLastFilterIndex(allCategoryId)
                AppSettings2.setLastFilterName("全部")
                getHintText(fragment)?.text = "全部"
                refreshShelfStatic(fragment) {}
            }
            
            for (status in ReaderDataManager.getReadingStatuses()) {
                dialog.addCheckableItem(
                    status.name,
                    getCategoryId(fragment) == status.id
                ) {
                    setCategoryIdStatic(fragment, status.id)
                    AppSettings2.setLastFilterIndex(status.id)
                    AppSettings2.setLastFilterName(status.name)
                    getHintText(fragment)?.text = status.name
                    refreshShelfStatic(fragment, NoOpAction)
                }
            }
        }
    }
}

class BookMenuAction(private val fragment: ShelfFragment, private val anchorView: View, private val book: BookInfo) {
    
    fun openBook() {
        openBookStatic(fragment, book)
    }
    
    fun moveCategory() {
        DialogHelper.showMenuFromFragment(fragment) { categoryDialog ->
            categoryDialog.setAnchorView(anchorView)
            for (status in ReaderDataManager.getReadingStatuses()) {
                categoryDialog.addCheckableItem(
                    status.name,
                    book.getCategory() == status.id
                ) {
                    // Picking the current category only shows an alert and keeps the menu open;
                    // the menu is dismissed only on a real move.
                    if (book.getCategory() != status.id) {
                        categoryDialog.dismissMenu()
                        book.setCategory(status.id)
                        ReaderDataManager.saveRecords()
                        refreshShelfStatic(fragment, MoveSuccessToast)
                    } else {
                        Toast2.showAlert("不能移动到当前分类")
                    }
                }
            }
        }
    }
    
    fun deleteBook() {
        BookEditHelper.instance.deleteBooks(getEditBar(fragment), book) {
            fragment.loadBooks(true, false)
        }
    }
    
    fun onBookUpdated() {
        fragment.loadBooks(true, false)
    }
}

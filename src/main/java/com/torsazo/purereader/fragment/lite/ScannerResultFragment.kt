/*
 * Shows the book files found by BookScanner in a filterable, checkable list and hands the chosen
 * file paths back through the scanner's pending callback. setUpViews first needs both the scanned
 * entries and the folder names to be non-empty; if either is empty, it closes the page. It then
 * binds ScannerResultAdapter to the entries and wires the type buttons, the search box, the case
 * checkbox and the title-bar menu so that each change re-runs applyFilter with the current text
 * and case flag. Adding to the shelf limits the selection size, can map each book's parent folder
 * to a shelf category inside a TaskRunner action, and ends in showResults, which invokes the
 * callback and finishes the activity.
 */
package com.torsazo.purereader.fragment.lite

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.fragment.base.TitleFragment
import com.torsazo.purereader.widget.theme.ShortItemRadioButton
import app.reader.BookEditHelper
import app.reader.AppSettings2
import app.reader.ActionHolder
import app.reader.BookCategory
import app.reader.BookScanner
import app.reader.BookShelf
import app.reader.createDialogFromFragment
import app.reader.showMenuFromFragment
import app.reader.ReaderDataManager
import app.reader.ScannerResultAdapter
import app.reader.TaskRunner
import app.reader.ToastHelper
import app.reader.ValueUtils
import app.reader.onClick
import app.reader.onTextChanged
import app.reader.textString
import app.reader.toFile

/**
 * The list and noResult fields are lateinit and are assigned only in setUpViews after the
 * emptiness check, so reading them after the early return throws.
 */
class ScannerResultFragment : TitleFragment() {

    // 列表视图，显示扫描结果的所有书籍条目
    lateinit var list: ListView

    // 无结果提示文本
    lateinit var noResult: TextView

    // ==================== 生命周期方法 ====================

    /**
     * 设置页面布局
     */
    override fun loadData() {
        setTitleResource(2131493027)
    }

    /**
     * 加载数据：设置标题并加载扫描结果
     */
    override fun setUpViews() {
        // 检查是否有扫描结果
        if (!BookScanner.instance.getBookEntries()
                .isNotEmpty() || !BookScanner.instance.folderNames.isNotEmpty()
        ) {
            // Either empty collection ends the page; for example, scanned entries with no folder
            // names still close it.
            ToastHelper.showInfo("扫描结果为空")

            // 无结果时关闭页面
            finishActivity()
            return
        }

        // The title starts at zero selected and is later rebuilt by the adapter callback from
        // getCheckedCount.
        showMessage("扫描结果(已选 0 本)")
        list = findView(R.id.listView) as ListView
        noResult = findView(R.id.noResult) as TextView

        val searchKey = findView(R.id.fileName) as EditText
        val matchCase = findView(R.id.matchCase) as CheckBox
        val showAll = findView(R.id.showAll) as ShortItemRadioButton
        val showTxt = findView(R.id.showTxt) as ShortItemRadioButton
        val showEpub = findView(R.id.showEpub) as ShortItemRadioButton

        // ==================== 初始化列表适配器 ====================
        // 创建适配器并绑定数据源
        val adapter = ScannerResultAdapter(this, BookScanner.instance.getBookEntries())

        // The adapter receives the list returned by getBookEntries, and all filtering and checking
        // happen inside the adapter.
        list.adapter = adapter
        adapter.notifyDataSetChanged()

        /**
         * 显示菜单，提供定位和筛选选项
         */
        this.requireTitleActivity().setActionButton(R.drawable.ic_menu, 5) { view ->
            showMenuFromFragment(this) { menu ->
                menu.alignRight()
                // Each submenu opens a new menu anchored to the same action-button view and also
                // aligned right.
                menu.setAnchorView(view)

                // 定位到指定目录选项
                menu.addClickableItem("定位到指定目录") {
                    showMenuFromFragment(this) {
                        it.alignRight()
                        it.setAnchorView(view)

                        // Each pair holds a folder label and a list position, and tapping it
                        // scrolls the list to that position; with no pairs, a single root-folder
                        // item that only shows a toast is offered.
                        val folderCounts = adapter.getFolderCounts()
                        if (folderCounts.isNotEmpty()) {
                            for (entry in folderCounts) {
                                it.addClickableItem(entry.first) {
                                    list.setSelection(entry.second)
                                }
                            }
                        } else {
                            it.addClickableItem("根目录") {
                                ToastHelper.showInfo("当前没有目录可以定位")
                            }
                        }
                    }
                }

                // 扫描结果选项
                menu.addClickableItem("扫描结果选项") {
                    showMenuFromFragment(this) {
                        it.alignRight()
                        it.setAnchorView(view)

                        // 隐藏疑似垃圾书本选项
                        it.addCheckableItem("隐藏疑似垃圾书本" + it.spaces(2), !AppSettings2.isScannerTrashBookShow()) {
                            // Both options store the trash-book visibility flag with opposite
                            // values, clear every check, and refilter with the current search text
                            // and case setting; the option shown as checked follows the stored
                            // flag.
                            AppSettings2.setScannerTrashBookShow(false)
                            adapter.uncheckAll()
                            adapter.applyFilter(searchKey.textString, matchCase.isChecked)
                        }

                        // 显示全部书本选项
                        it.addCheckableItem("显示全部书本", AppSettings2.isScannerTrashBookShow()) {
                            AppSettings2.setScannerTrashBookShow(true)
                            adapter.uncheckAll()
                            adapter.applyFilter(searchKey.textString, matchCase.isChecked)
                        }
                    }
                }
            }
        }

        // ==================== 设置类型过滤按钮 ====================

        showAll.onClick {
            // The three type buttons act as a radio group kept by hand: each click checks itself,
            // unchecks the other two and sets the adapter keyword ("" for all, "txt" or "epub").
            showAll.setChecked(true)
            showTxt.setChecked(false)
            showEpub.setChecked(false)

            adapter.setFilterKeyword("")
            adapter.applyFilter(searchKey.textString, matchCase.isChecked)

            // Filtering can change row positions, so the list returns to the top after every type
            // change.
            list.setSelection(0)
        }

        showTxt.onClick {
            showAll.setChecked(false)
            showTxt.setChecked(true)
            showEpub.setChecked(false)

            adapter.setFilterKeyword("txt")
            adapter.applyFilter(searchKey.textString, matchCase.isChecked)

            list.setSelection(0)
        }

        showEpub.onClick {
            showAll.setChecked(false)
            showTxt.setChecked(false)
            showEpub.setChecked(true)

            adapter.setFilterKeyword("epub")
            adapter.applyFilter(searchKey.textString, matchCase.isChecked)

            list.setSelection(0)
        }

        // ==================== 设置搜索框 ====================

        // 获取焦点
        searchKey.requestFocus()

        // Every edit of the search text refilters at once with the current case flag.
        searchKey.onTextChanged {
            adapter.applyFilter(searchKey.textString, matchCase.isChecked)
        }

        // 初始应用
        adapter.applyFilter("", false)

        // ==================== 设置区分大小写复选框 ====================

        // 区分大小写复选框状态变化监听
        matchCase.setOnCheckedChangeListener { _, _ ->
            searchKey.hint = if (matchCase.isChecked) "过滤文件名，区分大小写" else "过滤文件名"
            // The hint states whether matching is case-sensitive, and the list is refiltered so
            // the change applies without new typing.
            adapter.applyFilter(searchKey.textString, matchCase.isChecked)
        }

        // ==================== 初始化适配器 ====================

        // 选择数量变化时更新标题
        adapter.setCallback {
            // The title is rebuilt from the adapter's checked count each time the adapter calls
            // back.
            showMessage("扫描结果(已选 " + adapter.getCheckedCount() + " 本)")
        }

        // ==================== 设置按钮点击事件 ====================

        // 选择全部按钮
        findView<View>(R.id.selectAll).onClick {
            adapter.selectAll()
        }

        // 取消全选按钮
        findView<View>(R.id.selectNone).onClick {
            adapter.deselectAll()
        }

        // 反选按钮
        findView<View>(R.id.selectReverse).onClick {
            adapter.selectAllVisible()
        }

        // 加入书架按钮
        findView<View>(R.id.addToShelf).onClick {
            // Each checked item is a pair whose second value is the file path, which is later
            // turned into a File to find its folder.
            val checkList = adapter.getCheckedItems()
            if (!checkList.isNotEmpty()) {
                ToastHelper.showAlert("请至少选择一本书")
                return@onClick
            }

            // Exactly 20 checked books pass this check, and 21 or more are rejected before any
            // dialog opens.
            if (checkList.size > 20) {
                ToastHelper.showAlert("同时放入书架的书本不能超过 20 本")
                return@onClick
            }

            // 构建确认对话框内容
            createDialogFromFragment(this) { dialog ->
                dialog.setTitle("提示")
                dialog.setCustomView(R.layout.dialog_msg_library)
                dialog.rootView.requireViewById<TextView>(R.id.library).text = "将选择的 " + checkList.size + " 本书放入书架吗？"
                // The category checkbox is read only when the positive button runs the task, so
                // its state at confirm time decides the mapping.
                val createSameName = dialog.rootView.requireViewById<CheckBox>(R.id.category)

                dialog.setPositiveClickListener { _ ->
                    dialog.cancel()

                    // The loop and the category writes run inside the TaskRunner action, and the
                    // second lambda shows a warning when the action fails; a book keeps category 0
                    // when the checkbox is off.
                    TaskRunner.run(ActionHolder {
                        val list = ArrayList<Pair<String, Int>>()
                        for (item in checkList) {
                            var categoryId = 0

                            // 生成路径并获取当前书本所处的文件夹名称
                            if (createSameName.isChecked) {
                                // For example, "/sdcard/Books/a.txt" gives "Books", and a path
                                // with no parent uses the root-folder label as its name.
                                val fileFolder = item.second.toFile().parentFile
                                val fileFolderName = fileFolder?.name ?: "根目录"

                                // 尝试寻找文件夹名称相同的书架分类
                                categoryId = BookEditHelper.getCategoryId(fileFolderName)

                                // 如果没有找到相同名称的书架分类，则生成新的项
                                val newCategoryId = ValueUtils.ifTrue(categoryId == -1, BookEditHelper.randomCategoryId()) ?: categoryId
                                // A result of -1 from getCategoryId means no category with that name
                                // exists.
                                if (categoryId == -1) {
                                    // 生成分类名称，忽略左右两侧的空字符
                                    val categoryName = fileFolderName.trim()

                                    // 确保书架分类名称列表没有超过限制
                                    if (ReaderDataManager.bookCategories.size <= 20) {
                                        // 将新的分类名称添加到列表中
                                        ReaderDataManager.bookCategories.add(
                                            BookCategory(
                                                categoryName,
                                                newCategoryId
                                            )
                                        )
                                        // Each new category is saved as soon as it is added, and
                                        // the book takes the new id.
                                        ReaderDataManager.saveBookCategories()
                                        categoryId = newCategoryId
                                    } else {
                                        // The size check allows adding while the list holds 20 or
                                        // fewer, so 20 existing categories grow to 21; from 21 on,
                                        // unmatched folders fall back to category 0.
                                        categoryId = 0
                                    }
                                }
                            }

                            // One path and category pair is added for each checked book, in the
                            // adapter's checked order.
                            list.add(Pair(item.second, categoryId))
                        }
                        showResults(list)
                    }) { _ ->
                        ToastHelper.showWarning("发生错误，请重试或重新扫描书本")
                    }
                }
                dialog.setNegativeToCancel()
            }
        }
    }

    /**
     * 提交扫描结果并关闭当前页面
     *
     * @param result 待处理的书籍列表 Pair<文件路径, 书架分类ID>
     */
    private fun showResults(result: ArrayList<Pair<String, Int>>) {
        // When no callback is pending, the results are dropped and the page still closes.
        BookScanner.instance.pendingCallback?.invoke(result)
        finishActivity()
    }
}

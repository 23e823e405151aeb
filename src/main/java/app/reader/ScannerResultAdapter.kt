/*
 * Backs a list of scanned book files, each held as a name and path pair, and keeps a checked state
 * for each path. The constructor puts Chinese-named files first and fills both the full list and
 * the shown list. applyFilter rebuilds the shown list from the full list, filtering by format
 * suffix, the trash-book setting and a name keyword. notifyDataSetChanged then switches the
 * fragment's empty view and regroups the shown rows by parent folder, marking the first row of
 * each group to show a folder header. getView binds each row and wires taps that change checked
 * states and run the registered callback, and the bulk methods do the same across the shown rows.
 */
package app.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.fragment.lite.ScannerResultFragment
import com.torsazo.purereader.widget.component.PureCheckBox

/**
 * The constructor list is only read in init, where each entry is copied, so later changes to it do
 * not reach the adapter.
 */
class ScannerResultAdapter(private val fragment: ScannerResultFragment, list: ArrayList<Pair<String, String>>) : BaseAdapter() {

    /**
     * Called with no arguments after checked states change through a row tap or a bulk method, so
     * the receiver must read getCheckedCount or getCheckedItems itself.
     */
    private var callback: (() -> Unit)? = null

    /**
     * Set to true by the bulk selection methods around their refresh and reset later through
     * ValueUtils.runDelayed; getView passes it as the second argument of PureCheckBox.setChecked.
     */
    private var dirty = false

    // 所有扫描到的数据，不受过滤条件影响 (文件名称, 路径)
    private val allItems = arrayListOf<Pair<String, String>>()

    // 符合版衣过滤样式后展示的数据 (文件名称, 路径, 是否显示目录)
    private val tempItems = arrayListOf<Triple<String, String, Boolean>>()

    // 记录每一本书的勾选状态 (路径, 是否勾选)
    private val booksItems = arrayListOf<Pair<String, Boolean>>()

    /**
     * A file-name suffix, matched without regard to case, that applyFilter requires when it is
     * non-empty; an empty value turns off the format check. A new value only takes effect at the
     * next applyFilter call.
     */
    private var filterKeyword = ""

    init {
        // 手动排序，优先显示中文名称的数据
        val zh = arrayListOf<Pair<String, String>>()
        val en = arrayListOf<Pair<String, String>>()
        // Input ["b.txt", "书.txt", "a.txt"] becomes allItems ["书.txt", "b.txt", "a.txt"], keeping
        // the input order inside each group. booksItems keeps the input order, which is harmless
        // because it is only searched by path.
        list.forEach {
            if (TextUtils2.containsChinese(it.first))
                zh.add(Pair(it.first, it.second))
            else en.add(Pair(it.first, it.second))
            booksItems.add(Pair(it.second, false))
        }
        zh.forEach { allItems.add(it) }
        en.forEach { allItems.add(it) }
        // The third flag stays false until the first notifyDataSetChanged runs sortByFolders.
        allItems.forEach { tempItems.add(Triple(it.first, it.second, false)) }
    }

    override fun getCount(): Int { return tempItems.size }

    /**
     * Positions index the filtered and regrouped list, not allItems.
     */
    override fun getItem(position: Int): Triple<String, String, Boolean> { return tempItems[position] }

    override fun getItemId(position: Int): Long { return position.toLong() }

    override fun notifyDataSetChanged() {
        // Checking emptiness before sorting is sound, because sortByFolders leaves tempItems
        // untouched when it finds nothing and otherwise replaces it with a non-empty list.
        if (tempItems.isEmpty()) {
            fragment.list .visibility = View.GONE
            fragment.noResult.visibility = View.VISIBLE
        } else {
            fragment.list.visibility = View.VISIBLE
            fragment.noResult.visibility = View.GONE
        }
        sortByFolders()
        super.notifyDataSetChanged()
    }

    /**
     * 根据目录拆分数据，将其分开展示，避免混乱
     */
    private fun sortByFolders() {
        // With folderNames ["A", "B"] and rows x in B, y in A and z in B, the result is y(true),
        // x(true), z(false). Groups follow the order of folderNames, and rows keep their relative
        // order inside a group.
        val showIndex = arrayListOf<Triple<String, String, Boolean>>()
        BookScanner.instance.folderNames.forEach { folders ->
            tempItems.forEach {
                // Files with no parent are grouped under this fallback label, which must also
                // appear in folderNames for those files to match.
                val folder = it.second.toFile().parentFile?.name ?: "根目录"
                if (folder == folders) {
                    // The flag is true only when no earlier row in showIndex has the same folder,
                    // which marks the first row of each group.
                    showIndex.add(Triple(it.first, it.second, if (showIndex.isEmpty()) true else {
                        var addGroup = true
                        showIndex.forEach { v ->
                            val folderTwo = v.second.toFile().parentFile?.name ?: "根目录"
                            if (folderTwo == folders) addGroup = false
                        }
                        addGroup
                    }))
                }
            }
        }
        // When at least one row matched, rows whose folder appears in no folderNames entry are not
        // copied back and so disappear from the shown list.
        if (showIndex.isNotEmpty()) {
            tempItems.clear()
            showIndex.forEach { tempItems.add(it) }
        }
    }

    fun setFilterKeyword(name: String) { filterKeyword = name }

    fun getFolderCounts(): ArrayList<Pair<String, Int>> {
        // 获取书本数据对应的索引 (目录名称，索引位置)
        val index = arrayListOf<Pair<String, Int>>()
        // For the sorted example y, x, z this returns [("A", 0), ("B", 1)], giving the position of
        // each group's first row in folderNames order. It returns an empty list when nothing is
        // shown.
        if (tempItems.isNotEmpty()) BookScanner.instance.folderNames.forEach { folders ->
            tempItems.forEachIndexed { e, it ->
                val folder = it.second.toFile().parentFile?.name ?: "根目录"
                // The all() check keeps only the first index found for each folder.
                if (folder == folders && index.all { i -> i.first != folders }) index.add(Pair(folder, e))
            }
        }
        return index
    }

    /**
     * Holds the row's view lookups and is stored in the row's tag, so a recycled row skips
     * findViewById.
     */
    inner class ViewHolder {
        lateinit var icon: ImageView
        lateinit var folder_lin: LinearLayout
        lateinit var folder: TextView
        lateinit var chk: PureCheckBox
        lateinit var trash: TextView
        lateinit var name: TextView
        lateinit var path: TextView
    }

    override fun getView(e: Int, view: View?, group: ViewGroup?): View {
        var v = view
        val holder: ViewHolder
        // A null view means a fresh inflate; otherwise the holder created when that view was first
        // inflated is reused.
        if (view == null) {
            v = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_scanner_list, null)
            holder = ViewHolder()
            holder.icon = v.findViewById(R.id.item_scanner_list_icon_ext)!!
            holder.name = v.findViewById(R.id.item_scanner_list_name)!!
            holder.folder = v.findViewById(R.id.item_scanner_list_folder)!!
            holder.folder_lin = v.findViewById(R.id.item_scanner_list_folder_layout)!!
            holder.path = v.findViewById(R.id.item_scanner_list_path)!!
            holder.trash = v.findViewById(R.id.item_scanner_list_garbage)!!
            holder.chk = v.findViewById(R.id.item_scanner_list_checkbox)!!
            v.tag = holder
        } else holder = view.tag as ViewHolder
        // The row is bound inside the block given to TaskRunner.execute. That block reads
        // tempItems[e] when it runs, not when getView is called.
        TaskRunner.execute {
            val item = tempItems[e]
            // 获取名称与路径，路径中去除多余的部分
            val path = item.second
                .replace(item.first, "")
                .replace("/storage/emulated/0/", "")
                .replace("/sdcard/", "")
                .replace("/sdcard1/", "")
                .replace("/sdcard2/", "")
            holder.icon.setImageResource(
                when {
                    // The tests check the name's ending without a dot, and unknown types fall back
                    // to the text icon.
                    item.first.lowercase().endsWith("txt") -> R.drawable.text_fill
                    item.first.lowercase().endsWith("epub") -> R.drawable.book_open_fill
                    item.first.lowercase().endsWith("pdf") -> R.drawable.pdf_fill
                    else -> R.drawable.text_fill
                }
            )
            // The trash marker shows whether or not the hide setting is on, because hidden rows
            // never reach this point when it is on.
            holder.trash.visibility = if (shouldHide(item.first) || isSmallFile(item.second)) View.VISIBLE else View.GONE // 更新垃圾文件图标
            holder.name.text = item.first.getFileNameWithoutExtension() // 设置名称，去除后缀名
            holder.folder.text = item.second.toFile().parentFile?.name ?: "根目录"
            holder.folder_lin.visibility = if (item.third) View.VISIBLE else View.GONE
            holder.path.text = path.dropLast(1) // 去除最后的分隔符 "/"
            // Reads the state by path, so a recycled row shows the state of its current item.
            holder.chk.setChecked(isCheck(item.second), dirty) // 设置勾选项
            holder.chk.setOnCheckedChangeListener { pure, b ->
                if (pure.isPressed) {
                    updateCheckState(item.second, b) // 设置/取消勾选
                    callback?.invoke() // 如果有的话，通知绑定回调数据更新
                }
            }
            holder.trash.setOnClickListener { createDialogFromFragment(fragment) {
                it.setTitle("什么是垃圾书本")
                it.setMessage("系统检测到此 TXT 文件小于 50KB 或名称为乱码、特定系统Log名称，即判定此书本为垃圾书本，并非正常电子书可阅读格式，你可在右上角图标选择“扫描结果选项>隐藏疑似垃圾书本”隐藏扫描出来的垃圾书本。")
                it.setPositiveText("我知道了")
            } }
            v?.setOnClickListener { // 点击动作
                // Tapping anywhere on the row flips the stored state first and then animates the
                // box to match it.
                updateCheckState(item.second, !isCheck(item.second)) // 设置/取消勾选
                holder.chk.setCheckedAni(isCheck(item.second)) // 动画显示勾选状态
                callback?.invoke() // 如果有的话，通知绑定回调数据更新
            }
            v?.setOnLongClickListener { // 长按动作
                // 创建 Dialog
                createDialogFromFragment(fragment) {
                    it.setTitle("书本详情")
                    it.setMessage("文件名：${item.first}\n所在路径：${item.second}")
                    it.setPositiveText("关闭")
                    it.setNegativeButton("复制路径") { _ ->
                        it.cancel()
                        ValueUtils.copyToClipboard(it.getHostActivity(), item.second)
                        ToastHelper.showInfo("已复制文件完整路径到剪贴板")
                    }
                    it.setGravityBottom()
                    it.setHorizontalLayout()
                    it.setCancelOnBackOnly()
                }
                // Returning true consumes the long press, so the click handler does not also run.
                true
            }
        }
        return v!!
    }

    /**
     * 过滤关键字 [keyword]
     */
    private fun filterItem(it: Pair<String, String>, keyword: String, sort: Boolean) {
        // A false setting drops any row that is either suspect by name or under the size limit.
        when (AppSettings2.isScannerTrashBookShow()) {
            // 启用隐藏疑似垃圾数据
            false -> if (!shouldHide(it.first) && !isSmallFile(it.second)) { filterItems(it, keyword, sort) }
            // 不隐藏垃圾数据
            true -> filterItems(it, keyword, sort)
        }
    }

    private fun filterItems(it: Pair<String, String>, keyword: String, sort: Boolean) {
        when (sort) {
            false -> { // 忽略大小写匹配
                // The keyword is compared against the name without its extension, so a keyword
                // such as "txt" does not match through the extension.
                if (it.first.getFileNameWithoutExtension().uppercase().contains(keyword.uppercase()))
                    tempItems.add(Triple(it.first, it.second, false))
            }
            true -> { // 区分大小写匹配
                if (it.first.getFileNameWithoutExtension().contains(keyword))
                    tempItems.add(Triple(it.first, it.second, false))
            }
        }
    }

    /**
     * 应用文件名称过滤
     */
    fun applyFilter(keyword: String, sort: Boolean) {
        // Every call starts from allItems, so filters do not build on each other. An empty keyword
        // matches every name because contains("") is true.
        when {
            keyword.isEmpty() -> { tempItems.clear()
                allItems.forEach { p -> when (filterKeyword.isNotEmpty()) {
                    // With filterKeyword "txt", the name "Book.TXT" passes because both sides are
                    // uppercased before endsWith.
                    true -> if (p.first.uppercase().endsWith(filterKeyword.uppercase()))
                             { filterItem(p, keyword, sort) }
                    // 不根据指定格式过滤数据
                    false -> { filterItem(p, keyword, sort) } } } }
            else -> { tempItems.clear()
                allItems.forEach { p -> when (filterKeyword.isNotEmpty()) {
                    true -> if (p.first.uppercase().endsWith(filterKeyword.uppercase()))
                             { filterItem(p, keyword, sort) }
                    // 不根据指定格式过滤数据
                    false -> { filterItem(p, keyword, sort) } } } }
        }
        notifyDataSetChanged()
    }

    private fun updateCheckState(path: String, checked: Boolean) {
        // indexOfLast returns -1 for a path that is not known, and the state is then left
        // unchanged. If a path occurs more than once, only its last entry is updated.
        booksItems.indexOfLast { it.first == path }.also { when (it) {
            - 1 -> { }
            else -> booksItems[it] = Pair(booksItems[it].first, checked) } }
    }

    private fun isCheck(path: String): Boolean {
        return booksItems.indexOfLast { it.first == path }.let {
            when (it) { - 1 -> { false } else -> booksItems[it].second }
        }
    }

    fun selectAll() {
        when (tempItems.isNotEmpty()) {
            true -> {
                // Only paths in the shown rows are set, so rows hidden by the filter keep their
                // state.
                tempItems.forEach { v -> booksItems.forEachIndexed { e, it ->
                            if (v.second == it.first) booksItems[e] = Pair(it.first, true) } }
                dirty = true
                notifyDataSetChanged()
                // dirty stays true until the delayed reset, which covers the rebinds triggered by
                // the refresh just above.
                ValueUtils.runDelayed { dirty = false }
                callback?.invoke()
            }
            false -> { ToastHelper.showInfo("过滤条件无结果") }
        }
    }

    fun deselectAll() {
        when (tempItems.isNotEmpty()) {
            true -> {
                tempItems.forEach { v -> booksItems.forEachIndexed { e, it ->
                            if (v.second == it.first) booksItems[e] = Pair(it.first, false) } }
                dirty = true
                notifyDataSetChanged()
                ValueUtils.runDelayed { dirty = false }
                callback?.invoke()
            }
            false -> { ToastHelper.showInfo("过滤条件无结果") }
        }
    }

    /**
     * Counts checked paths across all scanned files, including those the current filter hides.
     */
    fun getCheckedCount(): Int { return booksItems.filter { it.second }.count() }

    fun setCallback(callback: () -> Unit) { this.callback = callback }

    /**
     * 文件大小是否小于 50000 字节
     */
    private fun isSmallFile(path: String): Boolean {
        val file = path.toFile()
        // A file of 49,999 bytes counts as small, and one of 50,000 bytes does not.
        return file.length() < 50000
    }

    /**
     * 是否为疑似垃圾书本 (TXT 文件且名称符合特定规则)
     */
    private fun shouldHide(displayName: String): Boolean {
        val displayNameWithoutExtension = displayName.getFileNameWithoutExtension()
        return when {
            // Only names ending in "txt" (any case) are tested, and the checks use the name
            // without its extension. The matches are substrings, so "readme.txt" and "Dialog.txt"
            // (via "log") both qualify. So does "Notes_1.txt", which has no Chinese and contains
            // an underscore.
            displayName.lowercase().endsWith("txt") -> when {
                // The tests run in order and the first match decides; names that end in anything
                // other than "txt" are never suspect.
                displayNameWithoutExtension.startsWith(".") -> true
                displayNameWithoutExtension.startsWith("_") -> true
                displayNameWithoutExtension.startsWith("-") -> true
                TextUtils2.isDigits(displayNameWithoutExtension) -> true
                TextUtils2.isAlphanumeric(displayNameWithoutExtension) -> true
                !TextUtils2.containsChinese(displayNameWithoutExtension) && displayNameWithoutExtension.contains("_") -> true
                displayNameWithoutExtension.lowercase().contains("cuid") -> true
                displayNameWithoutExtension.lowercase().contains("uuid") -> true
                displayNameWithoutExtension.lowercase().contains("guid") -> true
                displayNameWithoutExtension.lowercase().contains("readme") -> true
                displayNameWithoutExtension.lowercase().contains("log") -> true
                displayNameWithoutExtension.lowercase().contains("license") -> true
                displayNameWithoutExtension.lowercase().contains("aapt") -> true
                displayNameWithoutExtension.lowercase().contains("release") -> true
                displayNameWithoutExtension.lowercase().contains("debug") -> true
                displayNameWithoutExtension.lowercase().contains("rule") -> true
                displayNameWithoutExtension.lowercase().contains("index") -> true
                displayNameWithoutExtension.lowercase().contains("device") -> true
                displayNameWithoutExtension.lowercase().contains("temp") -> true
                displayNameWithoutExtension.lowercase().contains("sys") -> true
                displayNameWithoutExtension.lowercase().contains("jni") -> true
                displayNameWithoutExtension.lowercase().contains("crash") -> true
                displayNameWithoutExtension.lowercase().contains("mapping") -> true
                displayNameWithoutExtension.lowercase().contains("resume") -> true
                displayNameWithoutExtension.lowercase().contains("config") -> true
                else -> false }
            else -> false }
    }

    /**
     * Flips each shown row instead of setting it, so with two shown rows, one checked and one not,
     * the result is the first unchecked and the second checked.
     */
    fun selectAllVisible() {
        when {
            tempItems.isNotEmpty() -> {
                tempItems.forEach { v -> booksItems.forEachIndexed { e, it ->
                    if (v.second == it.first)
                        booksItems[e] = Pair(it.first, !booksItems[e].second)
                } }
                dirty = true
                notifyDataSetChanged()
                ValueUtils.runDelayed { dirty = false }
                callback?.invoke()
            }
            else -> { ToastHelper.showInfo("过滤条件无结果") }
        }
    }

    fun uncheckAll() {
        // Clears every path, including those hidden by the filter. It leaves dirty as it is, and
        // it runs the callback before the refresh.
        booksItems.forEachIndexed { e, r -> booksItems[e] = Pair(r.first, false) }
        callback?.invoke()
        notifyDataSetChanged()
    }

    /**
     * 获取所有勾选书本的数据
     */
    fun getCheckedItems(): ArrayList<Pair<String, String>> {
        val list = arrayListOf<Pair<String, String>>()
        // Results follow allItems order, with Chinese names first, and include checked files the
        // current filter hides.
        allItems.forEach {

            if (isCheck(it.second)) list.add(it) }
        return list
    }

}

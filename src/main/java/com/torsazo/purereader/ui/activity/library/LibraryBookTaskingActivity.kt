/*
 * Shows the library's book download tasks and lets the user pause, resume, retry, delete or clear
 * them, one at a time or in bulk. The companion's instance keeps a single live page: a second copy
 * marks itself as a duplicate and finishes, and only the registered page clears instance when
 * destroyed. Task data is read live from BookDownloadHelper.tasks through the tasks property. Each
 * action calls into BookDownloadHelper and then refreshTasks, which redraws the list, the
 * empty-state views and the title count. The views, adapter and menus are set up only inside the
 * UserHelper.checkLogin callback, so refreshTasks relies on those lateinit fields being assigned
 * first.
 */
package com.torsazo.purereader.ui.activity.library

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.data.bean.library.LibraryBookTaskingBean
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.adapter.library.LibraryTaskAdapter
import com.torsazo.purereader.ui.dialog.factory.DialogUtils
import com.torsazo.purereader.ui.dialog.instance.child.ActionMenuDialog
import com.torsazo.purereader.ui.dialog.instance.child.MenuPopDialog
import com.torsazo.purereader.ui.dialog.instance.child.base.PureDialog
import com.torsazo.purereader.ui.toast.factory.ToastUtils
import com.torsazo.purereader.ui.view.component.list.PureListView
import com.torsazo.purereader.utils.function.helper.book.BookDownloadHelper
import com.torsazo.purereader.utils.function.helper.book.BookHelper
import com.torsazo.purereader.utils.function.helper.users.UserHelper
import com.torsazo.purereader.utils.tool.operate.factory.NetworkUtils
import com.torsazo.purereader.utils.tool.operate.factory.ThemeUtils
import com.torsazo.purereader.utils.tool.operate.factory.findIndex
import com.torsazo.purereader.utils.tool.operate.factory.formatCount
import com.torsazo.purereader.utils.tool.operate.factory.isUnset
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.orElse
import library.LibraryState
import stack.ActivityStack

/**
 * 图书馆书籍下载管理页。
 *
 * 本页面支持：
 * - 任务列表显示
 * - 暂停/开始/重试/删除 操作（单条与批量）
 * - 列表项点击 / 长按（弹出操作菜单）
 */
class LibraryBookTaskingActivity : TitleActivity() {
    /** 下载任务列表适配器 */
    private lateinit var adapter: LibraryTaskAdapter

    /** 【视图】下载任务列表 */
    private lateinit var listView: PureListView

    /** 【视图】下载任务加载中提示文本 */
    private lateinit var loadingText: TextView

    /** 是否为重复创建的页面 */
    private var isDuplicate = false

    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        // 若已有实例在运行，则当前页面为重复创建
        if (instance != nullOf<LibraryBookTaskingActivity>()) {
            // A non-null instance means another copy of this page is already live, so this copy is
            // flagged as a duplicate and onDestroyed leaves the live page's registration alone.
            isDuplicate = true
            finish()
            return
        }
        // 标记当前实例
        instance = this
        // 设置布局内容
        setContentLayout(R.layout.activity_library_book_tasking)
        // 设置标题文本
        setTitleText("下载管理")
        // 图书馆尚未初始化时交由下载管理处理
        if (!LibraryState.isInitialized && LibraryState.errorMessage == "图书馆尚未初始化") {
            // Only this exact uninitialized state hands control to BookDownloadHelper.ensureReady.
            // The page finishes in its callback, and no menus or list are ever built.
            BookDownloadHelper.ensureReady(true) {
                // 回调中关闭当前页面
                finish()
            }
            return
        }
        // 检查用户的登录状态
        UserHelper.checkLogin(this) {
            // 添加全部操作的菜单项
            addMenuItem(R.mipmap.more_menu, 2, "更多") { v ->
                val dlg = MenuPopDialog(this)
                dlg.setAnchorView(v)
                // Bulk pause and start appear only when the queue is non-empty at the moment the
                // menu opens. The usage note appears in every case.
                if (tasks.isNotEmpty()) {
                    dlg.addItem("全部暂停") {
                        BookDownloadHelper.pauseAll()
                        refreshTasks()
                    }
                    dlg.addItem("全部开始") {
                        BookDownloadHelper.startAll()
                        refreshTasks()
                    }

                }

                dlg.addItem("使用说明") {
                    check(this@LibraryBookTaskingActivity is TitleActivity) { "PureDialog must show on TitleActivity" }
                    val dlgT = PureDialog(this)
                    dlgT.setTitleText("下载管理功能说明")
                    // The heat-level text from ThemeUtils is inserted into the middle of the
                    // HTML-styled warning.
                    dlgT.setMessageText("这里显示的是每本书的缓存记录，下载到本地的书本可以离线阅读，删除这里的下载记录不会删除已经缓存的章节，重新创建任务会从未缓存的章节开始智能下载。\n<font color='#F46764'>若同时进行大量的下载任务，可能会造成当前界面卡顿或" + ThemeUtils.getHeatLevel() + "过热耗电，请尽量减少同时下载的任务数量。</font>")
                    dlgT.applyDefaults()
                    dlgT.setButtons()
                    dlgT.setLayout()
                    dlgT.setShadow()
                    dlgT.show()
                }
                dlg.showPopup()
            }

            // 添加清空的菜单按钮
            addMenuButton(R.mipmap.color_del,5,"清空") { _ ->
                if (tasks.isNotEmpty()) {
                    // An empty queue gets an info toast instead of the confirm dialog, so
                    // clearQueue runs only on a non-empty queue after the user confirms.
                    DialogUtils.confirm(
                        this@LibraryBookTaskingActivity,
                        "你确定要清空全部任务吗？", "向右滑动清空下载队列"
                    ) {
                        BookDownloadHelper.clearQueue()
                        refreshTasks()
                        ToastUtils.show("已清空下载队列")
                    }
                } else {
                    ToastUtils.showInfo("下载队列没有任何内容")
                }
            }

            // 初始化状态
            loadingText = findView(R.id.ses_downloading_loading_text) as TextView
            // These lookups run only after login succeeds, so any earlier refreshTasks call throws
            // inside its try and is ignored.
            listView = findView(R.id.ses_downloading_list) as PureListView
            adapter = LibraryTaskAdapter(this@LibraryBookTaskingActivity)
            listView.setAdapter(adapter)
            // The position indexes straight into tasks, so the adapter's rows must keep the same
            // order as BookDownloadHelper.tasks.
            listView.bindItemClick { _, _, position ->
                val task = tasks[position]
                val book = task.book
                BookHelper.getSession(this@LibraryBookTaskingActivity).openBook(
                    book.bookId,
                    book.name,
                    book.author, book.data.format
                )
            }
            // 列表项长按事件：根据任务状态显示操作菜单并执行对应操作
            listView.bindItemLongClick { _, v, position ->
                val task = tasks[position]
                val menu = ActionMenuDialog(this@LibraryBookTaskingActivity)
                menu.clear()
                menu.attachTo(v)
                // Failed tasks get retry, and unfinished tasks get pause or resume. Finished tasks
                // get neither, but every task gets delete.
                if (task.isFail) {
                    menu.addItemWithIcon("重试", R.mipmap.restore_icon, 4)
                    {
                        BookDownloadHelper.retryTask(task)
                        refreshTasks();
                        // After a retry the list scrolls back to its first row.
                        listView.smoothScrollToPosition(0)
                    }
                } else if (!task.isDone) {
                    // The label depends on isPause through orElse. When orElse yields null, the
                    // label falls back to 暂停.
                    val label = task.isPause.orElse("继续") ?: "暂停"
                    menu.addDefaultItem(label, R.mipmap.download_icon, 2) {
                        // Resuming requires a network connection and goes through
                        // BookDownloadHelper by task id. Pausing only sets the flag on the task
                        // object. The list is refreshed in both cases.
                        if (task.isPause) {
                            if (NetworkUtils.isConnected()) {
                                BookDownloadHelper.resumeTask(task.taskId)
                            } else {
                                ToastUtils.showError("网络未连接")
                            }
                        } else {
                            task.isPause = true
                        }
                        refreshTasks()
                    }
                }
                menu.addDeleteItem("删除", R.mipmap.del_icon, 2) {
                    // The slide prompt names the book, so the user sees which task the
                    // confirmation removes.
                    val msg = (
                            "向右滑动删除任务“" + task.book.name + "”"
                            )
                    DialogUtils.confirm(
                        this@LibraryBookTaskingActivity,
                        "你确定要删除此任务吗？",
                        msg
                    ) {
                        // The task deleted is the one captured when the menu opened, not the one
                        // at that position when deletion is confirmed.
                        BookDownloadHelper.deleteTask(
                            task
                                .taskId
                        )
                        refreshTasks()
                        ToastUtils.show("已删除")
                    }
                }
                menu.showMenu();
                // Returning true marks the long press as consumed.
                true
            }
            // 初始化完成后立即刷新任务列表
            refreshTasks()
        }
    }

    override fun onDestroyed() {
        super.onDestroyed()
        // A duplicate page must not reset the slot, or the still-running registered page would
        // lose its instance reference.
        if (!isDuplicate) instance = nullOf()
    }
    override fun onBackPressed() {
        // Before the normal back handling, the top activity's commentFragment, if there is one,
        // gets handleBackPressed.
        ActivityStack.getTopActivity()?.commentFragment?.handleBackPressed()
        super.onBackPressed()
    }

    /**
     * 刷新下载任务列表并更新界面状态
     *
     * @param updateItemId 下载任务ID，为默认值时刷新全部
     * @param updateTitle  是否更新标题
     */
    fun refreshTasks(updateItemId: String = "_0", updateTitle: Boolean = false) {
        // 刷新界面时如果出现异常则忽略
        try {
            // 更新单条任务
            if (!updateItemId.isUnset()) {
                // For the single-row path, the row is located by taskId and only that row is
                // notified. Any failure here is swallowed, and the return skips the full refresh
                // and the empty-state update.
                try {
                    // 通过 taskId 查找索引并刷新单项
                    val idx =
                        tasks.findIndex { it.taskId == updateItemId }
                    adapter.notifyItemChanged(idx)
                    // The title count changes here only when the caller asks for it.
                    if (updateTitle) updateTitle()
                } catch (e: Throwable) { /* 忽略刷新单项时的异常 */
                }
                return
            }
            // 全量刷新任务列表并重置标题
            if (tasks.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
            // An empty queue shows the loading text and hides the list, and a non-empty queue does
            // the reverse, matching the show/hideEmptyState call above.
            loadingText.visibility = if (tasks.isNotEmpty()) View.GONE else View.VISIBLE
            listView.visibility = if (tasks.isNotEmpty()) View.VISIBLE else View.GONE
            // 刷新适配器并更新标题
            adapter.refresh()
            // The full refresh always updates the title, regardless of updateTitle.
            updateTitle()
        } catch (e: Throwable) { /* 忽略刷新时的异常 */
        }
    }
    private fun updateTitle() {
        val count = BookDownloadHelper.count
        // The suffix " ･ count" is picked through formatCount().orElse. A null result leaves the
        // bare title 下载管理.
        val titleNum = count.formatCount().orElse(" ･ $count")
        setTitleText("下载管理${titleNum ?: ""}")
    }

    /** 获取下载任务列表 */
    val tasks: ArrayList<LibraryBookTaskingBean> get() = BookDownloadHelper.tasks as ArrayList<LibraryBookTaskingBean>

    companion object {
        /** 当前唯一实例变量，若不存在则为null */
        var instance: LibraryBookTaskingActivity? = nullOf()
            // The private setter means only this class registers or clears the page.
            private set
    }
}

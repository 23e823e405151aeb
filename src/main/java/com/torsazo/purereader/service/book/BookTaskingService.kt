/*
 * Runs a background service that keeps a list of book download tasks, saves that list as JSON in
 * AppConfig, and fetches each task's chapters one at a time on an IO coroutine. startDownload
 * defines a recursive download function that fetches the chapter at doneCount, then either saves
 * it or counts an error, advances doneCount and calls itself again. It also stores a runner in
 * taskRunners so that the pause and resume paths can re-enter the same loop later. After each
 * state change, syncDownloadHandle writes the list back to AppConfig and creates, updates or
 * cancels that task's notification. On each start, loadTasks reloads the saved list and marks
 * unfinished tasks paused, so startPendingTasks or resumeTask must be called to continue them.
 */
package com.torsazo.purereader.service.book

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import binding.BookTaskingBinder
import com.google.gson.reflect.TypeToken
import com.torsazo.purereader.R
import com.torsazo.purereader.data.bean.book.base.BookAction
import com.torsazo.purereader.data.bean.book.base.BookBean
import com.torsazo.purereader.data.bean.library.LibraryBookTaskingBean
import com.torsazo.purereader.ui.activity.library.LibraryBookTaskingActivity
import com.torsazo.purereader.utils.function.helper.book.BookHelper2
import com.torsazo.purereader.utils.tool.operate.factory.countWhere
import com.torsazo.purereader.utils.tool.operate.factory.defaultGson
import com.torsazo.purereader.utils.tool.operate.factory.hasAny
import com.torsazo.purereader.utils.tool.operate.factory.isBlankText
import com.torsazo.purereader.utils.tool.operate.factory.isMinusOne
import com.torsazo.purereader.utils.tool.operate.factory.isZero
import com.torsazo.purereader.utils.tool.operate.factory.launchStaticIO
import com.torsazo.purereader.utils.tool.operate.factory.networkChecks
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.putExtraValue
import com.torsazo.purereader.utils.tool.operate.factory.runOnMain
import com.torsazo.purereader.utils.tool.operate.factory.toJson
import config.AppConfig
import gsonext.isWildcard
import gsonext.removeTypeWildcards
import java.lang.reflect.ParameterizedType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import manager.GlobalActivityManager
import notification.DownloadHandle
import notification.newDownloadHandle

class BookTaskingService : Service() {

    companion object {

        /**
         * Set in onCreate and cleared in onDestroy, and also set again in onStartCommand if it is
         * still null, so other code can reach the running service without binding to it.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: BookTaskingService? = null
            private set
    }

    private val binder = BookTaskingBinder(this)

    /**
     * Notification handles keyed by taskId, which is the book id; only syncDownloadHandle adds
     * entries, and addTask drops the entry for a book before starting it again.
     */
    private val downloadHandles = hashMapOf<String, DownloadHandle>()

    /**
     * Kept newest first because addTask and restartTask insert at index 0; loadTasks replaces the
     * whole list.
     */
    private var tasks = arrayListOf<LibraryBookTaskingBean>()

    /** Resumes a task by its id, registered when the task is started */
    private val taskRunners = ConcurrentHashMap<String, suspend () -> Unit>()

    override fun onBind(intent: Intent) = binder

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    /**
     * Any exception is swallowed and START_STICKY is still returned; every start reloads tasks
     * from AppConfig, replacing the list held in memory.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = runCatching {
        if (instance == nullOf<BookTaskingService>()) instance = this
        if (!GlobalActivityManager.isForeground()) binder.notifier?.refresh()
        loadTasks()
        START_STICKY
    }.getOrNull() ?: START_STICKY

    /**
     * The full task list is saved before anything else, so a call without a bean (as in
     * clearTasks) still saves state. With no bean, or with download notifications turned off,
     * every handle is cancelled and the map is emptied.
     */
    @Synchronized
    fun syncDownloadHandle(taskBean: LibraryBookTaskingBean = nullOf()) {
        // Failures are ignored
        runCatching {
            AppConfig.tasksJson = tasks.toJson()
            if (AppConfig.notifiBookDownload && taskBean != nullOf<LibraryBookTaskingBean>()) {
                // A new handle is made only when countPendingTasks is not zero.
                if (downloadHandles[taskBean.taskId] == nullOf<DownloadHandle>() && tasks.isNotEmpty() && !hasNoPendingTasks()) {
                    downloadHandles[taskBean.taskId] = newDownloadHandle(this@BookTaskingService) {
                        channelId = "BOOK_DOWNLOAD_NOTIFY"
                        title = "在线书本缓存下载"
                        ticker = "开始下载书本《${taskBean.book.name}》"
                        contentTitle = "正在下载 《${taskBean.book.name}》"
                        if (isExpanded) bigText = "连接中" else subText = "连接中"
                        smallIcon = R.mipmap.nf_book_download
                        setProgress(isIndeterminate = true)
                        setOngoing()
                        setSilent()
                        setOnlyAlertOnce()
                        contentIntent = Intent(context, LibraryBookTaskingActivity::class.java)
                        if (!"".isBlankText() && !"".isBlankText()) intent?.putExtraValue("", "")
                        intent?.putExtraValue("Hikari", true)
                    }
                } else downloadHandles[taskBean.taskId]?.update {
                    val title = when {
                        taskBean.isDone -> "下载完成"
                        taskBean.isNetFail -> "网络错误"
                        taskBean.isFail -> "下载失败"
                        taskBean.isPause -> "已暂停下载"
                        taskBean.isCancel -> "已取消任务"
                        else -> "正在下载"
                    }
                    contentTitle = "$title 《${taskBean.book.name}》"
                    // Integer percentage of chapters handled so far, for example doneCount 3 of 8
                    // chapters gives 300 / 8 = 37.
                    val progress = taskBean.doneCount * 100 / taskBean.chapters.size
                    if (isExpanded) {
                        subText = ""
                        contentText = "$progress%"
                    } else {
                        subText = "$progress%"
                        contentText = if (taskBean.isDone || taskBean.isNetFail || taskBean.isFail || taskBean.isPause || taskBean.isCancel) "" else taskBean.nowChapterName
                    }
                    setProgress(progress)
                    smallIcon = when {
                        taskBean.isDone -> R.mipmap.nf_book_comp
                        taskBean.isNetFail || taskBean.isFail -> R.mipmap.nf_book_distroy
                        taskBean.isPause -> R.mipmap.nf_book_pause
                        taskBean.isCancel -> R.mipmap.nf_book_distroy
                        else -> R.mipmap.nf_book_download
                    }
                    when {
                        // Any finished or stopped state makes the notification dismissable and
                        // forces the update, while a running task stays ongoing and alerts only
                        // once.
                        taskBean.isDone || taskBean.isNetFail || taskBean.isFail || taskBean.isPause || taskBean.isCancel -> {
                            setAutoCancel()
                            updateForce()
                        }
                        else -> {
                            setOngoing()
                            setOnlyAlertOnce()
                        }
                    }
                }
            } else {
                downloadHandles.forEach { it.value.cancel() }
                downloadHandles.clear()
            }
        }.exceptionOrNull()
    }

    @Synchronized
    fun loadTasks() {
        // Failures are ignored
        runCatching {
            val data = AppConfig.tasksJson
            val gson = defaultGson
            val type = object : TypeToken<ArrayList<LibraryBookTaskingBean>>() {}.type
            // A null result from Gson becomes an empty list, so later code can rely on tasks being
            // non-null.
            tasks = gson.fromJson<ArrayList<LibraryBookTaskingBean>>(
                data, if (type is ParameterizedType && type.isWildcard()) type.rawType else type.removeTypeWildcards()
            ) ?: arrayListOf()
            // No download coroutine survives a restart, so every unfinished task is marked paused,
            // and runAfter = true only registers its runner without fetching anything.
            if (tasks.isNotEmpty()) {
                tasks.forEach {
                    if (!it.isDone && !it.isFail && !it.isCancel)
                        it.isPause = true
                }
                tasks.forEach { bean ->
                    startDownload(bean, true)
                }
            }
        }.exceptionOrNull()
    }

    @Synchronized
    fun addTask(book: BookBean, chapters: ArrayList<BookAction>) {
        // The book id is the task id, so any existing task for the book is cancelled and removed
        // first, which keeps ids unique in the list.
        if (hasTaskFor(book)) removeTask(book.bookId)
        val bean = LibraryBookTaskingBean(book.bookId, false, false, false, false, false, "", 0, 0, book, chapters, System.currentTimeMillis())
        // The old notification is cancelled so that the next syncDownloadHandle for this id builds
        // a fresh one.
        if (downloadHandles[book.bookId] != nullOf<DownloadHandle>()) {
            downloadHandles[book.bookId]?.also {
                it.cancel()
                downloadHandles.remove(book.bookId)
            }
        }
        startDownload(bean)
        tasks.add(0, bean)
    }

    /**
     * This only sets flags; the running loop sees isPause in its next chapter callback and stops
     * without saving that chapter or advancing doneCount, so a resume fetches the same chapter
     * again.
     */
    fun pauseAll() {
        if (tasks.isEmpty()) return
        tasks.forEach { it.isPause = true }
    }

    /**
     * This does nothing without network. Each paused, unfinished task is resumed on its own IO job
     * through its registered runner, and a task with no runner is skipped.
     */
    fun startPendingTasks() {
        if (!networkChecks) return
        if (tasks.isEmpty()) return
        tasks.forEach {
            if (it.isPause && !it.isDone && !it.isFail && !it.isCancel)
                launchStaticIO {
                    taskRunners[it.taskId]?.invoke()
                }
        }
    }

    /**
     * If no runner is registered for the id, the returned job completes without doing anything.
     */
    fun resumeTask(taskId: String): Job = launchStaticIO {
        taskRunners[taskId]?.invoke()
    }

    @Synchronized
    fun clearTasks() {
        if (tasks.isEmpty()) return
        // Tasks are marked cancelled before the list is cleared so that any in-flight chapter
        // callback stops instead of continuing the loop.
        tasks.forEach { it.isCancel = true }
        tasks.clear()
        taskRunners.clear()
        syncDownloadHandle()
        notifyActivity()
    }

    /**
     * The task stays in the list and keeps its runner. An unknown id leaves bean null, so
     * syncDownloadHandle cancels every notification.
     */
    fun cancelTask(taskId: String) {
        var bean: LibraryBookTaskingBean = nullOf()
        tasks.forEach {
            if (it.taskId == taskId) {
                it.isCancel = true
                bean = it
            }
        }
        syncDownloadHandle(bean)
        notifyActivity()
    }

    @Synchronized
    fun removeTask(taskId: String) {
        if (tasks.isEmpty()) return
        var bean: LibraryBookTaskingBean = nullOf()
        var pos = -1
        // If the id appears more than once, the last match is the one removed; pos stays -1 when
        // there is no match, and the list is left unchanged.
        tasks.forEachIndexed { index, it ->
            if (it.taskId == taskId) {
                it.isCancel = true
                taskRunners.remove(it.taskId)
                bean = it
                pos = index
            }
        }
        if (!pos.isMinusOne()) tasks.removeAt(pos)
        syncDownloadHandle(bean)
        notifyActivity()
    }

    @Synchronized
    fun restartTask(bean: LibraryBookTaskingBean) {
        removeTask(bean.taskId)
        bean.isPause = false
        bean.isCancel = false
        bean.isFail = false
        bean.isNetFail = false
        bean.isDone = false
        // Only chapters whose cache file is missing are kept, and the counters restart at 0 so
        // doneCount indexes the shortened list. For example, 10 chapters with 7 cached leave 3,
        // and doneCount starts at 0. If all are cached, the task is marked done.
        val newChapters = arrayListOf<BookAction>()
        bean.chapters.forEach {
            if (!it.cache.file.isExists) newChapters.add(it)
        }
        bean.chapters.clear()
        if (newChapters.isNotEmpty()) bean.chapters.addAll(newChapters) else bean.isDone = true
        bean.doneCount = 0
        bean.errCount = 0
        bean.timestap = System.currentTimeMillis()
        startDownload(bean)
        tasks.add(0, bean)
    }

    /**
     * The default id "_0" is passed for list-wide changes that are not tied to one task.
     */
    fun notifyActivity(taskId: String = "_0", isDone: Boolean = false) {
        LibraryBookTaskingActivity.instance?.refreshTask(taskId, isDone)
    }

    /**
     * Active tasks include paused and network-failed ones, while countPendingTasks below leaves
     * them out.
     */
    fun countActiveTasks() = tasks.countWhere { !it.isDone && !it.isFail && !it.isCancel }

    fun countPendingTasks() = tasks.countWhere { !it.isDone && !it.isFail && !it.isCancel && !it.isPause && !it.isNetFail }

    fun getTasks() = tasks

    fun hasTaskFor(bookBean: BookBean) = tasks.hasAny { it.taskId == bookBean.bookId }

    fun hasStoppedTaskFor(bookBean: BookBean) = tasks.hasAny { it.taskId == bookBean.bookId && (it.isDone || it.isFail || it.isCancel) }

    fun hasNoPendingTasks() = countPendingTasks().isZero()

    /**
     * With runAfter false the first chapter is fetched right away; either way the task's runner is
     * registered so that it can be resumed later.
     */
    fun startDownload(taskBean: LibraryBookTaskingBean, runAfter: Boolean = false): Job = launchStaticIO {
        /** Downloads the current chapter, the callback continues with the next one */
        suspend fun download() {
            runCatching {
                // The chapter is always read at doneCount, which only advances after a callback in
                // which the task was neither paused nor cancelled.
                BookHelper2.Downloader.downloadChapter(this@launchStaticIO, taskBean.book, taskBean.chapters[taskBean.doneCount]) { isDone, body ->
                    runCatching {
                        taskBean.nowChapterName = taskBean.chapters[taskBean.doneCount].name
                        if (!taskBean.isCancel && !taskBean.isPause) {
                            if (isDone) BookHelper2.Downloader.saveChapter(taskBean.book, taskBean.chapters[taskBean.doneCount], body)
                            else taskBean.errCount++
                            syncDownloadHandle(taskBean)
                            runOnMain { notifyActivity(taskBean.taskId, isDone) }
                            taskBean.doneCount++
                            if (networkChecks) {
                                // The loop continues while doneCount is at most lastIndex. With 5
                                // chapters, after the fifth callback doneCount is 5 and lastIndex
                                // is 4, so the task ends as done if errCount is 0 and as failed
                                // otherwise.
                                if (taskBean.doneCount <= taskBean.chapters.lastIndex) download()
                                else {
                                    if (taskBean.errCount.isZero()) taskBean.isDone = true
                                    else taskBean.isFail = true
                                    taskBean.timestap = System.currentTimeMillis()
                                    syncDownloadHandle(taskBean)
                                    runOnMain { notifyActivity(taskBean.taskId, true) }
                                }
                            } else {
                                // When the network check fails, the task is stopped as paused and
                                // network-failed, keeping doneCount so its runner can resume at
                                // the same chapter.
                                taskBean.isPause = true
                                taskBean.isNetFail = true
                                syncDownloadHandle(taskBean)
                                runOnMain { notifyActivity(taskBean.taskId, isDone) }
                            }
                        } else {
                            syncDownloadHandle(taskBean)
                            runOnMain { notifyActivity(taskBean.taskId, isDone) }
                        }
                    }.exceptionOrNull()
                }
            }.exceptionOrNull()
        }
        if (!runAfter) download()
        // The runner is stored after the initial download call returns. It clears the pause and
        // network-failure flags only when the network check passes, and it does not clear
        // isCancel, so a cancelled task's callbacks still stop.
        taskRunners[taskBean.taskId] = {
            if (networkChecks) {
                taskBean.isPause = false
                taskBean.isNetFail = false
                download()
            }
        }
    }
}

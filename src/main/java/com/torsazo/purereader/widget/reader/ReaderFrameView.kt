/*
 * Hosts one reading screen that shows either a TXT or an EPUB book. Every reading call goes
 * through readerProxy, which picks the EPUB view when epubBook is set and the TXT view otherwise.
 * openBook must run first: it sets epubBook and the lateinit book, loads chapters, restores the
 * saved or bookmarked position and registers the page, touch, edge, center-tap and selection
 * listeners. Style setters push a value to the active view and also store it in book, which
 * saveBook persists. Menu panels share open flags and three animation locks, and opening or
 * closing one stops or restarts the auto page-turn countdown.
 */
package com.torsazo.purereader.widget.reader

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.activity.base.TitleFragmentActivity
import com.torsazo.purereader.activity.reader.ReaderActivity
import com.torsazo.purereader.fragment.base.TitleFragment
import com.torsazo.purereader.fragment.lite.EpubLogDebugFragment
import com.torsazo.purereader.widget.reader.component.BatteryView
import com.torsazo.purereader.widget.reader.epub.EpubReaderView
import com.torsazo.purereader.widget.reader.module.menu.SelectTextPopMenu
import com.torsazo.purereader.widget.reader.txt.TxtReaderView
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import app.reader.AnimationFactory
import android.app.Activity
import app.reader.AppHolder
import app.reader.BookEditHelper
import com.torsazo.purereader.activity.main.MainActivity
import app.reader.AppSettings
import app.reader.BitmapDecoder
import app.reader.BookMarkBean
import app.reader.BookShelf
import app.reader.BookmarkManager
import app.reader.BrightnessPanel
import app.reader.CenterClickListener
import app.reader.ChapterBean
import app.reader.ChapterMarkPanel
import app.reader.DateUtils
import app.reader.PeriodicTimer
import app.reader.ProgressPanel
import app.reader.ReaderConfig
import app.reader.ReaderControlPanel
import app.reader.AppSettings2
import app.reader.ReaderDataManager.getBookDir
import app.reader.ReaderDataManager.getGlobalBookConfig
import app.reader.ReaderDataManager.hasBackgroundConfig
import app.reader.ReaderDataManager.hasCoverFile
import app.reader.ReaderDataManager.resolveBackgroundImage
import app.reader.ReaderDataManager.resolveCoverPath
import app.reader.TextUtils2
import app.reader.ValueUtils
import app.reader.ValueUtils.isDebugMode
import app.reader.ValueUtils.runDelayed
import app.reader.ValueUtils.valueIf
import app.reader.EpubChapter
import app.reader.deleteFile
import app.reader.dp
import app.reader.setOnClick
import app.reader.showDialog
import app.reader.toFile
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.reader.ReaderSettingsPanel
import app.reader.ReaderViewApi
import app.reader.ReadingTimer
import app.reader.TaskRunner
import app.reader.TxtChapter

/**
 * 阅读视图框架层实现
 * 支持 TXT 与 EPUB 文件阅读，有菜单层弹出框显示，并用于大部分功能的实现
 */
internal class ReaderFrameView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** 阅读进度（百分比） */
    var readingProgress = 0F

    /** 当前章节位置 */
    var chapterPosition = 0

    /** 自动翻页倒计时剩余刻数（每刻 100 毫秒） */
    private var countdownTicks = 0L

    /** 当前阅读的书本 */
    lateinit var book: ReaderConfig

    /** 倒计时任务 */
    private var countdownTimer: PeriodicTimer? = null

    /** 判断状态-倒计时启动防抖，避免短时间内重复启动 */
    private var busy = false

    /** 判断状态-是否已经打开顶部与底部菜单 */
    var menuOpen = false

    /** 判断状态-是否显示缓存进度菜单 */
    private var preloadBarOpen = false

    /** 判断状态-是否显示主面板 */
    private var markBarOpen = false

    /** 判断状态-是否显示章节菜单 */
    var chapterBarOpen = false

    /** 判断状态-是否显示书签菜单 */
    var marksBarOpen = false

    /** 判断状态-是否显示阅读选项菜单 */
    var siteBarOpen = false

    /** 判断状态-是否显示阅读亮度菜单 */
    private var brightBarOpen = false

    /** 判断状态-是否显示更多选项菜单 */
    private var settingsBarOpen = false

    /** 判断状态-当前翻页是否由自动翻页触发 */
    private var sizeAdjusted = false

    /** 判断状态-提示文字正在显示 */
    private var toastShown = false

    /** 判断状态-顶部与底部菜单动画执行中 */
    private var animatingBars = false

    /** 判断状态-菜单动画执行中 */
    private var animationRunning = false

    /** 判断状态-选项子菜单动画执行中 */
    private var menuAnimating = false

    /** 判断状态-退出时是否需要重建主界面 */
    var needRecreateMain = false

    /** 判断状态-是否第一次进入章节 */
    var firstIn = true

    /** 判断状态-刚进入时暂不显示边缘翻页提示 */
    private var guideVisible = true

    /** 章节是否已经解析完成 */
    var preloadOk = false

    /** 需要改变书签列表 */
    var needChangeMark = false

    /** 是否为 EPUB 书本 */
    var epubBook = false

    /** EPUB 待跳转的锚点，应用配置后重置 */
    private var pendingAnchor = "_0"

    /** TXT 阅读界面 */
    private val txtReader: TxtReaderView

    /** EPUB 阅读界面 */
    private val epubReader: EpubReaderView

    /** 阅读内容容器（用于截图） */
    private val readerContainer: FrameLayout

    /** 覆盖层布局 */
    private val overlayLayout: FrameLayout

    /** 阅读界面顶部的标题 */
    private val chapterTitleView: TextView

    /** 阅读的百分比进度显示处 */
    private val progressView: TextView

    /** 阅读界面底部的电量显示 */
    private val batteryView: BatteryView

    /** 阅读界面底部的时间显示 */
    private val clockView: TextClock

    /* 菜单 */
    private val topBar: LinearLayout
    /**
     * Moves in and out together with topBar, only through showMenuBars and hideTopAndBottomBars
     * under the animatingBars lock.
     */
    private val bottomBar: LinearLayout
    /**
     * Shared hint label used by showToast, which fades it in and out.
     */
    private val toastView: TextView
    /**
     * Enters and exits from the left under the animationRunning lock; chapterBarOpen tracks it.
     */
    private val chapterBar: LinearLayout
    /**
     * Enters and exits from the left like chapterBar; marksBarOpen tracks it, and hideMarksBar may
     * keep it open while bookmarks are being managed.
     */
    private val marksBar: LinearLayout
    /**
     * Slides up from the bottom; the flag that tracks it is markBarOpen.
     */
    private val mainPanel: LinearLayout
    /**
     * Shown instead of the chapter list or menu bars while preloadOk is false; preloadBarOpen
     * tracks it.
     */
    private val preloadPanel: LinearLayout
    /**
     * Circular countdown whose maximum is autoTurnPageTime * 10 ticks of 100 ms each.
     */
    private val countdownBar: CircularProgressBar
    /**
     * Reading-options panel; the flag that tracks it is siteBarOpen.
     */
    private val settingsPanel: LinearLayout
    /**
     * Uses the separate menuAnimating lock, so it can animate while the settings panel is closing.
     */
    private val brightPanel: LinearLayout
    /**
     * Tracked by settingsBarOpen and, like brightPanel, guarded by menuAnimating.
     */
    private val moreMenuPanel: LinearLayout

    /* 抽象子菜单 */
    var mainMenu: ReaderControlPanel
    var brightMenu: BrightnessPanel
    var preloadMenu: ProgressPanel
    /**
     * Builds its views in openBook through initView; hideMarksBar uses the Boolean result of its
     * dismissMarks to tell whether only the managing mode was left.
     */
    private val chapterMenu: ChapterMarkPanel
    var siteMenu: ReaderSettingsPanel

    /** 选择文字菜单 */
    private val selectTextMenu: SelectTextPopMenu

    // 初始加载控件
    init {
        // The layout must be inflated into this frame before any findViewById call below, because
        // all the fields are looked up inside it.
        LayoutInflater.from(context).inflate(R.layout.widget_base_reader, this)
        // Each lookup ends in !!, so a layout without one of these ids makes construction fail
        // with a NullPointerException.
        txtReader = findViewById<TxtReaderView>(R.id.rvContent)!!
        epubReader = findViewById<EpubReaderView>(R.id.epubRvContent)!!
        readerContainer = findViewById<FrameLayout>(R.id.bookInfoLayout)!!
        overlayLayout = findViewById<FrameLayout>(R.id.readerOverlay)!!
        chapterTitleView = findViewById<TextView>(R.id.tvChapterName)!!
        progressView = findViewById<TextView>(R.id.tvPageProgress)!!
        batteryView = findViewById<BatteryView>(R.id.rDlBattery)!!
        clockView = findViewById<TextClock>(R.id.tvSysTime)!!
        topBar = findViewById<LinearLayout>(R.id.menuHeader)!!
        bottomBar = findViewById<LinearLayout>(R.id.menuBottom)!!
        toastView = findViewById<TextView>(R.id.toastLayout)!!
        chapterBar = findViewById<LinearLayout>(R.id.chapterLayout)!!
        marksBar = findViewById<LinearLayout>(R.id.Rel_mark)!!
        mainPanel = findViewById<LinearLayout>(R.id.storeLayout)!!
        preloadPanel = findViewById<LinearLayout>(R.id.preloadLayout)!!
        countdownBar = findViewById<CircularProgressBar>(R.id.readDownBar)!!
        settingsPanel = findViewById<LinearLayout>(R.id.moreSettingMenu)!!
        brightPanel = findViewById<LinearLayout>(R.id.moreBrightMenu)!!
        moreMenuPanel = findViewById<LinearLayout>(R.id.moreMenu)!!
        // The panels receive this frame and are created only after every view field is assigned.
        mainMenu = ReaderControlPanel(this)
        brightMenu = BrightnessPanel(this)
        preloadMenu = ProgressPanel(this)
        chapterMenu = ChapterMarkPanel(this)
        siteMenu = ReaderSettingsPanel(this)
        selectTextMenu = SelectTextPopMenu.Companion.create(context, this)
        // 初始界面监听事件
        // Top Menu
        setOnClick(R.id.ivBack) { exitReader() }
        // Br Menu
        chapterTitleView.setOnClickListener {
            // chapters reads the lateinit book, so this tap relies on openBook having run;
            // showChapterBar may still show the preload panel instead when parsing is unfinished.
            if (chapters.isNotEmpty() && !chapterBarOpen)
                showChapterBar()
        }
        // 菜单透传（菜单存在状态下，拦截点击事件）
        setNoOpClickListener(topBar)
        setNoOpClickListener(bottomBar)
        setNoOpClickListener(chapterBar)
        setNoOpClickListener(marksBar)
        setNoOpClickListener(mainPanel)
        setNoOpClickListener(preloadPanel)
        setNoOpClickListener(settingsPanel)
        setNoOpClickListener(brightPanel)
        setNoOpClickListener(moreMenuPanel)
        setNoOpClickListener(overlayLayout)
        // Registers this frame with BookEditHelper; exitReader clears it again by passing null.
        BookEditHelper.setReaderView(this)
    }

    /** 从 TXT 阅读器中取得的所有章节 */
    private val allChapterTxt: ArrayList<ChapterBean> get() = when {
        // Calling this on an EPUB book throws IllegalStateException through error.
        epubBook -> error("You cannot use this method on an EPUB book.")
        else -> ArrayList<ChapterBean>().apply {
            // Builds a new list on every read, using the list position as the index. A null or
            // empty chapter list gives an empty result. End values are stored one lower than the
            // reader's, so a chapter ending at paragraph 40 is stored with 39. The EPUB part is
            // filled with an empty string and -1.
            txtReader.readerView.chapters?.takeUnless { it.isEmpty() }?.forEachIndexed { index, chapter ->
                add(ChapterBean(index, chapter.title, TxtChapter(chapter.readBeginIndex, chapter.chapterIndex, chapter.readParagraph, chapter.readCharIndex, chapter.readEndParagraph - 1, chapter.readEndCharIndex - 1), EpubChapter("", -1), false, -1))
            }
        }
    }

    // 公用部分
    /** 根据自定义的模式状态显示背景 */
    fun applyBackground() {
        // Night mode is checked first and overrides every per-book and global background setting.
        when {
            AppSettings2.isNightModeActive() -> {
                // Chooses between two fixed colors depending on isBookLightNightMode.
                readerProxy.setBackground(
                    valueIf(AppSettings2.isBookLightNightMode(), 0xFF0D0D0DL.toInt()) ?: 0xFF000000.toInt()
                )
            }
            else -> {
                val id = book.holder.bookId
                val config = book.holder.config
                // When useCustom is set, each value below comes from the book's own config;
                // otherwise each comes from the global config or global background checks.
                val customized = config.useCustom
                val enabled = valueIf(customized, config.useCustomBackground) ?: getGlobalBookConfig().useCustomBackground
                val hasBg = valueIf(customized, hasCoverFile(id)) ?: hasBackgroundConfig()
                val bgPath = valueIf(customized, resolveCoverPath(id)) ?: resolveBackgroundImage()
                val alpha = valueIf(customized, config.backgroundColorAlpha) ?: getGlobalBookConfig().backgroundColorAlpha
                var bgColor = valueIf(customized, config.backgroundColor) ?: getGlobalBookConfig().backgroundColor
                // A stored -1 is replaced by the same fixed color that is used when custom
                // backgrounds are disabled.
                when (bgColor) {
                    -1 -> bgColor = 0xFFFEFEFEL.toInt()
                }
                when {
                    // An image is used only when custom backgrounds are enabled and an image
                    // exists; its path, alpha and color all go to applyFont. Enabled without an
                    // image gives a plain color.
                    enabled && hasBg -> readerProxy.applyFont(bgPath, alpha, bgColor)
                    enabled -> readerProxy.setBackground(bgColor)
                    else -> readerProxy.setBackground(0xFFFEFEFEL.toInt())
                }
            }
        }
    }

    /** 提供一次应用配置的处理 */
    fun applyReaderStyle() {
        // The status-bar texts are restyled first, so they follow the book's color and boldness
        // even on EPUB books.
        applyTypefaces()
        when {
            // The TXT view receives sizes converted with dp, while book keeps the raw values.
            !epubBook -> txtReader.readerView.apply {
                setTextSize(book.textSize.dp)
                setTextColor(book.textColor)
                setLineSpacing(book.lineSpacing.dp)
                setTextBold(book.isTextBold)
                setTextPadding(book.paddingLeft.dp, book.paddingTop.dp, book.paddingRight.dp, book.paddingBottom.dp)
            }
            else -> {
                // The EPUB view takes the whole config plus pendingAnchor. The anchor is reset
                // afterwards, so a later applyReaderStyle passes "_0" and not the position
                // restored on open.
                epubReader.applyConfig(book, pendingAnchor)
                pendingAnchor = "_0"
            }
        }
        // Refreshes the night-mode icon so it matches the state the background was drawn for.
        mainMenu.updateNightModeIcon()
        applyPageMode()
    }

    /** 翻页模式 */
    fun applyPageMode() {
        // 1001 calls refresh, 1002 calls refreshPage and 1003 calls prevPage; any other value
        // leaves the page as it is.
        when (book.turnPageStyle) {
            1001 -> readerProxy.refresh()
            1002 -> readerProxy.refreshPage()
            1003 -> readerProxy.prevPage()
        }
    }

    /** 主菜单与章节菜单需要更新 */
    fun refreshMenus() {
        // Called after every page change and on open, so the main and chapter menus show the
        // current chapter and position.
        mainMenu.refreshAll()
        chapterMenu.refresh()
    }

    /** 隐藏菜单，开始阅读状态 */
    fun resumeReading() {
        // Hides the reader's menu, then restarts the countdown, which only runs if
        // startCountdown's conditions hold.
        readerProxy.hideMenu()
        startCountdown()
    }

    /** 退出阅读器 */
    fun exitReader() {
        // Tracking stops and the position is saved before the activity finishes, so the last page
        // is stored.
        ReadingTimer.instance.stopTracking()
        saveBook()
        reader.finish()
        // The as? cast makes this a no-op when the main activity is missing or of another type.
        if (needRecreateMain) (AppHolder.getMainActivity<Activity>() as? MainActivity)?.recreateMain()
        // needChangeMark decides whether the bookmark manager's callback runs, letting other
        // screens reload bookmark lists.
        if (needChangeMark) BookmarkManager.INSTANCE.callback?.invoke()
        BookEditHelper.setReaderView(null)
        (AppHolder.getMainActivity<Activity>() as? MainActivity)?.onReaderClosed()
    }

    /** 保存书本 */
    fun saveBook() {
        // Writes the current book state, including the reading position updated by the page
        // listener, back to the shelf.
        BookShelf.UpdateBookAction(book).updateBook()
    }

    /** 边缘翻页的提示事件 */
    fun setupPageEdgeListener() {
        // The true branch shows the first-page hint only after the reader has moved away from the
        // start (firstIn false); both branches stay quiet while any menu is open or guideVisible
        // is still set.
        readerProxy.setOnPageEdgeListener {
            if (it) {
                if (!firstIn && isNoMenuOpen() && !guideVisible) {
                    showToast("已阅读到第一页")
                }
            } else {
                if (isNoMenuOpen() && !guideVisible) {
                    showToast("已看完全书")
                }
            }
        }
    }

    /** 设置中心触控事件监听 */
    fun setupCenterClick() {
        // Closes only the first open item in this order: menu bars, chapter list, bookmarks, main
        // panel, settings, brightness, more options, preload.
        readerProxy.setOnCenterAreaClickListener(object : CenterClickListener {
            override fun onCenterTap(): Boolean {
                when {
                    menuOpen -> hideTopAndBottomBars()
                    chapterBarOpen -> hideChapterBar()
                    marksBarOpen -> hideMarksBar()
                    markBarOpen -> hideMainPanel()
                    siteBarOpen -> hideSettingsPanel()
                    brightBarOpen -> hideBrightPanel()
                    settingsBarOpen -> hideMoreMenuPanel()
                    preloadBarOpen -> hidePreloadPanel()
                    else -> return false // 没有需要关闭的菜单
                }
                // Returning true marks the tap as consumed; the false branch above returns when
                // nothing was open.
                return true
            }

            // Long tap closes the side and bottom panels before the menu bars, and opens the menu
            // bars when nothing is open; it always reports the tap as consumed.
            override fun onCenterLongTap(): Boolean {
                when {
                    chapterBarOpen -> hideChapterBar()
                    marksBarOpen -> hideMarksBar()
                    markBarOpen -> hideMainPanel()
                    siteBarOpen -> hideSettingsPanel()
                    brightBarOpen -> hideBrightPanel()
                    settingsBarOpen -> hideMoreMenuPanel()
                    preloadBarOpen -> hidePreloadPanel()
                    menuOpen -> hideTopAndBottomBars()
                    else -> showMenuBars()
                }
                return true
            }
        })
    }

    /** 文字选中事件 */
    fun setupSelectText() {
        // isCancel ends a selection; otherwise text holds the selected characters between start
        // and end.
        readerProxy.setOnSelectTextListener { isCancel, text, start, end ->
            if (!isCancel) {
                when {
                    // The popup is shown only for TXT books and only when no menu is open; an
                    // empty selection just pauses the countdown.
                    text.isNotEmpty() -> if (isNoMenuOpen() && !epubBook) selectTextMenu.showForText(start, end, text)
                    else -> stopCountdown()
                }
            } else {
                // Clears the popup's selection on TXT books, then resumes the countdown in both
                // formats.
                if (!epubBook) selectTextMenu.clearSelection()
                startCountdown()
            }
        }
    }

    /** EPUB 标记 */
    var epubFlag = false

    /** 设置 EPUB 标记 */
    fun enableEpubFlag() {
        epubFlag = true
    }

    /** 显示书本简介 */
    fun showBookInfo() {
        // The dialog shows the intro only for TXT books; EPUB books also get publisher and publish
        // date from epubBookBean.
        showDialog {
            setTitle("书本详情")
            setMessage(when {
                epubBook -> "【书本简介】\n${book.holder.info}\n【版权信息】\n出版社：${book.holder.epubBookBean.publisher}\n出版日期：${book.holder.epubBookBean.publishDate}"
                else -> book.holder.info
            })
            setPositiveText("关闭")
            // The debug button exists only in debug mode and only for EPUB books.
            if (isDebugMode() && epubBook) setNegativeButton("调试信息") {
                val context: Context = reader
                val name = EpubLogDebugFragment::class.java.name
                // Tries the public no-argument constructor first and falls back to
                // Class.newInstance if that throws.
                val fragment = try {
                    EpubLogDebugFragment::class.java.getConstructor().newInstance() as TitleFragment
                } catch (e: Exception) {
                    EpubLogDebugFragment::class.java.newInstance() as TitleFragment
                }
                // TitleFragmentActivity looks the fragment up from fragmentMap using the class
                // name passed in the "tag" extra.
                TitleFragmentActivity.fragmentMap[name] = fragment
                context.startActivity(Intent(context, TitleFragmentActivity::class.java).apply { putExtra("tag", name) })
            }
            setGravityBottom()
            setHorizontalLayout()
            setCancelOnBackOnly()
            // Cancelling restores the system bars for the current menu state and saves the book.
            setCancelCallback { restoreSystemBars() }
        }
    }

    /** 显示覆盖层 */
    fun showOverlay() {
        // The overlay consumes taps through its empty click listener while visible.
        overlayLayout.isVisible = true
    }

    /** 开始自动翻页倒计时 */
    fun startCountdown() {
        // busy is cleared 100 ms later, so a second call inside that window does nothing, not even
        // stop the countdown.
        if (busy) return
        busy = true
        runDelayed(100) { busy = false }
        // Runs only when the menu bars are closed, the reader reports it can auto-scroll, the book
        // has auto-scroll on and no page is loading; otherwise the countdown is removed.
        if (!menuOpen && canTurnPage() && book.isAutoScroll && !isLoadingNow()) {
            // With autoTurnPageTime 5 the bar and counter start at 50 ticks, which at one tick per
            // 100 ms is 5 seconds.
            countdownBar.progressMax = (book.autoTurnPageTime * 10).toFloat()
            countdownTicks = book.autoTurnPageTime * 10
            countdownBar.progress = countdownBar.progressMax
            countdownBar.isVisible = true
            // Any earlier timer is stopped before it is replaced, so only one timer decrements
            // countdownTicks.
            countdownTimer?.stop()
            countdownTimer = PeriodicTimer(100, object : PeriodicTimer.TickListener {
                override fun onTick() {
                    // If a page starts loading during a tick, the countdown is removed instead of
                    // counting down.
                    if (!isLoadingNow()) {
                        countdownTicks += -1L
                        if (countdownTicks <= 0L) {
                            // At zero the counter is refilled before the turn, so the next cycle
                            // starts at full length; setAutoScroll(false) turns forward.
                            countdownTicks = book.autoTurnPageTime * 10
                            setAutoScroll(false)
                        }
                        countdownBar.progress = countdownTicks.toFloat()
                    } else stopCountdown()
                }
            })
            return
        }
        // Reached when a condition fails; stopCountdown reads book, so it must not run before
        // openBook.
        stopCountdown()
    }

    /** 移除倒计时 */
    fun stopCountdown() {
        // Besides stopping the timer, this refills the counter and hides the bar at full progress,
        // so the next start begins clean.
        countdownTimer?.stop()
        countdownTimer = null
        countdownTicks = book.autoTurnPageTime * 10
        countdownBar.progress = countdownBar.progressMax
        countdownBar.isVisible = false
    }

    // 内部处理
    /** 获取所有章节 */
    val chapters: ArrayList<ChapterBean>
        get() = valueIf(!epubBook && book.holder.txtBookBean.isDisableChapter, ArrayList<ChapterBean>())
            ?: book.holder.bookingChapters
            ?: ArrayList()

    /** 获取当前章节索引 */
    val currentChapterIndex: Int
        get() = readerProxy.getCurrentChapterIndex()

    /** 获取当前章节标题 */
    val currentChapterTitle: String
        get() {
            // This default stays when chapters are disabled, the list is empty or the lookup does
            // not assign result.
            var result = "暂无章节信息"
            if (!epubBook) {
                if (!book.holder.txtBookBean.isDisableChapter && chapters.isNotEmpty()) {
                    // The index comes from readerProxy, so it reflects the page currently shown.
                    TaskRunner.runTask({ result = chapters[currentChapterIndex].name })
                    return result
                }
            }
            // EPUB books ignore isDisableChapter and only need a non-empty chapter list.
            if (epubBook) {
                if (chapters.isNotEmpty()) {
                    TaskRunner.runTask({ result = chapters[currentChapterIndex].name })
                }
            }
            return result
        }

    /** 当前页是否为书签 */
    val currentPageIsMark: Boolean
        get() = currentPageMark != -1

    /** 获取当前页对应书签的索引 */
    val currentPageMark: Int
        get() = when {
            // TXT matches on the paragraph index alone; EPUB matches on chapter index and reading
            // anchor together. -1 means no bookmark on this page.
            !epubBook -> findMarkIndexByPage(currentPagePositionTxt[0])
            else -> findMarkIndexByAnchor(currentPagePositionEpub.first, currentPagePositionEpub.second)
        }

    /** EPUB 当前页位置 [章节索引, 阅读锚点] */
    val currentPagePositionEpub: Pair<Int, String>
        get() {
            // Calling this on a TXT book throws IllegalStateException through error.
            if (!epubBook) error("You cannot use this method on a TXT book.")
            return try {
                // If the chapter lookup throws, for example on an empty list, chapter 0 is used
                // with the current read pointer.
                Pair(chapters[currentChapterIndex].epubChapterBean.index, epubReader.currentReadPointer)
            } catch (e: Exception) {
                Pair(0, epubReader.currentReadPointer)
            }
        }

    /** TXT 当前页位置 */
    val currentPagePositionTxt: Array<Int>
        get() = when {
            // Calling this on an EPUB book throws; index 0 is the paragraph and index 1 the
            // character offset.
            !epubBook -> txtReader.currentPagePosition
            else -> error("You cannot use this method on an EPUB book.")
        }

    /** 是否存在背景图片 */
    val hasImageBackground: Boolean
        get() {
            // Per-book values are used when book.isEnabled is set, else global ones; the result is
            // true when custom backgrounds are off or a background image exists.
            val b = valueIf(book.isEnabled, book.holder.config.useCustomBackground) ?: getGlobalBookConfig().useCustomBackground
            val bg = valueIf(book.isEnabled, hasCoverFile(book.holder.bookId)) ?: hasBackgroundConfig()
            return !b || bg
        }

    /** 行距 */
    var lineSpacing: Int
        get() = book.lineSpacing
        set(value) {
            when {
                // The TXT view receives the value converted with dp and the EPUB view the raw
                // value; book always stores the raw value. The padding setters below follow the
                // same rule.
                !epubBook -> txtReader.readerView.setLineSpacing(value.dp)
                else -> epubReader.setLineSpacing(value)
            }
            // Stored after the view is updated, so saveBook persists the new spacing.
            book.lineSpacing = value
        }

    /** 获取书签列表 */
    val marks: ArrayList<BookMarkBean>
        get() = book.holder.marks

    /** 底部内边距 */
    // The getter is renamed for Java, where getPaddingBottom() is the view's own padding.
    @get:JvmName("getBookPaddingBottom")
    var paddingBottom: Int
        get() = book.paddingBottom
        set(value) {
            when {
                !epubBook -> txtReader.readerView.setPaddingBottom(value.dp)
                else -> epubReader.setPaddingBottom(value)
            }
            book.paddingBottom = value
        }

    /** 左侧内边距 */
    // The getter is renamed for Java, where getPaddingLeft() is the view's own padding.
    @get:JvmName("getBookPaddingLeft")
    var paddingLeft: Int
        get() = book.paddingLeft
        set(value) {
            when {
                !epubBook -> txtReader.readerView.setPaddingLeft(value.dp)
                else -> epubReader.setPaddingLeft(value)
            }
            book.paddingLeft = value
        }

    /** 右侧内边距 */
    // The getter is renamed for Java, where getPaddingRight() is the view's own padding.
    @get:JvmName("getBookPaddingRight")
    var paddingRight: Int
        get() = book.paddingRight
        set(value) {
            when {
                !epubBook -> txtReader.readerView.setPaddingRight(value.dp)
                else -> epubReader.setPaddingRight(value)
            }
            book.paddingRight = value
        }

    /** 顶部内边距 */
    // The getter is renamed for Java, where getPaddingTop() is the view's own padding.
    @get:JvmName("getBookPaddingTop")
    var paddingTop: Int
        get() = book.paddingTop
        set(value) {
            when {
                !epubBook -> txtReader.readerView.setPaddingTop(value.dp)
                else -> epubReader.setPaddingTop(value)
            }
            book.paddingTop = value
        }

    /** 段落间距（仅 EPUB 生效） */
    var partSpacing: Int
        get() = book.partSpacing
        set(value) {
            when {
                // TXT books have no paragraph spacing, but the value is still stored in book.
                epubBook -> epubReader.setPartSpacing(value)
                else -> {}
            }
            book.partSpacing = value
        }

    /** 获取阅读器界面实例 */
    val reader: ReaderActivity
        get() = valueIf(context is ReaderActivity, context as ReaderActivity)
            ?: error("ReaderView load in an Illegal Area")

    /** 当前书本类型对应的阅读器 */
    val readerProxy: ReaderViewApi
        get() = when {
            // Until openBook sets epubBook, every call here goes to the TXT view.
            epubBook -> epubReader
            else -> txtReader
        }

    /** 字体颜色 */
    var textColor: Int
        get() = book.textColor
        set(value) {
            when {
                !epubBook -> txtReader.readerView.setTextColor(value)
                else -> epubReader.setTextColor(value)
            }
            book.textColor = value
            // Restyles the status-bar texts so their color follows the page text.
            applyTypefaces()
        }

    /** 字体大小 */
    var textSize: Int
        get() = book.textSize
        set(value) {
            // TXT gets the dp-converted size and EPUB the raw size; book stores the raw size.
            when {
                !epubBook -> txtReader.readerView.setTextSize(value.dp)
                else -> epubReader.setTextSize(value)
            }
            book.textSize = value
        }

    /** 设置滚动模式（仅 EPUB 生效） */
    fun setScolledMode(isScrolled: Boolean) {
        // Only the EPUB view changes mode, but the flag is stored for both formats.
        if (epubBook) epubReader.setScrolledMode(isScrolled)
        book.isScrolledMode = isScrolled
    }

    /** 设置文字加粗 */
    fun setTextBold(isBold: Boolean) {
        when {
            !epubBook -> txtReader.readerView.setTextBold(isBold)
            else -> epubReader.setTextBold(isBold)
        }
        book.isTextBold = isBold
        // Refreshes the status-bar fonts so their weight matches the page text.
        applyTypefaces()
    }

    // 动画处理部分
    /** 隐藏顶部与底部菜单 */
    fun hideTopAndBottomBars() {
        // The animatingBars lock makes a repeated call within the 200 ms window a no-op.
        if (animatingBars) return
        animatingBars = true
        menuOpen = false
        // System bars are hidden together with the menu bars.
        reader.hideSystemBars()
        topBar.startAnimation(AnimationFactory.INSTANCE.exitToTop())
        bottomBar.startAnimation(AnimationFactory.INSTANCE.exitToBottom())
        runDelayed(200) {
            topBar.isVisible = false
            bottomBar.isVisible = false
            animatingBars = false
            // Key handling is re-enabled only after the animation, and this also restarts the
            // countdown.
            enableKeyHandling()
        }
    }

    /** 隐藏章节菜单(向左动画) */
    fun hideChapterBar() {
        // animationRunning is shared by the chapter, bookmark, main, settings and preload panels,
        // so only one of them animates at a time.
        if (animationRunning) return
        animationRunning = true
        chapterBarOpen = false
        chapterBar.startAnimation(AnimationFactory.INSTANCE.exitToLeft())
        // EPUB auto refresh is off while the chapter, bookmark or settings panel is open and back
        // on when it closes.
        if (epubBook) epubReader.setPageAutoRefresh(true)
        runDelayed(200) {
            // Also leaves any bookmark managing mode, so the list opens plain next time.
            chapterMenu.dismissMarks()
            chapterBar.isVisible = false
            animationRunning = false
            enableKeyHandling()
        }
    }

    /** 显示书签菜单(向左动画) */
    fun showMarksBar() {
        // The hint is shown only on the first ever open, because the setting is cleared right
        // away.
        if (AppSettings.isFirstOpenMarksBar()) {
            AppSettings.setFirstOpenMarksBar(false)
            showToast("长按书签可以进行管理")
        }
        // The menu bars use their own lock, so they can slide out while this panel slides in.
        if (menuOpen) hideTopAndBottomBars()
        if (animationRunning) return
        animationRunning = true
        marksBarOpen = true
        marksBar.isVisible = true
        marksBar.startAnimation(AnimationFactory.INSTANCE.enterFromLeft())
        if (epubBook) epubReader.setPageAutoRefresh(false)
        runDelayed(200) {
            animationRunning = false
            disableKeyHandling()
        }
    }

    /** 隐藏主面板(向下动画) */
    fun hideMainPanel() {
        if (animationRunning) return
        animationRunning = true
        markBarOpen = false
        mainPanel.startAnimation(AnimationFactory.INSTANCE.exitToBottom())
        runDelayed(200) {
            mainPanel.isVisible = false
            animationRunning = false
            enableKeyHandling()
        }
    }

    /** 显示主面板(向上动画) */
    fun showMainPanel() {
        // Closes the menu bars first, then opens the main panel if no other panel animation is
        // running.
        if (menuOpen) hideTopAndBottomBars()
        if (animationRunning) return
        animationRunning = true
        markBarOpen = true
        mainPanel.isVisible = true
        mainPanel.startAnimation(AnimationFactory.INSTANCE.enterFromBottom())
        runDelayed(200) {
            animationRunning = false
            disableKeyHandling()
        }
    }

    /** 显示章节菜单(向右动画)，章节未解析完成时显示缓存进度 */
    fun showChapterBar() {
        // While chapters are still being parsed, the preload panel opens instead, unless it is
        // already open.
        if (!preloadOk) {
            if (!preloadBarOpen) showPreloadPanel()
            return
        }
        if (AppSettings.isFirstOpenChapterBar()) {
            AppSettings.setFirstOpenChapterBar(false)
            // On the first open a tip screen is launched before the chapter list.
            reader.openTransTipActivity(R.layout.module_menu_act_fixed)
        }
        if (menuOpen) hideTopAndBottomBars()
        if (animationRunning) return
        animationRunning = true
        chapterBarOpen = true
        chapterBar.isVisible = true
        chapterBar.startAnimation(AnimationFactory.INSTANCE.enterFromLeft())
        if (epubBook) epubReader.setPageAutoRefresh(false)
        runDelayed(200) {
            animationRunning = false
            disableKeyHandling()
        }
    }

    /** 显示顶部与底部菜单，章节未解析完成时显示缓存进度 */
    fun showMenuBars() {
        // Unlike showChapterBar, this does not check preloadBarOpen before opening the preload
        // panel.
        if (!preloadOk) {
            showPreloadPanel()
            return
        }
        if (animatingBars) return
        animatingBars = true
        menuOpen = true
        reader.showSystemBars()
        topBar.isVisible = true
        bottomBar.isVisible = true
        topBar.startAnimation(AnimationFactory.INSTANCE.enterFromTop())
        bottomBar.startAnimation(AnimationFactory.INSTANCE.enterFromBottom())
        runDelayed(200) {
            animatingBars = false
            disableKeyHandling()
        }
    }

    /** 显示缓存进度界面 */
    fun showPreloadPanel() {
        // Closes the menu bars before the panel, and disables key handling once its animation
        // ends.
        if (menuOpen) hideTopAndBottomBars()
        if (animationRunning) return
        animationRunning = true
        preloadBarOpen = true
        preloadPanel.isVisible = true
        preloadPanel.startAnimation(AnimationFactory.INSTANCE.enterFromBottom())
        runDelayed(200) {
            animationRunning = false
            disableKeyHandling()
        }
    }

    /** 显示阅读选项菜单 */
    fun showSettingsPanel() {
        if (menuOpen) hideTopAndBottomBars()
        if (animationRunning) return
        // In night mode a hint is shown, but the panel still opens.
        if (AppSettings2.isNightModeActive()) showToast("夜间模式下部分设置不可用")
        animationRunning = true
        siteBarOpen = true
        settingsPanel.isVisible = true
        settingsPanel.startAnimation(AnimationFactory.INSTANCE.enterFromBottom())
        if (epubBook) epubReader.setPageAutoRefresh(false)
        runDelayed(200) {
            animationRunning = false
            disableKeyHandling()
        }
    }

    /** 显示亮度菜单 */
    fun showBrightPanel() {
        // The settings panel closes under animationRunning while this panel opens under
        // menuAnimating, so both animations can run together.
        if (siteBarOpen) hideSettingsPanel()
        if (menuAnimating) return
        menuAnimating = true
        brightBarOpen = true
        brightPanel.isVisible = true
        brightPanel.startAnimation(AnimationFactory.INSTANCE.enterFromBottom())
        runDelayed(200) {
            menuAnimating = false
            disableKeyHandling()
        }
    }

    /** 显示更多选项菜单 */
    fun showMoreMenuPanel() {
        // Replaces the settings panel the same way showBrightPanel does.
        if (siteBarOpen) hideSettingsPanel()
        if (menuAnimating) return
        menuAnimating = true
        settingsBarOpen = true
        moreMenuPanel.isVisible = true
        moreMenuPanel.startAnimation(AnimationFactory.INSTANCE.enterFromBottom())
        runDelayed(200) {
            menuAnimating = false
            disableKeyHandling()
        }
    }

    // 附加子处理
    /** 关闭阅读内容容器的绘图缓存 */
    fun disableDrawingCache() {
        // Turns off the cache that saveScreenshot turns on; saveScreenshot itself leaves it on.
        readerContainer.isDrawingCacheEnabled = false
    }

    /** 按当前配置设置状态栏文字的颜色与字体 */
    fun applyTypefaces() {
        // Inside apply the receiver is chapterTitleView, so the bare typeface below belongs to it.
        chapterTitleView.apply {
            setTextColor(book.textColor)
            batteryView.setBkgColor(book.textColor)
            clockView.setTextColor(book.textColor)
            progressView.setTextColor(book.textColor)

            // Bold page text makes the title, clock and progress bold as well; batteryView only
            // gets the color.
            typeface = valueIf(book.isTextBold, Typeface.DEFAULT_BOLD)
                ?: Typeface.DEFAULT
            clockView.typeface = valueIf(book.isTextBold, Typeface.DEFAULT_BOLD)
                ?: Typeface.DEFAULT
            progressView.typeface = valueIf(book.isTextBold, Typeface.DEFAULT_BOLD)
                ?: Typeface.DEFAULT
        }
    }

    /** 应用全部配置 */
    fun applyAllSettings() {
        // Style is applied before the background.
        applyReaderStyle()
        applyBackground()
    }

    /** 是否没有任何菜单打开 */
    fun isNoMenuOpen(): Boolean {
        // The preload panel is not counted, so edge hints and the selection popup can still appear
        // while it is shown.
        return !menuOpen && !settingsBarOpen && !brightBarOpen && !siteBarOpen && !markBarOpen && !chapterBarOpen && !marksBarOpen
    }

    /** 文字是否加粗 */
    fun isTextBold(): Boolean {
        return book.isTextBold
    }

    /** 是否可以自动翻页 */
    fun canTurnPage(): Boolean {
        // Asks the active reader whether it can auto-scroll; startCountdown needs this as well as
        // the book's auto-scroll setting.
        return readerProxy.isAutoScroll()
    }

    /** 页面是否正在加载 */
    fun isLoadingNow(): Boolean {
        return readerProxy.isLoading()
    }

    /** 隐藏阅读选项菜单 */
    fun hideSettingsPanel() {
        // Also re-enables EPUB auto refresh, undoing the change made by showSettingsPanel.
        if (animationRunning) return
        animationRunning = true
        siteBarOpen = false
        settingsPanel.startAnimation(AnimationFactory.INSTANCE.exitToBottom())
        if (epubBook) epubReader.setPageAutoRefresh(true)
        runDelayed(200) {
            settingsPanel.isVisible = false
            animationRunning = false
            enableKeyHandling()
        }
    }

    /** 隐藏亮度菜单 */
    fun hideBrightPanel() {
        if (menuAnimating) return
        menuAnimating = true
        brightBarOpen = false
        brightPanel.startAnimation(AnimationFactory.INSTANCE.exitToBottom())
        runDelayed(200) {
            brightPanel.isVisible = false
            menuAnimating = false
            enableKeyHandling()
        }
    }

    /** 隐藏更多选项菜单 */
    fun hideMoreMenuPanel() {
        if (menuAnimating) return
        menuAnimating = true
        settingsBarOpen = false
        moreMenuPanel.startAnimation(AnimationFactory.INSTANCE.exitToBottom())
        runDelayed(200) {
            moreMenuPanel.isVisible = false
            menuAnimating = false
            enableKeyHandling()
        }
    }

    /** 隐藏缓存进度界面 */
    fun hidePreloadPanel() {
        // Unlike the other hide methods, this first checks that the panel is open.
        if (!preloadBarOpen) return
        if (animationRunning) return
        animationRunning = true
        preloadBarOpen = false
        preloadPanel.startAnimation(AnimationFactory.INSTANCE.exitToBottom())
        runDelayed(200) {
            preloadPanel.isVisible = false
            animationRunning = false
            enableKeyHandling()
        }
    }

    /** 隐藏书签菜单(退出向左动画)，书签管理中不隐藏 */
    fun hideMarksBar() {
        // While bookmarks are being managed, a close request only leaves the managing mode.
        if (chapterMenu.dismissMarks()) return
        if (animationRunning) return
        animationRunning = true
        marksBarOpen = false
        marksBar.startAnimation(AnimationFactory.INSTANCE.exitToLeft())
        if (epubBook) epubReader.setPageAutoRefresh(true)
        runDelayed(200) {
            marksBar.isVisible = false
            animationRunning = false
            enableKeyHandling()
        }
    }

    /** 返回键控制 */
    fun handleBack() {
        // Back closes one item per press, in a different order than center taps; only when nothing
        // is open does it exit.
        when {
            menuOpen -> hideTopAndBottomBars()
            marksBarOpen -> hideMarksBar()
            chapterBarOpen -> hideChapterBar()
            markBarOpen -> hideMainPanel()
            siteBarOpen -> hideSettingsPanel()
            brightBarOpen -> hideBrightPanel()
            settingsBarOpen -> hideMoreMenuPanel()
            preloadBarOpen -> hidePreloadPanel()
            else -> when {
                // While chapters are still being parsed, exit needs confirmation in a dialog.
                !preloadOk -> {
                    showDialog {
                        setMessage("正在解析书本章节中，此时退出下次进入将会重新开始解析，是否仍要退出？")
                        setPositiveButton("仍要退出") {
                            // The dialog is cancelled before exitReader finishes the activity.
                            cancel()
                            exitReader()
                        }
                        setNegativeText("再等等")
                        setCancelCallback { restoreSystemBars() }
                    }
                }
                else -> exitReader()
            }
        }
    }

    /** 重置阅读器状态并隐藏阅读选项覆盖层 */
    fun resetReaderOverlay() {
        // Hiding the overlay is posted, so it happens after the state reset has been handled.
        readerProxy.resetState()
        ValueUtils.post { hideOverlayView() }
    }

    /** 开启按键忽略禁用状态 */
    fun disableKeyHandling() {
        // Every show method calls this after its animation, so no page turns automatically while a
        // panel is open.
        reader.setKeyHandlingDisabled(true)
        stopCountdown()
    }

    /** 关闭按键忽略禁用状态 */
    fun enableKeyHandling() {
        // Every hide method calls this, so the countdown restarts when it is allowed.
        reader.setKeyHandlingDisabled(false)
        startCountdown()
    }

    /** 按菜单状态恢复系统栏并保存书本 */
    fun restoreSystemBars() {
        when {
            // System bars follow the menu state, shown only while the menu bars are open; the book
            // is saved either way.
            !menuOpen -> reader.hideSystemBars()
            else -> reader.showSystemBars()
        }
        saveBook()
    }

    /** 隐藏覆盖层 */
    fun hideOverlayView() {
        overlayLayout.isVisible = false
    }

    /** 应用音量键翻页配置 */
    fun handleVolumeKey(): Boolean = ValueUtils.post {
        // Only types 3201 and 3202 turn a page, in opposite directions. Any other type leaves the
        // page unchanged.
        // Volume down: 3201 is "(音量-)下一页", as the settings screen labels it.
        val type = AppSettings2.getVolTurnPageType()
        // With type 3201 this call turns forward and with 3202 backward; handleVolumeKeyReverse
        // swaps the two directions.
        if (type == 3201) setAutoScroll(false)
        else if (type == 3202) setAutoScroll(true)
    }

    /** 应用音量键翻页反向配置 */
    fun handleVolumeKeyReverse(): Boolean = ValueUtils.post {
        // Each type here turns in the opposite direction from handleVolumeKey.
        val type = AppSettings2.getVolTurnPageType()
        if (type == 3201) setAutoScroll(true)
        else if (type == 3202) setAutoScroll(false)
    }

    /** 翻页，TXT 通过模拟点击屏幕左侧或右侧实现 */
    fun setAutoScroll(previous: Boolean) {
        // Set before the turn so the page listener skips restarting the countdown for this turn;
        // the listener clears it again.
        sizeAdjusted = true
        when {
            // On a 1080-pixel-wide screen a forward turn taps x = 1050 and a backward turn x = 30,
            // both at half the screen height.
            !epubBook -> simulateTouch(
                txtReader,
                valueIf(previous, 30F) ?: (resources.displayMetrics.widthPixels - 30).toFloat(),
                (resources.displayMetrics.heightPixels / 2).toFloat()
            )
            else -> {
                // EPUB books turn the page directly.
                epubReader.turnPage(previous)
            }
        }
    }

    /** 保存书签图片 */
    fun saveBookMarkImage(): String {
        // The name is the book directory plus "bookMarks-", a timestamp and ".cache".
        val bitmapFileName = "${getBookDir(book.holder.bookId)}bookMarks-${DateUtils.getCurrentTimestamp()}.cache"
        // The path is returned even when saveScreenshot returns early because no drawing cache
        // exists yet.
        saveScreenshot(false, bitmapFileName)
        return bitmapFileName
    }

    /** 保存屏幕截图 */
    fun saveScreenshot(z: Boolean, path: String) {
        // 设置缓存为可用，否则获取到的截图会是空bitmap
        readerContainer.isDrawingCacheEnabled = true
        // 截取宽高；尚未绘制的视图没有缓存，不截图
        val decodeBitmap = BitmapDecoder.decodeScaled(readerContainer.drawingCache ?: return, resources.displayMetrics.widthPixels / 2, resources.displayMetrics.heightPixels / 2)
        // The cache is scaled to half the screen size, for example 1080×2340 to 540×1170; true
        // writes with saveToFile, false with saveToCache.
        when {
            z -> BitmapDecoder.saveToFile(decodeBitmap, path)
            else -> BitmapDecoder.saveToCache(decodeBitmap, path)
        }
    }

    /** 通用的出现和消失提示 */
    fun showToast(message: String) {
        // The text always updates, but while a hint is showing its timing is not extended; a hint
        // stays about 2.3 s plus a 0.3 s fade.
        toastView.text = message
        when {
            toastShown -> return
        }
        toastShown = true
        toastView.isVisible = true
        toastView.startAnimation(AnimationFactory.INSTANCE.fadeInAnimation())
        // toastShown is cleared only after the fade-out, so a hint requested during the fade only
        // replaces the text.
        runDelayed(2300) {
            toastView.startAnimation(AnimationFactory.INSTANCE.fadeOutAnimation())
            runDelayed(300) {
                toastView.isVisible = false
                toastShown = false
            }
        }
    }

    /** 根据页码查找书签 txt */
    fun findMarkIndexByPage(page: Int): Int {
        when {
            book.holder.marks.isEmpty() -> return -1
        }
        // Returns the first bookmark whose paragraph equals page, or -1; character offsets are not
        // compared.
        book.holder.marks.forEachIndexed { index, bookMark ->
            when (bookMark.txtBookMarks.readParagraph) {
                page -> return index
            }
        }
        return -1
    }

    /** 根据锚点查找书签 epub */
    fun findMarkIndexByAnchor(page: Int, anchor: String): Int {
        when {
            book.holder.marks.isEmpty() -> return -1
        }
        book.holder.marks.forEachIndexed { index, bookMark ->
            when {
                // A bookmark matches only when both its chapter index and its cfi equal the
                // arguments; the first match wins.
                bookMark.epubBookMarks.chapterIndex == page -> when (bookMark.epubBookMarks.cfi) {
                    anchor -> return index
                }
            }
        }
        return -1
    }

    /** 跳转到 TXT 位置 */
    fun skipToPosition(paragraph: Int, charIndex: Int) {
        // TXT and EPUB jumps both go through readerProxy and differ only in the type of the second
        // argument.
        readerProxy.skipToPosition(paragraph, charIndex)
    }

    /** 跳转到 EPUB 位置 */
    fun skipToEpubPosition(index: Int, anchor: String) {
        readerProxy.skipToPosition(index, anchor)
    }

    /** 跳转到阅读进度 */
    fun skipToProgress(fraction: Float) {
        // The fraction goes straight to the active reader.
        readerProxy.skipToProgress(fraction)
    }

    // 阅读部分
    /** 打开书籍核心 */
    fun openBook(book: ReaderConfig, markTarget: Long, listener: (isSuccess: Boolean, message: String) -> Unit) {
        // epubBook is set before the type check, so it changes even when the book is rejected.
        this.epubBook = book.holder.bookType == 2202
        // Only types 2201 and 2202 are accepted; 2202 is read by the EPUB view and 2201 by the TXT
        // view.
        if (book.holder.bookType != 2201 && book.holder.bookType != 2202) {
            listener(false, "只支持 TXT 与 EPUB 书本的阅读")
            return
        }
        // book is assigned only after validation, so a rejected first call leaves it
        // uninitialized.
        this.book = book
        // 0 means no bookmark; an id that findById cannot match gives null and the saved position
        // is used.
        val target = when (markTarget) {
            0L -> null
            else -> BookmarkManager.INSTANCE.findById(book.holder.marks, markTarget)
        }
        // Bookmark fields win when present, otherwise the book's saved reading position is used.
        val txtPosition = target?.txtBookMarks?.readParagraph ?: book.holder.txtBookBean.readParagraph
        val txtIndex = target?.txtBookMarks?.readCharIndex ?: book.holder.txtBookBean.readCharIndex
        val anchor = target?.epubBookMarks?.cfi ?: book.holder.epubBookBean.recentPointer
        // firstIn tells whether reading starts at the beginning; for TXT that means paragraph 0
        // and character 0.
        this.firstIn = when {
            epubBook -> TextUtils2.isUnderscoreZero(anchor)
            else -> txtPosition == 0 && txtIndex == 0
        }
        chapterMenu.initView()
        val flPreloadLayout = findViewById<FrameLayout>(R.id.flLoadLayout)!!
        val linearLayout = findViewById<LinearLayout>(R.id.lvReadMenu)!!
        val preloadLayout = findViewById<TextView>(R.id.tvPreload)!!
        preloadLayout.text = "正在载入 《${book.holder.name}》..."
        // The loading text is handed to AnalyzingTextUpdater, scheduled to run after 2 seconds.
        runDelayed(2000, AnalyzingTextUpdater(preloadLayout, book))
        // 载入书本
        readerProxy.loadChapter(book) { result, errorMessage ->
            if (!result) {
                // A failed load is reported to the caller and none of the setup below runs.
                listener(false, errorMessage)
                return@loadChapter
            }
            // The loading area becomes visible and the read menu is hidden, then exactly one of
            // the two reader views is shown.
            flPreloadLayout.isVisible = true
            linearLayout.isVisible = false
            txtReader.isVisible = when {
                epubBook -> false
                else -> true
            }
            epubReader.isVisible = when {
                epubBook -> true
                else -> false
            }
            when {
                epubBook -> {
                    // EPUB books are re-laid out, and if parsing is still unfinished after 1.5 s
                    // the preload panel opens; preloadOk stays false here.
                    epubReader.requestLayout()
                    epubReader.invalidate()
                    runDelayed(1500) {
                        if (!preloadOk) showPreloadPanel()
                    }
                }
                else -> preloadOk = true
            }
            if (!epubBook) {
                when {
                    // On first open the book's chapter list is filled from the TXT reader; later
                    // opens feed the stored chapters back into the reader and refresh it.
                    book.holder.bookingChapters.isEmpty() -> allChapterTxt.takeUnless { it.isEmpty() }?.forEach { chapter ->
                        book.holder.bookingChapters.add(chapter)
                    }
                    else -> {
                        book.holder.bookingChapters.forEach {
                            // Arguments are passed in the order addChapter takes them: name,
                            // chapterIndex, readBeginIndex, readEndCharIndex, readParagraph,
                            // readEndParagraph, readCharIndex. The two end values are the ones
                            // stored by allChapterTxt, which are one less than the reader's own.
                            txtReader.addChapter(it.name, it.txtChapterBean.chapterIndex, it.txtChapterBean.readBeginIndex, it.txtChapterBean.readEndCharIndex, it.txtChapterBean.readParagraph, it.txtChapterBean.readEndParagraph, it.txtChapterBean.readCharIndex)
                        }
                        // Refresh runs after every chapter has been added.
                        txtReader.requestRefresh()
                    }
                }
            }
            // Menus and progress estimates are bound once the chapter list is known.
            mainMenu.updateChapterViews()
            siteMenu.updateOptionVisibility()
            siteMenu.onBindListeners()
            preloadMenu.startEstimate()
            when {
                !firstIn -> {
                    when {
                        epubBook -> {
                            // pendingAnchor must be set before applyAllSettings, because
                            // applyReaderStyle passes it to the EPUB view and then resets it.
                            pendingAnchor = anchor
                            applyAllSettings()
                        }
                        else -> {
                            applyAllSettings()
                            // TXT applies the style first and then jumps to the saved paragraph
                            // and character.
                            skipToPosition(txtPosition, txtIndex)
                        }
                    }
                    // Negative chapter indexes are stored as 0.
                    chapterPosition = valueIf(currentChapterIndex > 0, currentChapterIndex) ?: 0
                }
                else -> applyAllSettings()
            }
            mainMenu.updateProgressInfo()
            refreshMenus()
            applyScreenMode()
            // Reading time tracking starts once the book is shown; exitReader stops it.
            ReadingTimer.instance.startTracking(book)
            // Success is reported before the regex hint and the EPUB notice.
            listener(true, "")
            when {
                // A TXT book whose chapter pattern is invalid still opens, with a hint.
                !epubBook && !txtReader.regexValid -> showToast("章节正则匹配规则有错误")
            }
            // The notice is shown once, and disableCancel means it can only be closed with its
            // button.
            if (epubBook && AppSettings.isFirstShowBetaEpubBook()) {
                AppSettings.setFirstShowBetaEpubBook(false)
                showDialog {
                    setTitle("实验性功能")
                    setMessage("目前 EPUB 书本的阅读处于实验性阶段，暂时不支持部分功能(例如翻页动画)，针对多看和一些阅读软件定制的书本部分排版格式无法解析，其它功能可正常使用。")
                    setPositiveText("了解并继续")
                    setCancelCallback { restoreSystemBars() }
                    disableCancel()
                }
            }
        }
        // 订阅翻页监听
        readerProxy.setPageChangeListener { progress ->
            readingProgress = (progress * 1000).toInt() / 10F
            // A progress of 0.12345 becomes 123 after the cast and is shown as 12.3%.
            progressView.text = "$readingProgress%"
            chapterTitleView.text = currentChapterTitle
            chapterPosition = valueIf(currentChapterIndex > 0, currentChapterIndex) ?: 0
            when {
                epubBook -> {
                    // The position is written into the holder on every page change, so a later
                    // saveBook stores the last page.
                    book.holder.epubBookBean.recentChapterIndex = currentPagePositionEpub.first
                    book.holder.epubBookBean.recentPointer = currentPagePositionEpub.second
                }
                else -> {
                    book.holder.txtBookBean.readParagraph = currentPagePositionTxt[0]
                    book.holder.txtBookBean.readCharIndex = currentPagePositionTxt[1]
                }
            }
            // Progress and chapter title are stored with the position for display elsewhere.
            book.holder.setReadPositionPoint(readingProgress)
            book.holder.setChapterName(currentChapterTitle)
            // currentPageMark looks the bookmark up again on each use.
            if (currentPageIsMark) {
                // 删除旧的书签截图后重新截图
                book.holder.marks[currentPageMark].cachePicPath.toFile().deleteFile()
                // The old screenshot file is deleted above, and this stores the path of the new
                // one.
                book.holder.marks[currentPageMark].cachePicPath = saveBookMarkImage()
            }
            // For TXT books firstIn ends once the reader leaves paragraph 0, character 0, enabling
            // the first-page edge hint.
            if (!epubBook && (currentPagePositionTxt[0] != 0 || currentPagePositionTxt[1] != 0)) firstIn = false
            // guideVisible is cleared 500 ms after a TXT page change, and only there.
            if (!epubBook && guideVisible) runDelayed(500) { guideVisible = false }
            // Page turns made by setAutoScroll leave the running countdown alone; other TXT turns
            // restart it.
            if (!epubBook && !sizeAdjusted) startCountdown()
            refreshMenus()
            // Clearing the flag last makes the skip above apply to one page change only.
            sizeAdjusted = false
        }
        // 按下时暂停自动翻页倒计时，抬起后重新开始
        readerProxy.setOnDonwUpListener {
            // true means a press began; the countdown pauses on press and restarts on release.
            when (it) {
                true -> stopCountdown()
                else -> startCountdown()
            }
        }
        // 边界翻页事件
        setupPageEdgeListener()
        // 中心区域点击事件
        setupCenterClick()
        // 文字选择事件
        setupSelectText()
    }

    /** 按书本配置应用屏幕模式 */
    fun applyScreenMode() {
        // 5901 to 5904 select one of the four activity modes; any other value changes nothing.
        when (book.screenOrientation) {
            5901 -> reader.applyFirstMode()
            5902 -> reader.applySecondMode()
            5903 -> reader.applyThirdMode()
            5904 -> reader.applyFourthMode()
        }
    }

    /** 拦截点击，使菜单下层的阅读界面收不到点击 */
    private fun setNoOpClickListener(view: View) = view.setOnClickListener { }

    /** 在视图的 (x, y) 处模拟一次点击 */
    private fun simulateTouch(view: View, x: Float, y: Float) {
        // Down and up share the same point, with the up event 50 ms later, so the view sees one
        // short tap.
        val time = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0)
        val up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0)
        view.dispatchTouchEvent(down)
        view.dispatchTouchEvent(up)
        // Both events are recycled after dispatch, since MotionEvent.obtain takes them from a
        // pool.
        down.recycle()
        up.recycle()
    }

    /** 视图是否可见（不可见时不占位置） */
    private var View.isVisible: Boolean
        get() = visibility == View.VISIBLE
        set(value) {
            // false sets GONE, so a hidden menu takes no space and gets no touches.
            visibility = if (value) View.VISIBLE else View.GONE
        }
}

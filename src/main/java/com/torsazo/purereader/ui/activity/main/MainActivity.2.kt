/*
 * Runs the app's main screen, where a swipeable pager of bookshelf, comment, library and pad
 * fragments stays in step with an animated bottom bar. Both the page order and the tab order come
 * from AppConfig.bottomSequence(), and a pad runs three pages where a phone runs four. onCreated
 * builds the fragments, adapter and tabs, links pager and bar in both directions, and restores the
 * saved tab. It then starts StartupChecker, whose callback handles the launch extras and sets the
 * loading flag that gates the back key and the loading toast. Public methods forward calls to the
 * bookshelf and pad fragments, lock or unlock paging and switch tabs, while AppRuntime holds this
 * instance from create until destroy.
 */
package com.torsazo.purereader.ui.activity.main

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import bean.BookInfo
import cache.DataCache
import com.torsazo.purereader.R
import com.torsazo.purereader.data.bean.book.base.BookBean
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.activity.main.impl.StartupChecker
import com.torsazo.purereader.ui.dialog.instance.child.base.PureDialog
import com.torsazo.purereader.ui.fragment.page.main.BookshelfFragment
import com.torsazo.purereader.ui.fragment.page.main.CommentFragment
import com.torsazo.purereader.ui.fragment.page.main.LibraryFragment
import com.torsazo.purereader.ui.fragment.page.main.PadFragment
import com.torsazo.purereader.ui.sense.base.BaseSense
import com.torsazo.purereader.ui.sense.book.data.BookMarksSense
import com.torsazo.purereader.ui.sense.reader.BookNotesSense
import com.torsazo.purereader.ui.toast.factory.ToastUtils
import com.torsazo.purereader.ui.view.component.auxiliary.RemovableViewPager
import com.torsazo.purereader.utils.function.helper.app.AppHelper
import com.torsazo.purereader.utils.function.helper.book.BookDataHelper
import com.torsazo.purereader.utils.function.helper.book.BookHelper
import com.torsazo.purereader.utils.function.helper.comment.CommentHelper
import com.torsazo.purereader.utils.function.helper.users.AccountHelper
import com.torsazo.purereader.utils.function.helper.users.UserHelper
import com.torsazo.purereader.utils.routing.instance.Router
import com.torsazo.purereader.utils.tool.operate.factory.AppState
import com.torsazo.purereader.utils.tool.operate.factory.DelayUtils
import com.torsazo.purereader.utils.tool.operate.factory.ErrorHandler
import com.torsazo.purereader.utils.tool.operate.factory.FileUtils
import com.torsazo.purereader.utils.tool.operate.factory.IndexUtils
import com.torsazo.purereader.utils.tool.operate.factory.NetworkUtils
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import com.torsazo.purereader.utils.tool.ui.factory.ComponentUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import config.AppConfig
import config.AppInfo
import log.LogRecord
import nl.joery.animatedbottombar.AnimatedBottomBar
import reflect.ClassUtils
import runtime.AppRuntime
import types.TypeClasses
import java.io.Serializable

/** [TitleActivity] (主页面) */
class MainActivity : TitleActivity(isFullScreen = true) {

    /** 图书馆碎片 */
    lateinit var libraryFragment: LibraryFragment

    /** 阅享阁碎片 */
    lateinit var commentFragment: CommentFragment

    /** 书架碎片 */
    lateinit var bookshelfFragment: BookshelfFragment

    /** 左侧分栏碎片 */
    private lateinit var leftPadFragment: PadFragment

    /** 视图页面滑动对象 */
    private lateinit var pageViewPager: RemovableViewPager

    /** 底部导航栏 */
    private lateinit var bottomBar: AnimatedBottomBar

    /** 局部遮挡视图 */
    lateinit var interrupView: View
        /**
         * The setter is internal, so code in the same module may replace the view, but code
         * outside the module can only read it.
         */
        internal set

    /** 再按一次返回键离开标识 */
    private var backPressedOnce = false

    /** 初次选择导航位置时不使用滚动动画 */
    private var tabSwitchIgnored = false

    /** 启动完成标识 */
    private var loading = false

    /** 右侧分栏碎片 */
    private var rightPadFragment: PadFragment? = NullFactory.nullOf()

    /** 全部顶部指示器 */
    private val tabsMap by lazy {
        // The tabs are built lazily because bottomBar is lateinit. The first read of the map must
        // therefore come after bottomBar is assigned in onCreated, or it throws
        // UninitializedPropertyAccessException. Each ID also serves as the tab's own id, which
        // onTabSelected and selectTabById match on.
        hashMapOf(
            BOOKSHELF_TAB_ID to bottomBar.createTab(R.mipmap.home_tab_main, AppConfig.homeTabName(), BOOKSHELF_TAB_ID),
            LIBRARY_TAB_ID to bottomBar.createTab(R.mipmap.home_tab_library, "\u56fe\u4e66\u9986", LIBRARY_TAB_ID),
            COMMENT_TAB_ID to bottomBar.createTab(R.mipmap.home_tab_comment, "\u9605\u4eab\u9601", COMMENT_TAB_ID),
            USER_TAB_ID to bottomBar.createTab(R.mipmap.home_tab_mine, "\u6211\u7684", USER_TAB_ID)
        )
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        // The screen mode is refreshed before the layout is inflated. AppRuntime gets this
        // instance here and loses it again in onDestroyed.
        refreshScreenMode()
        AppRuntime.setMainActivity(this)
        /** 加载主页布局文件 */
        setContentLayout(R.layout.activity_main)
        initStatusBar()
        initNavigationBar()
        // findView needs setContentLayout to have run first, so this and the lookups below must
        // stay after it.
        interrupView = findView(R.id.activity_main_interrup)
        /** 从布局中拿出视图页面滑动对象 */
        pageViewPager = findView(R.id.activity_main_view_page) as RemovableViewPager
        /** 获取底部导航栏实例 */
        bottomBar = findView(R.id.activity_main_bottom_bar) as AnimatedBottomBar
        /** 实例化主页碎片对象 */
        bookshelfFragment = BookshelfFragment()
        // The three page fragments and the left pad fragment are created on every start, so the
        // adapter and the public forwarding methods can use them without null checks.
        commentFragment = CommentFragment()
        libraryFragment = LibraryFragment()
        // The left pad fragment always exists. It is a pager page on a phone, but getItem never
        // returns it on a pad.
        leftPadFragment = PadFragment().asLeft()
        /** 平板布局时装载右侧分栏 */
        initPadFrames(R.id.activity_main_pad_frame_left, R.id.activity_main_pad_frame_right) { frameId ->
            val fragment = PadFragment().asRight()
            // rightPadFragment is only assigned when initPadFrames calls this block. Otherwise it
            // stays null, which is why every pad method reaches it through ?. .
            rightPadFragment = fragment
            // commitAllowingStateLoss commits the replacement even after the activity's state has
            // been saved, so the replacement could be lost if the state is later restored.
            supportFragmentManager.beginTransaction()
                .replace(frameId, fragment)
                .commitAllowingStateLoss()
        }
        // The covering view starts hidden; other code can show it through interrupView.
        ViewUtils.hide(interrupView)
        val viewPager = pageViewPager
        ViewUtils.setupPager(viewPager)
        /** 设置展示页数量 */
        viewPager.offscreenPageLimit = if (AppRuntime.isAppRunningInPad()) 3 else 4
        /** 设置展示碎片 - 顺序由导航栏排序配置决定 */
        viewPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            // The count must match the number of tabs added below, because the two listeners pass
            // the same index in both directions between pager and bar.
            override fun getCount() = if (AppRuntime.isAppRunningInPad()) 3 else 4

            // Pages are picked by position and sequence value. For example, on a phone with 3531,
            // positions 0 to 3 give leftPad, comment, library and bookshelf. Any value other than
            // 3530 to 3533 falls to the else branches, which give the same order as 3530.
            override fun getItem(position: Int): Fragment {
                return if (AppRuntime.isAppRunningInPad())
                    when (position) {
                        // On a pad there are only three positions. Position 2 and anything above
                        // it fall to the else branch.
                        0 -> when (AppConfig.bottomSequence()) {
                            3530 -> bookshelfFragment
                            3531 -> commentFragment
                            3532 -> bookshelfFragment
                            3533 -> libraryFragment
                            else -> bookshelfFragment
                        }
                        1 -> when (AppConfig.bottomSequence()) {
                            3530 -> commentFragment
                            3531 -> libraryFragment
                            3532 -> libraryFragment
                            3533 -> commentFragment
                            else -> commentFragment
                        }
                        else -> when (AppConfig.bottomSequence()) {
                            3530 -> libraryFragment
                            3531 -> bookshelfFragment
                            3532 -> commentFragment
                            3533 -> bookshelfFragment
                            else -> libraryFragment
                        }
                    }
                else
                    when (position) {
                        // On a phone the left pad fragment takes one of the four positions: first
                        // for 3531 and 3533, last otherwise.
                        0 -> when (AppConfig.bottomSequence()) {
                            3530 -> bookshelfFragment
                            3531 -> leftPadFragment
                            3532 -> bookshelfFragment
                            3533 -> leftPadFragment
                            else -> bookshelfFragment
                        }
                        1 -> when (AppConfig.bottomSequence()) {
                            3530 -> commentFragment
                            3531 -> commentFragment
                            3532 -> libraryFragment
                            3533 -> libraryFragment
                            else -> commentFragment
                        }
                        2 -> when (AppConfig.bottomSequence()) {
                            3530 -> libraryFragment
                            3531 -> libraryFragment
                            3532 -> commentFragment
                            3533 -> commentFragment
                            else -> libraryFragment
                        }
                        else -> when (AppConfig.bottomSequence()) {
                            3530 -> leftPadFragment
                            3531 -> bookshelfFragment
                            3532 -> leftPadFragment
                            3533 -> bookshelfFragment
                            else -> leftPadFragment
                        }
                    }
            }
        }
        /** 监听页面变化 */
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // A swipe is passed on to the bar as a tab selection. It animates unless the build has
            // no user features or animations are off.
            override fun onPageSelected(position: Int) {
                /** 滚动切换 */
                bottomBar.selectTabAt(position, !(AppState.isWithoutUserVersion() || AppConfig.isAnimationDisabled()))
            }
        })
        val bar = bottomBar
        // ComponentUtils.init runs before the animation, color and tab settings below are applied
        // to the bar.
        ComponentUtils.init(bar)
        /** 删除导航栏动画效果 */
        if (AppState.isWithoutUserVersion() || AppConfig.isAnimationDisabled()) {
            // With either flag set, both the indicator and the tab animations are switched off, so
            // selections jump at once.
            bar.indicatorAnimation = AnimatedBottomBar.IndicatorAnimation.NONE
            val animation = AnimatedBottomBar.TabAnimation.NONE
            bar.tabAnimation = animation
            bar.tabAnimationSelected = animation
        }
        // Colors are set now and again on every theme change, so the bar follows the current
        // ThemeColors.
        ComponentUtils.onThemeChanged(bar) { refreshColors(bar) }
        /** 设置总体颜色 */
        refreshColors(bar)
        /** 设置导航栏内容 - 需要根据配置 */
        if (AppRuntime.isAppRunningInPad())
            // On a pad the "mine" tab is never added, leaving three tabs to match the three pages.
            // A sequence value outside 3530 to 3533 adds no tab at all.
            when (AppConfig.bottomSequence()) {
                3530 -> {
                    // This first read of tabsMap runs its lazy initializer, which creates all four
                    // tabs on the now-assigned bottomBar.
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                }
                3531 -> {
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                }
                3532 -> {
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                }
                3533 -> {
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                }
            }
        else
            when (AppConfig.bottomSequence()) {
                // For example, 3530 on a phone adds bookshelf, library, comment and mine, in that
                // order.
                3530 -> {
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[USER_TAB_ID]?.let { bar.addTab(it) }
                }
                3531 -> {
                    // For 3531 and 3533 on a phone, the "mine" tab comes first and the bookshelf
                    // tab comes last.
                    tabsMap[USER_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                }
                3532 -> {
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[USER_TAB_ID]?.let { bar.addTab(it) }
                }
                3533 -> {
                    tabsMap[USER_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[COMMENT_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[LIBRARY_TAB_ID]?.let { bar.addTab(it) }
                    tabsMap[BOOKSHELF_TAB_ID]?.let { bar.addTab(it) }
                }
            }
        /** 设置监听 */
        bar.setOnTabSelectListener(object : AnimatedBottomBar.OnTabSelectListener {
            override fun onTabSelected(
                lastIndex: Int,
                lastTab: AnimatedBottomBar.Tab?,
                newIndex: Int,
                newTab: AnimatedBottomBar.Tab
            ) {
                /** 换页 */
                pageViewPager.setCurrentItem(newIndex, !(AppState.isWithoutUserVersion() || AppConfig.isAnimationDisabled()) && !tabSwitchIgnored)
                // The flag is cleared after the first selection, so only that one switch skips the
                // scroll.
                tabSwitchIgnored = false
                /** 设置当前导航位置 */
                AppRuntime.saveSelectedTabId(newTab.id)
                /** 处理页面变化 */
                when (newTab.id) {
                    LIBRARY_TAB_ID -> commentFragment.let {
                        it.resetPage()
                        it.loadPage()
                        it.updatePage()
                    }
                    COMMENT_TAB_ID -> libraryFragment.scrollToTop()
                }
                // The guide appears after each tab selection, but only when animations are off for
                // either reason and the guide setting is enabled.
                if ((AppState.isWithoutUserVersion() || AppConfig.isAnimationDisabled()) && AppConfig.isGuideEnabled())
                    showGuide()
            }
        })
        // This must be set before selectTabById so that the restored selection reaches the pager
        // without animation.
        tabSwitchIgnored = true
        /** 显示上次保存的导航位置 */
        runCatching {
            // Any exception from restoring the saved tab is caught here, so a failed restore does
            // not stop onCreated.
            bar.selectTabById(AppRuntime.selectedTabId(), false)
        }
        /** 启动检查完成后处理启动参数 */
        StartupChecker.create(this, AppRuntime.startupMode()).start { isFirst: Boolean ->
            if (isFirst && NetworkUtils.isConnected()) {
                /** 重新加载书籍 */
                BookHelper.reloadAll { reloadBookshelf() }
                // This reload block only runs on the first completed check with a network
                // connection. The bookshelf reloads once BookHelper finishes, while account, page
                // and pad refreshes are started straight away.
                AccountHelper.refresh()
                commentFragment.reloadPage()
                libraryFragment.reloadPage()
                commentFragment.refresh(false, true)
                libraryFragment.refresh()
                updatePadFragments()
            }
            // Launch extras and user state are handled on every completion, whether or not it is
            // the first.
            handleLaunchFunction()
            refreshUserState()
            // Until this point onBackPressed does nothing and onResumed shows no loading toast.
            loading = true
        }
    }

    /** 读取启动参数 [key] - 按类型从 Intent 或 Bundle 中取值 */
    private inline fun <reified T> extraOf(key: String, default: T? = NullFactory.nullOf()): T? {
        // The value is read from the intent when the extras' owner is an Activity, and from the
        // owner's launch bundle when it is a BaseSense.
        val extras = launchExtras()
        val owner = extras.owner()
        return if (owner is Activity) {
            val intent = (extras.owner() as Activity).intent
            when {
                // The type is matched through T::class.java. A missing String gives the default.
                // Boolean, Int, Long and Float use the default when it has that type, and
                // otherwise fall back to false, 0 or 0.0. A Serializable ignores the default and
                // may be null. Any other type throws IllegalStateException through error().
                T::class.java == TypeClasses.stringType() -> intent.getStringExtra(key) as? T ?: default
                T::class.java == TypeClasses.booleanType() || T::class.java == TypeClasses.booleanClass() ->
                    intent.getBooleanExtra(key, default as? Boolean ?: false) as? T
                T::class.java == TypeClasses.intType() || T::class.java == TypeClasses.intClass() ->
                    intent.getIntExtra(key, default as? Int ?: 0) as? T
                T::class.java == TypeClasses.longType() || T::class.java == TypeClasses.longClass() ->
                    intent.getLongExtra(key, default as? Long ?: 0L) as? T
                T::class.java == TypeClasses.floatType() || T::class.java == TypeClasses.floatClass() ->
                    intent.getFloatExtra(key, default as? Float ?: 0.0F) as? T
                ClassUtils.isAssignable(T::class.java, TypeClasses.serializableType()) ->
                    intent.getSerializableExtra(key) as? T
                else -> error("Key-Value in intent type ${T::class.java} not allowed")
            }
        } else {
            // An owner that is neither an Activity nor a BaseSense throws IllegalStateException.
            if (owner !is BaseSense) error("Instance is not allowed")
            // A null launch bundle is replaced by an empty one, so every lookup gets its default
            // instead of failing.
            val bundle = (extras.owner() as BaseSense).launchBundle() ?: Bundle()
            when {
                T::class.java == TypeClasses.stringType() -> bundle.getString(key) as? T ?: default
                T::class.java == TypeClasses.booleanType() || T::class.java == TypeClasses.booleanClass() ->
                    bundle.getBoolean(key, default as? Boolean ?: false) as? T
                T::class.java == TypeClasses.intType() || T::class.java == TypeClasses.intClass() ->
                    bundle.getInt(key, default as? Int ?: 0) as? T
                T::class.java == TypeClasses.longType() || T::class.java == TypeClasses.longClass() ->
                    bundle.getLong(key, default as? Long ?: 0L) as? T
                T::class.java == TypeClasses.floatType() || T::class.java == TypeClasses.floatClass() ->
                    bundle.getFloat(key, default as? Float ?: 0.0F) as? T
                ClassUtils.isAssignable(T::class.java, TypeClasses.serializableType()) ->
                    bundle.getSerializable(key) as? T
                else -> error("Key-Value in bundle type ${T::class.java} not allowed")
            }
        }
    }

    /** 处理启动参数中的功能跳转 */
    private fun handleLaunchFunction() {
        // A missing or unknown function value does nothing. Either way the key is removed at the
        // end, so a later call cannot run the same jump twice.
        when (extraOf<String>("function")) {
            "book_marks" -> AccountHelper.from(this).requireLogin {
                // Each jump inside requireLogin runs only in the block that requireLogin is given,
                // so these jumps depend on requireLogin's login handling.
                Router(this, BookMarksSense::class.java).start()
            }
            "book_notes" -> AccountHelper.from(this).requireLogin {
                Router(this, BookNotesSense::class.java).start()
            }
            "book_library" -> AccountHelper.from(this).requireLogin {
                val info = extraOf<Serializable>("book_info")
                // Only a BookInfo extra is used. A missing value or a different Serializable shows
                // an error toast instead.
                if (info != NullFactory.nullOf<Serializable>() && info is BookInfo) {
                    // A BookInfo with details opens as an online book using its id, name, author
                    // and cover; otherwise only the id is passed to openBook.
                    if (info.hasDetail())
                        BookHelper.from(this).openOnlineBook(info.bookId(), info.bookName(), info.author(), true, false, info.cover())
                    else BookHelper.from(this).openBook(info.bookId())
                } else ToastUtils.showError("\u53c2\u6570\u65e0\u6548")
            }
            "pre_reading" -> DelayUtils.postDelayed(this, 350L) {
                // Reading resumes 350 ms later through DelayUtils.postDelayed instead of at once.
                BookHelper.from(this).continueReading()
            }
            "book_list" -> AccountHelper.from(this).requireLogin {
                val helper = CommentHelper.from(this)
                // The list id defaults to "_0", both when the extra is missing and when extraOf
                // returns null.
                helper.openBookList(extraOf("items_id", "_0") ?: "_0")
            }
            "book_path" -> {
                val path = extraOf<String>("book_path")
                // A null path does nothing. An existing file asks for confirmation before
                // importing, and a missing file shows an error dialog instead.
                if (path != null)
                    if (FileUtils.isFileExists(FileUtils.fileOf(path)))
                        PureDialog(this).apply {
                            setTitleText("\u5916\u90e8\u4e66\u672c\u5bfc\u5165")
                            setMessageText("\u8981\u5c06\u201c" + FileUtils.fileOf(path).name + "\u201d\u653e\u5165\u4e66\u67b6\u5417\uff1f")
                            confirmButton {
                                cancel()
                                // Inside apply, this is the dialog, so the activity is named with
                                // this@MainActivity. The dialog is cancelled before the import
                                // starts.
                                BookHelper.from(this@MainActivity).importLocalBook(path)
                            }
                            cancelButton()
                            // Both dialogs can only be closed by their own buttons, not by the
                            // back key or a touch outside.
                            notCancelable()
                            notCancelableOutside()
                            show()
                        }
                    else
                        PureDialog(this).apply {
                            setTitleText("\u6587\u4ef6\u65e0\u6548")
                            setMessageText("\u627e\u4e0d\u5230\u76ee\u6807\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u5bfc\u5165\u6216\u66f4\u6362\u6587\u4ef6\u7ba1\u7406\u5668\u3002")
                            okButton()
                            notCancelable()
                            notCancelableOutside()
                            show()
                        }
            }
        }
        // The function key is removed even when no branch ran.
        launchExtras().remove("function")
    }

    /**
     * 刷新用户相关状态
     * @param isForce 是否强制刷新
     */
    private fun refreshUserState(isForce: Boolean = true) {
        // isForce is passed straight to AppHelper.check. The startup call uses the default true,
        // while refreshAfterLogin passes false.
        AppHelper.from(this).check(isForce)
        BookDataHelper.from(this).refresh()
    }

    /** 设置底部导航栏颜色 */
    private fun refreshColors(bar: AnimatedBottomBar) {
        // The indicator and the selected tab share the theme color, so the selected tab matches
        // its indicator.
        bar.tabColor = ThemeColors.tabColor()
        bar.indicatorColor = ThemeColors.themeColor()
        bar.tabColorSelected = ThemeColors.themeColor()
        bar.tabColorDisabled = ThemeColors.disabledColor()
    }

    /** 获取底部导航栏 ID */
    fun getSelectedTabId() = bottomBar.selectedTab?.id ?: 0

    /** 获取底部导航栏位置 */
    fun getSelectedTabIndex() = bottomBar.selectedIndex

    /** 选择图书馆导航 */
    fun selectLibraryTab() {
        // The tab is found by id, not by position, so this works whatever the configured order is.
        bottomBar.selectTabById(LIBRARY_TAB_ID)
    }

    /** 选择书架导航 */
    fun selectBookshelfTab() {
        bottomBar.selectTabById(BOOKSHELF_TAB_ID)
    }

    /** 禁止切换页面 */
    fun lockPages() {
        // Paging stops and tabs at indices 0 to 3 are disabled. An exception anywhere inside stops
        // the rest of the block and is caught by runCatching.
        runCatching {
            pageViewPager.setNoScroll(true)
            for (i in 0 until 4) bottomBar.setTabEnabledAt(i, false)
        }
    }

    /** 允许切换页面 */
    fun unlockPages() {
        // This undoes lockPages for the same indices 0 to 3, with exceptions caught in the same
        // way.
        runCatching {
            pageViewPager.setNoScroll(false)
            for (i in 0 until 4) bottomBar.setTabEnabledAt(i, true)
        }
    }

    /** 在书架中打开书籍 [bookBean] */
    fun openBook(bookBean: BookBean) {
        // The shelf is refreshed before the book is opened without sync, and the user data is
        // updated afterwards. Any exception ends the block quietly.
        runCatching {
            refreshBookshelf()
            bookshelfFragment.openBook(bookBean, isSync = false)
            UserHelper.from(this).update()
        }
    }

    /**
     * 设置分栏碎片
     * @param fragment 分栏碎片
     * @param isRight 是否为右侧分栏
     */
    fun setPadFragment(fragment: PadFragment, isRight: Boolean) {
        // This replaces the fragment used by the pad methods below. It does not change what the
        // pager adapter has already handed out.
        if (isRight) rightPadFragment = fragment
        else leftPadFragment = fragment
    }

    /** 检查是否需要显示屏幕提示 */
    fun checkStartupDialog() {
        // This returns early while the app is locked, and when a title is shown with screen tips
        // enabled.
        if (AppState.isAppRunningLocked()) return
        if (hasTitle() && AppConfig.isScreenTipEnabled()) return
        // The tip only shows in normal mode when whether the pad layout is applied matches whether
        // the app runs on a pad. For example, pad layout with a pad gives a tip, but pad layout
        // without a pad gives none.
        if (AppState.isNormalMode() && AppRuntime.isPadLayoutApplied() && AppRuntime.isAppRunningInPad() ||
            AppState.isNormalMode() && !AppRuntime.isPadLayoutApplied() && !AppRuntime.isAppRunningInPad()
        ) showScreenTip()
    }

    /** 登录后刷新各页面 */
    fun refreshAfterLogin() {
        val helper = AccountHelper
        // The page refreshes run only inside the requireLogin block, while the account refresh
        // below runs either way.
        helper.from(this).requireLogin {
            refreshUserState(isForce = false)
            commentFragment.refresh(false, true)
            libraryFragment.refresh()
            updatePadFragments()
        }
        helper.refresh()
    }

    /** 重新加载书架中的全部书控件 */
    fun reloadBookshelf() {
        // All three flags are passed as true to the bookshelf fragment's reload.
        bookshelfFragment.reload(true, true, true)
    }

    /** 在书架中打开书籍 [bookBean] - [animate] 是否使用动画 */
    fun openBookInShelf(bookBean: BookBean, animate: Boolean = false) {
        bookshelfFragment.openBook(bookBean, animate)
    }

    /** 显示书架页面 [onFinish] */
    fun showBookshelf(onFinish: () -> Unit = {}) {
        // The optional onFinish callback is passed to the fragment's show together with the fixed
        // flags false and true; by default it does nothing.
        bookshelfFragment.show(false, true, onFinish)
    }

    /** 关闭书架页面 */
    fun hideBookshelf() {
        bookshelfFragment.hide()
    }

    /** 刷新书架页面 */
    fun refreshBookshelf() {
        bookshelfFragment.refresh(true)
    }

    /** 关闭书架页面的展开控件 */
    fun dismissBookshelfPad() {
        bookshelfFragment.dismissPad(false, false)
    }

    /** 收起书架页面 */
    fun collapseBookshelf() {
        bookshelfFragment.collapse()
    }

    /** 刷新分栏视图 */
    fun updatePadFragments(isForce: Boolean = false) {
        // The right fragment exists only when initPadFrames created it, so it is skipped when it
        // is null.
        leftPadFragment.freshOwnerPage(isForce)
        rightPadFragment?.freshOwnerPage(isForce)
    }

    /** 暂停加载分栏数据 */
    fun pausePadFragments() {
        leftPadFragment.pauseLoading()
        rightPadFragment?.pauseLoading()
    }

    /** 恢复加载分栏数据 */
    fun resumePadFragments() {
        leftPadFragment.resumeLoading()
        rightPadFragment?.resumeLoading()
    }

    /** 更新分栏视图的刷新状态 */
    fun updatePadFragmentsStatus(isNormalQuery: Boolean, key: String) {
        leftPadFragment.setFreshingStatus(isNormalQuery, key)
        rightPadFragment?.setFreshingStatus(isNormalQuery, key)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        // This clears the instance that onCreated gave to AppRuntime.
        AppRuntime.setMainActivity(NullFactory.nullOf())
    }

    /**
     * The back key does nothing until startup has finished. Off the bookshelf tab it returns to
     * the bookshelf. On the bookshelf with its panel open at the first index, it closes the panel.
     * Otherwise a first press shows a toast, and a second press within 1500 ms moves the task to
     * the background instead of finishing it.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed {
            /** 应用启动后才响应按键 */
            if (loading) {
                val result = try {
                    if (getSelectedTabId() != BOOKSHELF_TAB_ID)
                        selectBookshelfTab()
                    else if (bookshelfFragment.isPanelOpened() && IndexUtils.isFirstIndex(bottomBar.selectedIndex))
                        bookshelfFragment.closePanel()
                    else {
                        if (backPressedOnce) moveTaskToBack(true)
                        else ToastUtils.show("\u518d\u6309\u4e00\u6b21\u79bb\u5f00" + AppInfo.appName())
                        // The flag is set on every press that reaches this branch, and each press
                        // queues its own reset 1500 ms later.
                        backPressedOnce = true
                        DelayUtils.postDelayed(this, 1500L) { backPressedOnce = false }
                    }
                    // A Throwable thrown in the try block goes to ErrorHandler through the catch,
                    // and the activity finishes when the result's message is not null.
                    ErrorHandler.handle(Throwable())
                } catch (e: Throwable) {
                    ErrorHandler.handle(e)
                }
                /** 出现异常时直接结束 */
                if (result.message != null) finish()
            }
        }
    }

    /**
     * After a multi-window change, the screen mode is recomputed first, then the tip check runs
     * and the layout is refreshed.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        refreshScreenMode()
        checkStartupDialog()
        refreshLayout()
    }

    override fun onStopped() {
        super.onStopped()
        // Each stop writes an info record to the runtime log.
        AppRuntime.log(LogRecord("I am still alive. \u79c1\u306f\u307e\u3060\u751f\u304d\u3066\u3044\u307e\u3059"))
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // While the app is locked no tip is shown. Otherwise landscape with screen tips enabled
        // shows it once the layout is ready.
        if (AppState.isAppRunningLocked()) return
        if (ScreenUtils.isLandscape() && AppConfig.isScreenTipEnabled())
            showScreenTip()
    }

    override fun onLayoutChanged() {
        super.onLayoutChanged()
        checkStartupDialog()
    }

    /**
     * The tip check and the comment page update run on every resume. The loading toast appears
     * only after startup, with a network connection, while DataCache is not yet loaded; any
     * exception in that block is caught.
     */
    override fun onResumed() {
        super.onResumed()
        checkStartupDialog()
        runCatching {
            commentFragment.updatePage()
            if (loading && NetworkUtils.isConnected() && !DataCache.isLoaded())
                ToastUtils.showLoading(this, "\u52a0\u8f7d\u4e2d") {}
        }
    }

    /**
     * These IDs are the keys of tabsMap and the ids of the tabs. They are saved through
     * saveSelectedTabId and matched in onTabSelected and onBackPressed.
     */
    companion object {

        /** 书架导航 ID */
        const val BOOKSHELF_TAB_ID = 1000

        /** 图书馆导航 ID */
        const val LIBRARY_TAB_ID = 1001

        /** 阅享阁导航 ID */
        const val COMMENT_TAB_ID = 1002

        /** 我的导航 ID */
        const val USER_TAB_ID = 1003
    }
}

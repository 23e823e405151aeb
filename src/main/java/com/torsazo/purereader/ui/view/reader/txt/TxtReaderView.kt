/*
 * Builds one page of a TXT reader as a FrameLayout: a chapter text page (paged or scrolling,
 * optionally with a title block), a cover image page, or a book detail page, selected by the flags
 * passed to initSet. Every constructor runs initSet, which inflates the layout and binds every
 * lateinit child view, so no other method may be called before it. The padding and text-size
 * fields feed computed properties such as topMarginHead, topMarginContent and bottomMarginSpace.
 * applyPaddings and updateLayoutPadding push those values into the text view's spacings and the
 * child margins, and updateLayoutSize publishes page dimensions to ReaderHelper. Book data,
 * settings and scroll state are read from and reported to ReaderHelper.currentCore(), and nothing
 * happens when that returns null.
 */
package com.torsazo.purereader.ui.view.reader.txt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import appconfig.AppConfig
import appstack.ActivityStack
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.dialog.factory.DialogUtils
import com.torsazo.purereader.ui.dialog.instance.child.base.PureDialog
import com.torsazo.purereader.ui.toast.factory.ToastUtils
import com.torsazo.purereader.ui.view.component.auxiliary.PureLoadingView
import com.torsazo.purereader.ui.view.component.auxiliary.PureRatingBar
import com.torsazo.purereader.ui.view.reader.component.auxiliary.BookLogoView
import com.torsazo.purereader.ui.view.reader.component.auxiliary.ReaderBackgroundView
import com.torsazo.purereader.ui.view.reader.component.auxiliary.ReaderStatusBarView
import com.torsazo.purereader.ui.view.reader.component.nested.ReaderScrollView
import com.torsazo.purereader.utils.data.provisional.BookDownloader
import com.torsazo.purereader.utils.function.helper.book.BookHelper
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper
import com.torsazo.purereader.utils.tool.operate.factory.ClipboardUtils
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils
import com.torsazo.purereader.utils.tool.operate.factory.DelayUtils
import com.torsazo.purereader.utils.tool.operate.factory.FileUtils
import com.torsazo.purereader.utils.tool.operate.factory.ImageUtils
import com.torsazo.purereader.utils.tool.operate.factory.NumberUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils

/**
 * TXT 阅读器视图
 */
class TxtReaderView : FrameLayout {

    /**
     * 封面
     */
    internal lateinit var coverImg: ImageView

    /**
     * 封面加载中
     */
    internal lateinit var coverImgLoad: PureLoadingView

    /**
     * 封面加载失败
     */
    internal lateinit var coverImgLoadFail: TextView

    /**
     * TXT阅读器组件背景
     */
    internal lateinit var background: ReaderBackgroundView

    /**
     * Detail-page text views, bound in initSet; bindBookInfo fills and colours them, and only on a
     * particularMode page.
     */
    private lateinit var bookNameText: TextView
    private lateinit var authorText: TextView
    private lateinit var sizeText: TextView
    private lateinit var ratingText: TextView
    private lateinit var ratingNumText: TextView
    private lateinit var readText: TextView
    private lateinit var discussText: TextView
    private lateinit var putInShelfText: TextView
    private lateinit var readCountText: TextView
    private lateinit var readCountDetailText: TextView
    private lateinit var dateText: TextView
    private lateinit var dateExtraText: TextView
    private lateinit var fromTitleText: TextView
    private lateinit var fromContentText: TextView
    private lateinit var infoTitleText: TextView
    private lateinit var infoContentText: TextView

    /**
     * 书籍标志
     */
    private lateinit var bookLogo: BookLogoView

    /**
     * 评分条
     */
    private lateinit var ratingBar: PureRatingBar

    /**
     * 间隔线位置处的分隔符
     */
    private lateinit var spaceView: View

    /**
     * 章节标题文本容器
     */
    internal lateinit var titleTextLin: LinearLayout

    /**
     * 章节标题文本
     */
    internal lateinit var titleText: TextView

    /**
     * 章节标题副文本
     */
    internal lateinit var titleBaseText: TextView

    /**
     * 章节小标题文本
     */
    internal lateinit var smallTitleText: TextView

    /**
     * 章节内容文本
     */
    internal lateinit var contentText: TxtTextView

    /**
     * 卷轴模式滚动布局
     */
    internal lateinit var scrollerLayout: ReaderScrollView

    /**
     * TXT阅读器主布局
     */
    internal lateinit var txtMainLayout: View

    /**
     * TXT阅读器信息布局
     */
    internal lateinit var txtParticularLayout: View

    /**
     * TXT阅读器底栏
     */
    internal lateinit var bottomBar: ReaderStatusBarView

    /**
     * 在线功能栏，仅在书本支持在线功能时显示
     */
    private lateinit var genBar: View

    /**
     * 下边距
     */
    private var bottomMargin = 0

    /**
     * 底部栏的下边距
     */
    private var bottomBarHeight = 20

    /**
     * 底部栏左右边距
     */
    private var bottomBarLeftPadding = 25
    /**
     * Bottom bar side paddings are in dp; updateLayoutPadding converts them with dpToPx and adds
     * the left or right notch size in px.
     */
    private var bottomBarRightPadding = 25

    /**
     * 小标题左右边距
     */
    private var smallTitleLeftMargin = 0
    /**
     * Small title margins are in dp and are added on top of the page's left and right padding when
     * the small title is positioned.
     */
    private var smallTitleRightMargin = 0

    /**
     * 窗口左上右三边的边距
     */
    private var topPadding = 25
    /**
     * Page paddings are kept in dp and pass through applyPaddings, which also recomputes the text
     * view's spacings from them.
     */
    private var leftPadding = 25
    /**
     * The right padding is subtracted, together with the left padding and both notch sides, when
     * updateLayoutSize computes pageWidth.
     */
    private var rightPadding = 25

    /**
     * 此章文字大小
     */
    private var textSize = 0f
    /**
     * contentTextSize is reset to textSize by updateTextMetrics and feeds topSmallTitleFullHeight
     * (small title size plus one content line).
     */
    private var contentTextSize = 15f
    /**
     * The default 13 holds until updateTextMetrics first runs; after that it becomes 14 for text
     * sizes 16 to 20 and textSize − 5 otherwise.
     */
    private var smallTitleTextSize = 13f

    /**
     * 此章标题文字大小
     */
    private var titleTextSize = 25f
    /**
     * The default equals the formula in updateTextMetrics for a title size of 25: 25 / 1.7 + 5 ≈
     * 19.705883.
     */
    private var titleBaseTextSize = 19.705883f
    /**
     * Replaced by the book's titleSpace + 10 on every updateTextMetrics call (40 when no setting
     * is available), and used in title-page height sums.
     */
    private var titleBottomSpace = 30f

    /**
     * 封面地址
     */
    private var coverUrl = "_0"

    /**
     * 卷轴模式
     */
    private var scrollMode = false

    /**
     * 封面模式
     */
    private var coverMode = false

    /**
     * 是否为标题页
     */
    private var titlePage = false

    /**
     * 是否为书籍详情页
     */
    private var particularMode = false

    /**
     * 小标题是否隐藏
     */
    private var smallTitleCollapsed = false

    /**
     * 底部栏是否隐藏
     */
    private var bottomBarHidden = false

    /**
     * 滚动是否已经停止
     */
    private var scrollStopped = true

    /**
     * 完整内容的高度
     */
    internal var fullyHeight = 0

    /**
     * 现在的 TXT 阅读布局构造器
     *
     * @param context 上下文
     */
    constructor(context: Context) : super(context) {
        // Plain constructors build a non-title, paged, non-detail page for chapter 0.
        initSet(first = false, scroller = false, particular = false, chapter = 0)
    }

    /**
     * 现在的 TXT 阅读布局构造器
     *
     * @param context 上下文
     * @param set 参数集
     */
    constructor(context: Context, set: AttributeSet) : super(context, set) {
        initSet(first = false, scroller = false, particular = false, chapter = 0)
    }

    /**
     * 现在的 TXT 阅读布局构造器
     *
     * @param context 上下文
     * @param first 是否是标题页
     * @param scroller 是否是卷轴模式
     * @param particular 是否是书籍详情页
     * @param chapter 章节编号
     */
    constructor(
        context: Context,
        first: Boolean,
        scroller: Boolean,
        particular: Boolean,
        chapter: Int
    ) : super(context) {
        // Mode flags are fixed here at construction; only cover mode can be switched on later,
        // through setCoverImg.
        initSet(first, scroller, particular, chapter)
    }

    /**
     * 刷新封面
     */
    fun updateCover() {
        // In cover mode the old image is cleared, the failure text is hidden and the spinner is
        // shown before loading starts. On a detail page the book info is rebound instead; any
        // other page does nothing.
        if (coverMode) {
            ViewUtils.clearImage(coverImg)
            ViewUtils.hide(coverImgLoadFail)
            ViewUtils.show(coverImgLoad)
            // The load callback's flag decides which view replaces the spinner: the image when
            // loaded, the failure text otherwise.
            ViewUtils.loadImage(coverImg, coverUrl, false) { loaded ->
                ViewUtils.hide(coverImgLoad)
                ViewUtils.show(if (loaded) coverImg else coverImgLoadFail)
            }
        } else if (particularMode) {
            bindBookInfo()
        }
    }

    /**
     * 刷新所有关于文本大小的数据
     */
    fun updateTextMetrics() {
        // Derives every size field from textSize. For example, textSize 18 gives titleTextSize 24,
        // smallTitleTextSize 14 and contentTextSize 18. The title views are not resized here;
        // setTextSize does that afterwards.
        contentText.textSize = textSize
        titleTextSize = textSize + 6f
        val bean = ReaderHelper.currentCore()?.book
        val settings = bean?.bookSettings
        val currentSizeCode = settings?.sizeCode ?: 0
        // When valueIf yields null, titleBaseTextSize becomes 0f. With a matching sizeCode and
        // textSize 18 it would be 24 / 1.7 + 5 ≈ 19.12.
        titleBaseTextSize = ConditionUtils.valueIf(currentSizeCode == 665, (textSize + 6f) / 1.7f + 5f) ?: 0f
        smallTitleTextSize = when {
            // The range is closed on both ends: 16 and 20 both give 14, while 15 gives 10, 21
            // gives 16 and 0 gives −5.
            textSize in 16f..20f -> 14f
            else -> textSize - 5f
        }
        // The current core is looked up again here. A missing core, book or settings object gives
        // titleSpace 30, so titleBottomSpace becomes 40.
        val bean_ = ReaderHelper.currentCore()?.book
        val settings_ = bean_?.bookSettings
        val titleSpace = settings_?.titleSpace ?: 30
        titleBottomSpace = titleSpace + 10f
        // Kept equal to textSize so the small-title height sum follows the content size.
        contentTextSize = textSize
    }

    /**
     * 绑定书籍信息
     */
    fun bindBookInfo() {
        // Detail-only: other pages return at once. With no current core, nothing is bound either.
        if (!particularMode) return
        ReaderHelper.currentCore()?.also { core ->
            val book = core.book
            val data = core.bookReadDataBean
            bookLogo.bindNetBook(true, book)
            bookNameText.text = book.name
            authorText.text = book.ator
            infoContentText.text = book.info
            ratingText.text = data.ratingText()
            ratingNumText.text = data.ratingNumText()
            discussText.text = data.discussText()
            fromContentText.text = core.currentChapterBean.detail().origin().name()
            // The rating bar takes the value through setRatingTen for ten-point ratings and
            // through the plain rating property otherwise.
            if (data.isRatingTen())
                ratingBar.setRatingTen(data.ratingValue())
            else
                ratingBar.rating = data.ratingValue()
            readText.text = data.readText()
            // Every detail text and the divider take the book's textColor, so the detail page
            // follows the reading theme.
            ViewUtils.setTextColor(bookNameText, book.bookSettings.textColor)
            ViewUtils.setTextColor(authorText, book.bookSettings.textColor)
            ViewUtils.setTextColor(sizeText, book.bookSettings.textColor)
            sizeText.text = FileUtils.formatSize(NumberUtils.toFloat(book.size))
            spaceView.setBackgroundColor(book.bookSettings.textColor)
            ViewUtils.setTextColor(ratingText, book.bookSettings.textColor)
            ViewUtils.setTextColor(ratingNumText, book.bookSettings.textColor)
            ViewUtils.setTextColor(readText, book.bookSettings.textColor)
            ViewUtils.setTextColor(discussText, book.bookSettings.textColor)
            ViewUtils.setTextColor(readCountText, book.bookSettings.textColor)
            ViewUtils.setTextColor(readCountDetailText, book.bookSettings.textColor)
            ViewUtils.setTextColor(dateText, book.bookSettings.textColor)
            ViewUtils.setTextColor(dateExtraText, book.bookSettings.textColor)
            ViewUtils.setTextColor(fromTitleText, book.bookSettings.textColor)
            ViewUtils.setTextColor(fromContentText, book.bookSettings.textColor)
            ViewUtils.setTextColor(infoTitleText, book.bookSettings.textColor)
            ViewUtils.setTextColor(infoContentText, book.bookSettings.textColor)
            ViewUtils.setTextColor(putInShelfText, book.bookSettings.textColor)
            // The underline is set on the TextView's paint flags rather than through a span.
            putInShelfText.paint.isUnderlineText = true
            // The size text and the online feature bar are mutually exclusive, both keyed on
            // isOnlineSupported.
            sizeText.isVisible = !book.data.isOnlineSupported()
            genBar.isVisible = book.data.isOnlineSupported()
            // The put-in-shelf link shows only for test-mode books; its click handler checks
            // isTestMode again.
            putInShelfText.isVisible = book.isTestMode
            fromTitleText.isVisible = book.data.isFromNet()
            fromContentText.isVisible = book.data.isFromNet()
        }
    }

    /**
     * 滚动到最下面
     */
    fun postScrollToBottom() {
        // Posted so the measured heights read below reflect a finished layout pass.
        scrollerLayout.post {
            /** 滚动布局最大可滚动高度 */
            fun maxScrollOffset(): Int {
                // Maximum offset is content height minus viewport height, clamped at 0. For
                // example, content 3000 px in an 1800 px viewport scrolls to 1200, and content of
                // 1000 px stays at 0.
                val maxScrollOffset = contentText.measuredHeight - scrollerLayout.height
                return if (maxScrollOffset < 0) 0 else maxScrollOffset
            }
            scrollerLayout.scrollTo(0, maxScrollOffset())
        }
    }

    /**
     * 更新配色
     *
     * @param textColor 文本颜色
     * @param barTextColor 底部栏文本颜色
     */
    fun applyThemeColors(textColor: Int, barTextColor: Int) {
        // Title, base title, small title, spinner and failure text all share textColor; only the
        // bottom bar gets barTextColor.
        contentText.setTextColor(textColor)
        ViewUtils.setTextColor(titleText, textColor)
        ViewUtils.setTextColor(titleBaseText, textColor)
        ViewUtils.setTextColor(smallTitleText, textColor)
        bottomBar.setTintColor(barTextColor)
        coverImgLoad.setColor(textColor)
        ViewUtils.setTextColor(coverImgLoadFail, textColor)
    }

    /**
     * 显示电池剩余电量
     */
    fun showBatteryInfo() {
        // The bottom bar itself stays as it is; only its battery part is shown.
        bottomBar.setBatteryVisible(true)
    }

    /**
     * 显示底部栏
     */
    fun showBottomBar() {
        // Clearing bottomBarHidden makes bottomBarMarginSpace include the bar height and the
        // text-size extra again. Sizes are recomputed here, but applyPaddings is not rerun.
        ViewUtils.show(bottomBar)
        bottomBarHidden = false
        updateTextMetrics()
    }

    /**
     * 显示章节小标题
     */
    fun showSmallTitle() {
        // Title pages keep the small title hidden (initSet hides it), so show and hide return
        // early there and smallTitleCollapsed never changes.
        if (titlePage) return
        ViewUtils.show(smallTitleText)
        smallTitleCollapsed = false
        updateTextMetrics()
    }

    /**
     * 初始化参数集
     *
     * @param first 是否是标题页
     * @param scroller 是否是卷轴模式
     * @param particular 是否是书籍详情页
     * @param chapter 章节编号
     */
    fun initSet(
        first: Boolean,
        scroller: Boolean,
        particular: Boolean,
        chapter: Int
    ) {
        // Inflation must come first, because every findView lookup below searches this view's
        // children.
        ViewUtils.inflate(this, R.layout.wgt_reader_txt)
        txtMainLayout = ViewUtils.findView(this, R.id.wgt_txt_reader_main_layout)
        txtParticularLayout = ViewUtils.findView(this, R.id.wgt_txt_reader_particular_layout)
        background = ViewUtils.findView(this, R.id.wgt_reader_txt_bkg) as ReaderBackgroundView
        coverImg = ViewUtils.findView(this, R.id.wgt_txt_reader_cover_img) as ImageView
        coverImgLoad = ViewUtils.findView(this, R.id.wgt_txt_reader_cover_img_load) as PureLoadingView
        coverImgLoadFail = ViewUtils.findView(this, R.id.wgt_txt_reader_cover_img_load_fail) as TextView
        smallTitleText = ViewUtils.findView(this, R.id.wgt_txt_reader_chapter_small_title_text) as TextView
        bottomBar = ViewUtils.findView(this, R.id.wgt_txt_reader_bottom_bar) as ReaderStatusBarView
        titleTextLin = ViewUtils.findView(this, R.id.wgt_txt_reader_chapter_title_lin) as LinearLayout
        titleText = ViewUtils.findView(this, R.id.wgt_txt_reader_chapter_title_text) as TextView
        titleBaseText = ViewUtils.findView(this, R.id.wgt_txt_reader_chapter_base_title_text) as TextView
        contentText = ViewUtils.findView(this, R.id.wgt_txt_reader_content_text) as TxtTextView
        scrollerLayout = ViewUtils.findView(this, R.id.wgt_txt_reader_scroller_layout) as ReaderScrollView
        bookLogo = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_logo) as BookLogoView
        bookNameText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_name) as TextView
        authorText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_ator) as TextView
        sizeText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_size) as TextView
        readCountText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_read_n_text) as TextView
        readCountDetailText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_read_nn_text) as TextView
        dateText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_d_text) as TextView
        dateExtraText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_dd_text) as TextView
        genBar = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_gen_bar)
        ratingText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_rating_text) as TextView
        ratingNumText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_rating_num_text) as TextView
        ratingBar = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_rating_bar) as PureRatingBar
        readText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_read_text) as TextView
        discussText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_discuss_text) as TextView
        putInShelfText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_put_in_shelf) as TextView
        fromTitleText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_from_title_text) as TextView
        fromContentText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_from_content_text) as TextView
        spaceView = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_space_view)
        infoTitleText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_info_title_text) as TextView
        infoContentText = ViewUtils.findView(this, R.id.wgt_reader_txt_particular_info_content_text) as TextView
        // Applies the default sizes (25, ≈19.7 and 13), since setTextSize has not run yet.
        titleText.textSize = titleTextSize
        titleBaseText.textSize = titleBaseTextSize
        smallTitleText.textSize = smallTitleTextSize
        // The flags are stored before applyPaddings because bottomMarginSpace, topMarginContent
        // and titleTopPadding read scrollMode and titlePage.
        scrollMode = scroller
        titlePage = first
        particularMode = particular
        // Passes the current default field values so the text view's spacings and all margins are
        // computed once at creation.
        applyPaddings(
            leftPadding, topPadding, rightPadding, bottomMargin, bottomBarHeight,
            bottomBarLeftPadding, bottomBarRightPadding, smallTitleLeftMargin, smallTitleRightMargin
        )
        // The text view gets the chapter id and mode flags. Touch starts disabled until
        // unlockReading enables it.
        contentText.chapterId = chapter
        contentText.scrollMode = scroller
        contentText.setDisableTouch(true)
        contentText.titlePage = first
        // A title page shows the title block and hides the small title.
        if (first) {
            ViewUtils.show(titleTextLin)
            ViewUtils.hide(smallTitleText)
        }
        // Each scroll marks scrolling as active, stores the Y offset in ReaderHelper.scrollOffset
        // and notifies the current core with true. The stop listener below reverses this with
        // false, and isScrollStopped reports the state.
        scrollerLayout.setOnScrollListener { _, scrollY ->
            setScrollStopped(false)
            ReaderHelper.scrollOffset = scrollY
            ReaderHelper.currentCore()?.updateScrollState(0, true)
        }
        scrollerLayout.setOnScrollStopListener {
            setScrollStopped(true)
            ReaderHelper.currentCore()?.updateScrollState(0, false)
        }
        // A detail page swaps the chapter layout for the detail layout and wires the detail
        // controls; other pages attach none of these handlers.
        if (particular) {
            ViewUtils.hide(txtMainLayout)
            ViewUtils.show(txtParticularLayout)
            // The book name and author copy their current text to the clipboard with a label, and
            // return true to mark the click handled.
            ViewUtils.setClickAction(bookNameText) {
                ClipboardUtils.copy(this@TxtReaderView, ViewUtils.textOf(bookNameText), "书名")
                return@setClickAction true
            }
            ViewUtils.setClickAction(authorText) {
                ClipboardUtils.copy(this@TxtReaderView, ViewUtils.textOf(authorText), "作者")
                return@setClickAction true
            }
            ViewUtils.setClickAction(infoContentText) {
                val viewContext = this@TxtReaderView.context
                // The dialog uses this view's context when it is a TitleActivity, otherwise the
                // current activity. When neither exists, nothing is shown.
                val dialogContext = if (viewContext is TitleActivity) viewContext else ActivityStack.currentActivity()
                if (dialogContext != null) {
                    // Throws IllegalStateException when the fallback activity is not a
                    // TitleActivity, because the dialog requires one.
                    check(dialogContext is TitleActivity) { "PureDialog must show on TitleActivity" }
                    PureDialog(dialogContext).apply {
                        title = "简介"
                        message = ViewUtils.textOf(infoContentText)
                        // The copy button dismisses the dialog first, then copies the full
                        // description.
                        positiveButton("复制") {
                            dismiss()
                            ClipboardUtils.copy(this@TxtReaderView, ViewUtils.textOf(infoContentText), "简介")
                        }
                        negativeButton("关闭")
                        // The dialog is configured, then prepared, built and shown in that order.
                        prepare()
                        build()
                        show()
                    }
                }
                return@setClickAction true
            }
            ViewUtils.setDelayedClick(putInShelfText) {
                // Without a current core the click does nothing. Non-test books only get a toast
                // saying the book is already on the shelf.
                val book = ReaderHelper.currentCore()?.book ?: return@setDelayedClick
                if (book.isTestMode)
                    BookHelper.BookSession.forContext(context).showShelfDialog {
                        // The busy flag is cleared before the download is started with the value
                        // chosen in the shelf dialog.
                        BookDownloader.of(book).setBusy(false)
                        BookDownloader.of(book).startDownload(it.value) {
                            // After the download callback, the main shelf is refreshed 300 ms
                            // later, the reader menu is hidden and the link is hidden so it cannot
                            // be tapped again.
                            DelayUtils.postDelayed(this@TxtReaderView, 300L) {
                                ActivityStack.mainActivity()?.refreshBookShelf()
                            }
                            ReaderHelper.currentCore()?.mainMenu?.hideMenu()
                            ViewUtils.hide(putInShelfText)
                        }
                    }
                else
                    ToastUtils.show("书本已放入书架")
            }
            ViewUtils.setDelayedClick(fromContentText) {
                // Opens the chapter's origin by name, passing whether the book's online info is
                // enabled.
                val core = ReaderHelper.currentCore() ?: return@setDelayedClick
                BookHelper.BookSession.forContext(core.self)
                    .openSource(core.book.data.onlineInfo().isEnabled(), core.currentChapterBean.detail().origin().name())
            }

            /** 打开在线功能，书本不支持时提示 */
            fun openOnlineFeature() {
                // Shared by both online bars: opens the book online when supported, otherwise
                // shows a toast.
                ReaderHelper.currentCore()?.also { core ->
                    if (core.book.data.isOnlineSupported())
                        BookHelper.BookSession.forContext(core.self).openBook(core.book)
                    else
                        ToastUtils.show("当前书本不支持在线功能")
                }
            }
            // Both bar children route to the same action.
            ViewUtils.setChildClick(this, R.id.wgt_reader_txt_particular_bar_1) { openOnlineFeature() }
            ViewUtils.setChildClick(this, R.id.wgt_reader_txt_particular_bar_2) { openOnlineFeature() }
            // The start-reading button hands control to the current core, if there is one.
            ViewUtils.setChildClick(this, R.id.wgt_reader_txt_particular_info_start_read) {
                ReaderHelper.currentCore()?.startReading()
            }
        }
    }

    /**
     * 获取页码对应的 Y 偏移
     *
     * @param page 页数
     * @return [Float]
     */
    fun getPageOffsetY(page: Int) = contentText.getPageOffsetY(page)

    /**
     * 获取Y坐标上的页码
     *
     * @param y 坐标
     * @return [Int]
     */
    fun getPageIndexAtY(y: Float) = contentText.getPageIndexAtY(y)

    /**
     * 获取当前页的高度
     *
     * @return [Int]
     */
    internal val currrentPageHeight: Int
        get() = ConditionUtils.valueIf(titlePage, ReaderHelper.currentPageInfo().fixedHeight)
            ?: ReaderHelper.currentPageInfo().defaultHeight

    /**
     * TXT内容顶部的边距
     */
    internal val topMarginContent: Float
        get() = ConditionUtils.valueIf(titlePage, titleTextSize + titleBaseTextSize + titleBottomSpace)
            ?: topSmallTitleFullHeight

    /**
     * 顶部小标题的绝对高度
     */
    internal val topSmallTitleFullHeight: Float
        get() = ConditionUtils.valueIf(smallTitleCollapsed, 0f) ?: (smallTitleTextSize + contentTextSize)

    /**
     * 底部绘制区域的绝对高度
     */
    private val bottomMarginSpace: Int
        get() = (ConditionUtils.valueIf(bottomBarHidden, bottomMargin) ?: (bottomMargin + (bottomBarHeight + when {
            // The extra bottom dp is chosen by the first matching branch: scroll mode always adds
            // 25, otherwise the amount depends on textSize. For example, bottomMargin 0, bar 20,
            // text 18 and no notch give 0 + 20 + 3 = 23 dp. Sizes below 15, such as 14, add 0.
            scrollMode -> 25
            textSize > 60f -> 15
            textSize in 40f..60f -> 13
            textSize in 21f..39f -> 8
            textSize in 15f..20f -> 3
            else -> 0
        }))) + ViewUtils.pxToDp(notchBottomSize)

    /**
     * 底部异形屏大小
     */
    private val notchBottomSize: Int
        get() = ConditionUtils.valueIf(AppConfig.hasNotch(), ScreenUtils.notchBottom()) ?: 0

    /**
     * 左边异形屏大小
     */
    private val notchLeftSize: Int
        get() = ConditionUtils.valueIf(AppConfig.hasNotch(), ScreenUtils.notchLeft()) ?: 0

    /**
     * 右边异形屏大小
     */
    private val notchRightSize: Int
        get() = ConditionUtils.valueIf(AppConfig.hasNotch(), ScreenUtils.notchRight()) ?: 0

    /**
     * 顶部异形屏大小
     */
    private val notchTopSize: Int
        get() = ConditionUtils.valueIf(AppConfig.hasNotch(), when {
            // The top notch size depends on orientation: the landscape value in landscape mode,
            // the portrait value otherwise.
            AppConfig.isLandscapeMode() -> ScreenUtils.notchTopLandscape()
            else -> ScreenUtils.notchTopPortrait()
        }) ?: 0

    /**
     * 标题的顶部 padding
     */
    private val titleTopPadding: Int get() = if (titlePage) titleTopPaddingWithChapter else 0

    /**
     * 此章的 padding
     */
    private val titleTopPaddingWithChapter: Int
        get() = ReaderHelper.currentCore()
            ?.book?.bookSettings?.chapterPadding ?: 20

    /**
     * 计算顶部 padding 高度
     */
    private val topMarginHead: Int get() = topPadding + titleTopPadding + ViewUtils.pxToDp(notchTopSize)

    /**
     * 设置内容准备完成的监听器
     *
     * @param listener 监听器
     */
    fun setOnContentReadyListener(listener: () -> Unit) {
        // Forwards the listener to the content text view, which decides when the content counts as
        // ready.
        contentText.onContentReadyListener(listener)
    }

    /**
     * 现在的正文高度是否已经到了底部
     *
     * @return [Boolean]
     */
    fun isContentAtEnd() =
        if (contentText.measuredHeight <= scrollerLayout.height)
            /**
             * Content no taller than the viewport counts as at the end without any scrolling.
             */
            true
        else
            scrollerLayout.isScrolledToBottom()

    /**
     * 滚动是否到最上方
     *
     * @return [Boolean]
     */
    fun isReachedTop() = scrollerLayout.isScrolledToTop()

    /**
     * 滚动是否已经停止
     *
     * @return [Boolean]
     */
    fun isScrollStopped() = scrollStopped

    /**
     * 刷新布局位置
     */
    fun updateLayoutPadding() {
        // Converts the dp fields to px and adds the notch sizes, which are already px. Any
        // exception inside is caught and dropped, so margins set before a failure stay and
        // invalidate is skipped.
        runCatching {
            ViewUtils.setLeftMargin(titleTextLin, ViewUtils.dpToPx(leftPadding) + notchLeftSize)
            ViewUtils.setRightMargin(titleTextLin, ViewUtils.dpToPx(rightPadding) + notchRightSize)
            // topMarginHead is topPadding, plus chapter padding on title pages, plus the top notch
            // in dp. For example, 25 + 20 + 0 = 45 dp on a title page with no book settings.
            ViewUtils.setTopMargin(smallTitleText, ViewUtils.dpToPx(topMarginHead))
            ViewUtils.setLeftMargin(
                smallTitleText,
                ViewUtils.dpToPx(leftPadding) + notchLeftSize + ViewUtils.dpToPx(smallTitleLeftMargin)
            )
            ViewUtils.setRightMargin(
                smallTitleText,
                ViewUtils.dpToPx(rightPadding) + notchRightSize + ViewUtils.dpToPx(smallTitleRightMargin)
            )
            ViewUtils.setLeftMargin(bottomBar, ViewUtils.dpToPx(bottomBarLeftPadding) + notchLeftSize)
            ViewUtils.setRightMargin(bottomBar, ViewUtils.dpToPx(bottomBarRightPadding) + notchRightSize)
            ViewUtils.setBottomMargin(bottomBar, ViewUtils.dpToPx(bottomBarHeight) + notchBottomSize)
            ViewUtils.setTopMargin(scrollerLayout, ViewUtils.dpToPx(topMarginHead))
            // Only scroll mode gives the scroll layout a bottom margin; paged text relies on the
            // text view's bottomSpacing instead.
            ViewUtils.setBottomMargin(scrollerLayout, if (scrollMode) ViewUtils.dpToPx(bottomMarginSpace) else 0)
            // The cover's max height is the view height minus twice the head margin, both title
            // sizes and the bottom space. For example, 2 × 45 + 25 + 19.7 + 23 = 157.7 dp,
            // converted to px and subtracted.
            coverImg.maxHeight =
                height - ViewUtils.dpToPx((topMarginHead * 2) + titleTextSize + titleBaseTextSize + bottomMarginSpace)
            // The detail layout gets the same side, top and bottom insets as the text, including
            // notches.
            if (particularMode) {
                ViewUtils.setLeftMargin(txtParticularLayout, notchLeftSize + ViewUtils.dpToPx(leftPadding))
                ViewUtils.setTopMargin(txtParticularLayout, ViewUtils.dpToPx(topMarginHead))
                ViewUtils.setRightMargin(txtParticularLayout, notchRightSize + ViewUtils.dpToPx(rightPadding))
                ViewUtils.setBottomMargin(txtParticularLayout, ViewUtils.dpToPx(bottomMarginSpace))
            }
            invalidate()
        }
    }

    /**
     * 设置正文内容高度
     *
     * @param height 高度，单位dp
     */
    fun setContentHeight(height: Float) {
        // The height argument is in dp and is stored in the layout params as px; margins are then
        // refreshed.
        contentText.layoutParams.height = ViewUtils.dpToPx(height)
        updateLayoutPadding()
    }

    /**
     * 更新边距等信息
     *
     * @param left 左边距
     * @param top 上边距
     * @param right 右边距
     * @param bottom 下边距
     * @param bottomHeight 底部栏下边距
     * @param bottomLeft 底部栏左边距
     * @param bottomRight 底部栏右边距
     * @param smallLeft 小标题左边距
     * @param smallRight 小标题右边距
     */
    fun applyPaddings(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        bottomHeight: Int,
        bottomLeft: Int,
        bottomRight: Int,
        smallLeft: Int,
        smallRight: Int
    ) {
        // All fields are stored before the derived values below are read, because those computed
        // properties use the new values.
        leftPadding = left
        rightPadding = right
        smallTitleLeftMargin = smallLeft
        smallTitleRightMargin = smallRight
        topPadding = top
        bottomMargin = bottom
        bottomBarHeight = bottomHeight
        bottomBarLeftPadding = bottomLeft
        bottomBarRightPadding = bottomRight
        // Text spacings are in dp: the notch px is converted to dp and added to the padding. For
        // example, 25 dp padding with no notch gives 25f.
        contentText.leftSpacing = ViewUtils.pxToDp(notchLeftSize) + NumberUtils.toFloat(leftPadding)
        contentText.rightSpacing = ViewUtils.pxToDp(notchRightSize) + NumberUtils.toFloat(rightPadding)
        contentText.bottomSpacing = NumberUtils.toFloat(bottomMarginSpace)
        contentText.topMargin = NumberUtils.toFloat(topMarginHead)
        contentText.topSpacing = topMarginContent
        // Cover side margins reuse the text spacings converted back to px, so the cover lines up
        // with the text column.
        ViewUtils.setLeftMargin(coverImg, NumberUtils.toInt(ViewUtils.dpToPx(contentText.leftSpacing)))
        ViewUtils.setRightMargin(coverImg, NumberUtils.toInt(ViewUtils.dpToPx(contentText.rightSpacing)))
        updateLayoutPadding()
    }

    /**
     * 更新完整内容的高度
     *
     * @param height 高度
     */
    fun updateFullyHeight(height: Float) {
        // Stored in px, while the argument is in dp.
        fullyHeight = ViewUtils.dpToPx(height)
    }

    /**
     * 锁定阅读
     */
    fun lockReading() {
        // Locking disables touch on the text and stops the bottom bar clock; unlockReading
        // reverses both.
        contentText.setDisableTouch(true)
        bottomBar.stopClock()
    }

    /**
     * 解锁阅读
     */
    fun unlockReading() {
        contentText.setDisableTouch(false)
        bottomBar.startClock()
    }

    /**
     * 测量布局大小
     *
     * @param widthMeasureSpec 宽度参数
     * @param heightMeasureSpec 高度参数
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Margins are recomputed on every measure pass, so a changed height or notch reaches
        // coverImg.maxHeight and the other margins.
        updateLayoutPadding()
    }

    /**
     * 设置开始阅读的监听器
     *
     * @param listener 监听器
     */
    fun setOnReadStartListener(listener: () -> Unit) {
        contentText.onReadStartListener(listener)
    }

    /**
     * 设置结束阅读的监听器
     *
     * @param listener 监听器
     */
    fun setOnReadEndListener(listener: () -> Unit) {
        contentText.onReadEndListener(listener)
    }

    /**
     * 设置停止阅读的监听器
     *
     * @param listener 监听器
     */
    fun setOnReadStopListener(listener: () -> Unit) {
        contentText.onReadStopListener(listener)
    }

    /**
     * 隐藏底部电池
     */
    fun hideBatteryInfo() {
        bottomBar.setBatteryVisible(false)
    }

    /**
     * 隐藏底部栏
     */
    fun hideBottomBar() {
        ViewUtils.hide(bottomBar)
        bottomBarHidden = true
        updateTextMetrics()
    }

    /**
     * 隐藏章节小标题
     */
    fun hideSmallTitle() {
        if (titlePage) return
        ViewUtils.hide(smallTitleText)
        smallTitleCollapsed = true
        updateTextMetrics()
    }

    /**
     * 设置封面
     *
     * @param url 封面资源
     */
    internal fun setCoverImg(url: String) {
        // Hides the text and records the URL without loading it; updateCover starts the load.
        ViewUtils.hide(contentText)
        coverMode = true
        coverUrl = url
        // Tapping the cover opens an image preview of the current drawable. Any failure is caught
        // and dropped, and the click is reported as handled.
        ViewUtils.setClickAction(coverImg) {
            runCatching {
                DialogUtils.showImagePreview(context, coverImg, ImageUtils.getImageDrawable(coverImg))
            }
            return@setClickAction true
        }
    }

    /**
     * 设置滚动是否已经停止
     */
    internal fun setScrollStopped(stopped: Boolean) {
        // Written by the scroll listeners set in initSet and read through isScrollStopped.
        scrollStopped = stopped
    }

    /**
     * 设置字体大小
     *
     * @param size 大小
     */
    internal fun setTextSize(size: Int) {
        // Metrics are recomputed first, then the title views are resized. The base title view gets
        // titleTextSize / 1.7 directly (size 18 gives 24 and ≈14.12), while the titleBaseTextSize
        // field keeps its own value for the layout sums.
        textSize = NumberUtils.toFloat(size)
        updateTextMetrics()
        titleText.textSize = titleTextSize
        titleBaseText.textSize = titleTextSize / 1.7f
        smallTitleText.textSize = smallTitleTextSize
    }

    /**
     * 更新内容布局存在的尺寸大小
     *
     * @param callback 回调方法，在设置完成结束后会将相关信息回调回来
     * @return [Boolean]
     */
    fun updateLayoutSize(callback: (Int, Int, Int) -> Unit) = post {
        // Posted so width and height come from a finished layout. ReaderHelper receives the px
        // size and dp page metrics, and the callback gets them in the order page height,
        // small-title page height, width. The result is post's Boolean.
        ReaderHelper.width = width
        ReaderHelper.height = height
        // The full page height subtracts the top notch, top padding, chapter padding, both title
        // sizes, the title gap and the bottom space. For example, 25 + 20 + 25 + 19.7 + 40 + 23 ≈
        // 152.7 dp removed.
        ReaderHelper.pageHeight = ViewUtils.pxToDp(height) - NumberUtils.toInt(
            ViewUtils.pxToDp(notchTopSize) + topPadding + titleTopPaddingWithChapter +
                    titleTextSize + titleBaseTextSize + titleBottomSpace + bottomMarginSpace
        )
        // Pages with a small title replace the title terms with topSmallTitleFullHeight and omit
        // the chapter padding.
        ReaderHelper.smallTitlePageHeight = ViewUtils.pxToDp(height) - NumberUtils.toInt(
            ViewUtils.pxToDp(notchTopSize) + topPadding + topSmallTitleFullHeight + bottomMarginSpace
        )
        // Page width is the width in dp minus both paddings and both notch sides; 400 dp with 25 +
        // 25 and no notch gives 350.
        ReaderHelper.pageWidth = ViewUtils.pxToDp(width) -
                (leftPadding + rightPadding + ViewUtils.pxToDp(notchLeftSize) + ViewUtils.pxToDp(notchRightSize))
        callback(ReaderHelper.pageHeight, ReaderHelper.smallTitlePageHeight, ReaderHelper.pageWidth)
    }
}

/*
 * Drives the reader's bottom control bar: it looks up its views by id, switches between a
 * chapter-based seek bar and a percentage seek bar, and turns button presses into jumps on the
 * owning ReaderFrameView. Jumps use EpubReaderView navigation for EPUB books and paragraph and
 * character positions for text books. updateProgressInfo copies the view's current position back
 * into the labels and bars. The shared isSeeking flag stops it from doing so while the user drags.
 * refreshAll updates the mode, the book info and the progress, in that order.
 */
package app.reader

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.widget.reader.ReaderFrameView
import com.torsazo.purereader.widget.reader.epub.EpubReaderView
import com.torsazo.purereader.widget.theme.FilterImageView
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import app.reader.ValueUtils.valueIf

/**
 * 阅读器底部控制栏面板。
 * 管理进度条、章节信息、夜间模式、书签按钮和底部功能按钮的交互逻辑。
 */
internal class ReaderControlPanel(v: ReaderFrameView) : ReaderPanel(v) {

    // -------- 控件引用 --------
    /** 书籍标题文本 */
    val titleText: TextView = findView(R.id.BookTitle)
    /** 书籍作者文本 */
    val authorText: TextView = findView(R.id.BookAuthor)
    /** 章节序号文本（如 3/120） */
    val chapterIndexText: TextView = findView(R.id.ProgressInfo)
    /** 进度详情文本（章节标题或百分比） */
    val chapterTitleText: TextView = findView(R.id.ProgressTitle)
    /** 章节标签文本（点击切换章节/进度模式） */
    val chapterListLabel: TextView = findView(R.id.ProgressType)
    /** 章节跳转拖动条（按章节序号定位） */
    val chapterSeekBar: IndicatorSeekBar = findView(R.id.ChapterSeek)
    /** 全书进度拖动条（按百分比定位） */
    val progressSeekBar: IndicatorSeekBar = findView(R.id.BookSeek)
    /** 书签按钮 */
    val bookmarkButton: FilterImageView = findView(R.id.IsBookmark)
    /** 夜间模式切换按钮 */
    val nightModeButton: FilterImageView = findView(R.id.NightMode)

    // -------- 状态 --------
    /** 是否使用章节定位模式 */
    private var hasChapters = true

    /** 章节定位模式布局 */
    private val chapterListLayout: LinearLayout = findView(R.id.ChapterList)

    /** 无章节模式布局 */
    private val noChapterLayout: LinearLayout = findView(R.id.no_chapter_list)

    /** 用户拖动进度条期间为 true，此时不刷新进度显示 */
    private var isSeeking = false

    /**
     * 构造函数：初始化章节标签背景样式，绑定所有交互逻辑。
     */
    init {
        // 章节标签圆角背景
        chapterListLabel.background = GradientBuilder().apply {
            rectangle()
            solidColor(TextUtils2.withAlpha(Color.WHITE, 0.2f))
            cornerRadius(dpToPx(15))
        }.build()

        // The book name area hands off to the frame view's book info display.
        runDelayed(R.id.BookNameText) { v.showBookInfo() }

        // The init block runs after the property initializers declared above it, so the views and
        // hasChapters used by both bind methods are already set.
        bindMenuListeners()
        bindActionButtons()
    }

    /** 根据章节数量更新定位模式：章节列表 / 无章节 */
    fun updateChapterViews() {
        // With chapters, the chapter bar spans 1 to the chapter count, one stop per chapter, so
        // 120 chapters give a 1 to 120 bar. Without chapters, only the percentage layout shows and
        // hasChapters is forced false, which makes updateProgressInfo show the read percentage.
        if (view.chapters.isNotEmpty()) {
            chapterSeekBar.setMax(TextUtils2.toFloat(view.chapters.size))
            chapterSeekBar.setMin(TextUtils2.toFloat(1))
            hasChapters = true
            chapterListLabel.visibility = View.VISIBLE
            chapterListLayout.visibility = View.VISIBLE
            noChapterLayout.visibility = View.GONE
        } else {
            hasChapters = false
            chapterListLabel.visibility = View.GONE
            chapterListLayout.visibility = View.GONE
            noChapterLayout.visibility = View.VISIBLE
        }
    }

    /** 根据当前夜间模式状态更新按钮图标 */
    fun updateNightModeIcon() {
        // valueIf yields the first resource when night mode is active and null otherwise, so the
        // elvis picks the other icon. The site menu is refreshed in the same call.
        nightModeButton.setImageResource(
            valueIf(AppSettings2.isNightModeActive(), 2131623958)
                ?: 2131624022
        )
        view.siteMenu.refresh()
    }

    /** 更新书籍标题和作者文本 */
    fun updateBookInfo() {
        titleText.text = view.book.holder.name
        authorText.text = view.book.holder.author
    }

    /** 绑定章节标签 PopupMenu 及进度条拖动事件 */
    fun bindMenuListeners() {
        // The label opens a two-item checkable menu whose checked item mirrors hasChapters. Either
        // choice only swaps the layouts and reruns updateProgressInfo, leaving the bar ranges set
        // by updateChapterViews untouched.
        chapterListLabel.onClick { anchor ->
            view.showMenuView {
                setAnchorView(anchor)
                addCheckableItem("使用章节", hasChapters) {
                    hasChapters = true
                    chapterListLayout.visibility = View.VISIBLE
                    noChapterLayout.visibility = View.GONE
                    updateProgressInfo()
                }
                addCheckableItem("使用进度", !hasChapters) {
                    hasChapters = false
                    chapterListLayout.visibility = View.GONE
                    noChapterLayout.visibility = View.VISIBLE
                    updateProgressInfo()
                }
            }
        }

        // The escaped placeholder keeps Kotlin from interpolating, so the library receives the
        // literal PROGRESS token and fills in the current stop value.
        chapterSeekBar.setIndicatorTextFormat("第 \${PROGRESS} 段")
        chapterSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            // Either a user-driven seek event or a pressed touch start marks seeking, so
            // updateProgressInfo stops overwriting the bar while the thumb moves.
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) isSeeking = true
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                if (seekBar.isPressed) isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // With no chapters there is no index to jump to, so the release is ignored.
                if (view.chapters.isEmpty()) return
                // The chapter bar runs from 1 to the chapter count, so its value is one-based.
                // It is turned into a zero-based index and clamped to the last index: with 120
                // chapters, a value of 120 becomes index 119.
                val idx = (TextUtils2.toInt(seekBar.progress) - 1).let {
                    if (it > view.chapters.size - 1) view.chapters.size - 1 else it
                }
                // EPUB books navigate by the chapter bean. Text books jump to the chapter's stored
                // start paragraph and character index.
                if (view.epubBook) {
                    (view.readerProxy as EpubReaderView)
                        .navigateTo(view.chapters[idx].epubChapterBean)
                } else {
                    view.skipToPosition(
                        view.chapters[idx].txtChapterBean.readParagraph,
                        view.chapters[idx].txtChapterBean.readCharIndex
                    )
                }
                // Clearing isSeeking is handed to ValueUtils.runDelayed instead of being done
                // inline. Until it runs, updateProgressInfo keeps returning early.
                ValueUtils.runDelayed { isSeeking = false }
            }
        })

        // The released value goes straight to skipToProgress as a float, so releasing at 42
        // requests progress 42f.
        progressSeekBar.setIndicatorTextFormat("\${PROGRESS}%")
        progressSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) isSeeking = true
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                if (seekBar.isPressed) isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                view.skipToProgress(TextUtils2.toFloat(seekBar.progress))
                ValueUtils.runDelayed { isSeeking = false }
            }
        })

        nightModeButton.setOnClickListener {
            // When night mode follows the system, the button only reports that. Otherwise it
            // toggles, applies the theme, then reads isNightModeActive again so the message names
            // the new mode.
            if (AppSettings2.isSystemNightMode()) {
                showMessage("当前夜间模式跟随系统")
            } else {
                readerActivity.switchNightMode(false)
                applyThemeChange()
                showMessage(
                    valueIf(AppSettings2.isNightModeActive(), "夜间模式") ?: "日间模式"
                )
            }
        }
    }

    /** 绑定底部操作按钮（书签、章节跳转、设置等） */
    fun bindActionButtons() {
        bookmarkButton.setOnClickListener { toggleBookmark() }

        // StartPoint, and MIU below, both return to the book start: position 0,0 for text books
        // and resetProgress for EPUB.
        runDelayed(R.id.StartPoint) {
            if (!view.epubBook) view.skipToPosition(0, 0)
            else (view.readerProxy as EpubReaderView).resetProgress()
        }

        runDelayed(R.id.MIU) {
            if (!view.epubBook) view.skipToPosition(0, 0)
            else (view.readerProxy as EpubReaderView).resetProgress()
        }

        // EndPoint reuses the percentage jump with 100.
        runDelayed(R.id.EndPoint) { view.skipToProgress(100f) }

        // This targets the last chapter rather than the one after the current position. EPUB
        // navigates to its bean; text books jump to its end paragraph and character. lastIndex is
        // read before the empty check: it is -1 on an empty list but is then never used.
        runDelayed(R.id.NextChapter) {
            val last = view.chapters.lastIndex
            if (view.chapters.isEmpty()) showMessage("当前书本没有可用章节")
            else if (view.epubBook) {
                (view.readerProxy as EpubReaderView)
                    .navigateTo(view.chapters[last].epubChapterBean)
            } else {
                view.skipToPosition(
                    view.chapters[last].txtChapterBean.readEndParagraph,
                    view.chapters[last].txtChapterBean.readEndCharIndex
                )
            }
        }

        runDelayed(R.id.LastChapter) {
            // Moves one chapter back from chapterPosition, so position 5 goes to index 4. At
            // position 0 it only shows a message.
            if (view.chapterPosition > 0) {
                val prev = view.chapterPosition - 1
                if (view.epubBook) {
                    (view.readerProxy as EpubReaderView)
                        .navigateTo(view.chapters[prev].epubChapterBean)
                } else {
                    view.skipToPosition(
                        view.chapters[prev].txtChapterBean.readParagraph,
                        view.chapters[prev].txtChapterBean.readCharIndex
                    )
                }
            } else showMessage("已是第一章")
        }

        runDelayed(R.id.LastChapter_Copy) {
            // Moves one chapter forward while chapterPosition is below the last index. With 120
            // chapters, position 118 goes to 119, and position 119 shows the last-chapter message.
            if (view.chapterPosition < view.chapters.size - 1) {
                val next = view.chapterPosition + 1
                if (view.epubBook) {
                    (view.readerProxy as EpubReaderView)
                        .navigateTo(view.chapters[next].epubChapterBean)
                } else {
                    view.skipToPosition(
                        view.chapters[next].txtChapterBean.readParagraph,
                        view.chapters[next].txtChapterBean.readCharIndex
                    )
                }
            } else showMessage("已是最后一章")
        }

        runDelayed(R.id.TextAndNightSettingButton) { view.showBrightPanel() }
        runDelayed(R.id.ListenSettingButton) { showMessage("功能即将推出，敬请期待") }

        // Both list buttons check for content first, so an empty bar is never opened.
        runDelayed(R.id.MarksListButton) {
            if (view.marks.isNotEmpty()) view.showMarksBar()
            else showMessage("还没有书签")
        }

        runDelayed(R.id.BookChaptersButton) {
            if (view.chapters.isNotEmpty()) view.showChapterBar()
            else showMessage("当前书本没有可用章节")
        }

        runDelayed(R.id.SettingsButton) { view.showSettingsPanel() }
    }

    /** 刷新全部：章节定位模式、书名作者与进度显示 */
    fun refreshAll() {
        // Order matters: updateChapterViews sets hasChapters and the bar range before
        // updateProgressInfo reads hasChapters and sets the bar position.
        updateChapterViews()
        updateBookInfo()
        updateProgressInfo()
    }

    /** 根据当前阅读位置刷新进度显示与进度条位置 */
    fun updateProgressInfo() {
        // This is skipped while the user drags or the view is loading, so a stale position does
        // not move the bars.
        if (isSeeking || view.isLoadingNow()) return
        // With chapterPosition 2 and 120 chapters this shows "3/120". With no chapters the
        // fallback text is used.
        chapterIndexText.text = valueIf(
            view.chapters.isNotEmpty(),
            "${view.chapterPosition + 1}/${view.chapters.size}"
        ) ?: "无章节"
        // Chapter mode shows the current chapter title, otherwise the read percentage. The chapter
        // bar is always set to chapterPosition + 1 to match its one-based range.
        chapterTitleText.text = valueIf(hasChapters, view.currentChapterTitle)
            ?: ("已看 ${TextUtils2.toStringOf(view.readingProgress)}%")
        chapterSeekBar.setProgress(TextUtils2.toFloat(view.chapterPosition + 1))
        progressSeekBar.setProgress(view.readingProgress)
        // The bookmark icon tint reflects whether the current page is already marked; unmarked
        // pages get opaque white.
        bookmarkButton.setColorFiltter(
            valueIf(view.currentPageIsMark, TextUtils2.toInt(0xFFFF9800)) ?: 0xFFFFFFFFu.toInt()
        )
    }

    /** 应用主题变更：标记 Activity 需重建、应用设置、刷新亮度和站点菜单 */
    fun applyThemeChange() {
        // needRecreateMain is set before settings are reapplied. The brightness and site menus are
        // rebound afterwards so they pick up the new theme.
        view.needRecreateMain = true
        view.applyAllSettings()
        view.brightMenu.bindSettings()
        view.siteMenu.refresh()
    }

    /** 切换当前页书签状态：已有时弹出确认删除，否则弹出输入框添加 */
    fun toggleBookmark() {
        // currentPageIsMark selects the delete dialog or the add dialog. currentPageMark is the
        // index into marks used for deletion.
        if (view.currentPageIsMark) {
            view.showDialog {
                setMessage("要删除此书签吗？")
                setPositiveClickListener {
                    cancel()
                    // The cached picture is deleted before the entry is removed, because its path
                    // is read from that entry.
                    view.marks[view.currentPageMark].cachePicPath.toFile().deleteFile()
                    view.marks.removeAt(view.currentPageMark)
                    view.refreshMenus()
                    // refreshMenus updates the menus now, and needChangeMark flags that the marks
                    // list changed.
                    view.needChangeMark = true
                    showMessage("已删除此书签")
                }
                setNegativeToCancel()
                // Any cancel path refreshes the progress display, so the bookmark tint follows the
                // updated list.
                setCancelCallback { updateProgressInfo() }
            }
        } else {
            view.showDialog {
                setTitle("添加书签")
                initInputView()
                setInputHint("输入书签名称，可不填")
                setPositiveButton("保存") {
                    cancel()
                    // The dialog closes first. Without a logged-in account the save stops and
                    // nothing is added.
                    if (!AccountManager.ensureLoggedIn(readerActivity)) return@setPositiveButton
                    // A book can hold at most 15 marks: with 14 a new one is added, and with 15
                    // only the limit message appears.
                    if (view.marks.size < 15) {
                        // A blank or whitespace-only name falls back to a generated one built from
                        // the reading percentage and the current short time. Otherwise the typed
                        // text is used as is.
                        val markName = valueIf(
                            requireInputField().isTrimmedTextEmpty(),
                            "书签 (${view.readingProgress}%) - ${DateUtils.getCurrentTimeShort()}"
                        ) ?: requireInputField().textString
                        // The book directory is ensured before the bookmark image is saved and the
                        // entry built.
                        view.book.ensureDirectory()
                        // New marks go to index 0, so the list runs newest first. The bean holds
                        // both a text position and an EPUB position, and the slot that does not
                        // match the book type gets the ReaderDataManager default.
                        view.marks.add(
                            0,
                            BookMarkBean(
                                System.currentTimeMillis(),
                                view.book.holder.bookId,
                                markName,
                                view.saveBookMarkImage(),
                                DateUtils.getCurrentDateTime(),
                                if (view.epubBook) ReaderDataManager.createDefaultPoint()
                                else TxtBookMark(
                                    view.currentPagePositionTxt[0],
                                    view.currentPagePositionTxt[1],
                                ),
                                if (!view.epubBook) ReaderDataManager.createDefaultLayout()
                                else EpubBookMarks(
                                    view.currentPagePositionEpub.first,
                                    view.currentPagePositionEpub.second,
                                )
                            )
                        )
                        view.refreshMenus()
                        // For EPUB books, page auto-refresh is turned off after a mark is added.
                        if (view.epubBook) (view.readerProxy as EpubReaderView).setPageAutoRefresh(false)
                        view.needChangeMark = true
                        showMessage("已添加书签")
                    } else {
                        showMessage("此本书的书签数量已到上限 15 个")
                    }
                }
                setNegativeToCancel()
                setCancelOnBackOnly()
                focusInput()
                setCancelCallback { updateProgressInfo() }
            }
        }
    }

}

package app.reader

import android.view.View
import android.widget.ListView
import com.torsazo.purereader.R
import com.torsazo.purereader.widget.reader.ReaderFrameView
import com.torsazo.purereader.widget.reader.epub.EpubReaderView

class ChapterMarkPanel(v: ReaderFrameView) : ReaderPanel(v) {
    val chapterList: ListView = findViewById(R.id.list_chapter) as ListView
    private val marksList: ListView = findViewById(R.id.list_marks) as ListView
    /**
     * initView must run before refresh, refreshChapters or dismissMarks touch these adapters.
     */
    private lateinit var chapterAdapter: ChapterAdapter
    private lateinit var marksAdapter: MarkAdapter

    /**
     * 刷新章节列表
     */
    fun refreshChapters() {
        for (chapter in view.chapters) {
            chapter.showEnd = false
        }
        chapterAdapter.notifyDataSetChanged()
    }

    /**
     * 刷新UI
     */
    fun refresh() {
        // 刷新章节数据
        chapterAdapter.notifyDataSetChanged()
        // Places the current chapter about five rows down. For example, position 12 selects row 7,
        // and positions up to 5 select themselves.
        if (view.chapters.isNotEmpty() && !view.isBusy && !view.isPreloading) {
            // 寻找定位的章节
            val chapterIndex: Int =
                ValueUtils.valueIf(view.chapterPosition > 5, view.chapterPosition - 5)
                    ?: view.chapterPosition

            // 滚动到指定位置
            chapterList.setSelection(chapterIndex)
        }

        // 刷新书签数据
        marksAdapter.notifyDataSetChanged()
        // Skipped when there are no marks, when the chapter bar is open, or while preloading. It
        // also needs the current page to hold a mark.
        if (!(view.marks.isEmpty() || view.isChapterBarOpen || view.isPreloading)) {
            if (view.currentPageIsMark) {
                val marksIndex = view.currentPageMark
                val nextIndex: Int = ValueUtils.valueIf(marksIndex > 5, marksIndex - 5)
                    ?: marksIndex

                // 滚动到指定位置
                marksList.setSelection(nextIndex)
            }
        }
    }

    fun initView() {

        // 适配器
        chapterAdapter = ChapterAdapter(view)
        chapterList.adapter = chapterAdapter

        // 章节点击事件
        setItemClick(chapterList) { _: View?, index: Int ->
            if (view.isEpub) {
                // In EPUB mode readerProxy must be an EpubReaderView, or this cast throws.
                val reader = view.readerProxy as EpubReaderView
                reader.navigateTo(view.chapters[index].epubChapterBean)
            } else {
                view.setSelectionRange(
                    view.chapters[index].txtChapterBean.startOffset,
                    view.chapters[index].txtChapterBean.endOffset
                )
            }
            // After a jump every expanded chapter collapses.
            refreshChapters()
        }
        // In EPUB mode the long press is consumed with no change. For text, only one chapter stays
        // expanded at a time.
        setItemLongClick(chapterList) { _: View?, i: Int ->
            if (view.isEpub) return@setItemLongClick true

            // 切换章节展开状态
            view.chapters[i].showEnd = !view.chapters[i].showEnd

            // 其他的章节设为false
            for ((index, chapter) in view.chapters.withIndex()) {
                if (i != index)
                    chapter.showEnd = false
            }

            // 刷新UI
            chapterAdapter.notifyDataSetChanged()
            true
        }

        // 适配器
        marksAdapter = MarkAdapter(view)
        marksList.adapter = marksAdapter

        // 书签点击事件
        setItemClick(marksList) { _: View?, index: Int ->

            // 编写状态不允许跳转
            if (marksAdapter.isEditing) return@setItemClick

            if (view.isEpub) {
                val mark: EpubBookMarks = view.marks[index].epubBookMarks
                view.setHighlight(mark.pos, mark.anchor)
            } else {
                val mark: TxtBookMarks = view.marks[index].txtBookMarks
                view.setSelectionRange(mark.startOffset, mark.endOffset)
            }
        }
        // 书签长按事件
        setItemLongClick(marksList) { _: View?, _: Int ->
            // 取反
            marksAdapter.isEditing = !marksAdapter.isEditing
            true
        }
    }

    /**
     * 退出书签编辑状态
     *
     * @return 是否拦截
     */
    fun dismissMarks(): Boolean {
        // Returns true only when it leaves edit mode, so the caller can treat the event as
        // handled.
        if (marksAdapter.isEditing) {
            marksAdapter.isEditing = false
            return true
        }
        return false
    }
}

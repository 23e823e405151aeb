/*
 * Drives a reader side panel with two lists: chapters and bookmarks, both drawn from the shared
 * frame view's chapters and marks. initView must run before refresh, refreshChapters or
 * dismissMarks, because it creates the lateinit adapters those methods use. Tapping a row jumps
 * the reader to that chapter or mark, using an epub or a text path depending on view.epubBook.
 * Long presses either expand one chapter or toggle bookmark edit mode. refresh redraws both lists
 * and scrolls each one so the current entry sits a few rows below the top.
 */
package app.reader

import android.view.View
import android.widget.ListView
import com.torsazo.purereader.R
import com.torsazo.purereader.widget.reader.ReaderFrameView
import com.torsazo.purereader.widget.reader.epub.EpubReaderView

internal class ChapterMarkPanel(v: ReaderFrameView) : ReaderPanel(v) {
    val chapterList: ListView = findView(R.id.list_chapter)
    private val marksList: ListView = findView(R.id.list_marks)
    private lateinit var chapterAdapter: ChapterAdapter
    private lateinit var marksAdapter: MarkAdapter

    /**
     * 刷新章节列表
     */
    fun refreshChapters() {
        // Collapses every chapter's expanded state before the redraw, so no row stays open after a
        // jump.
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
        // Scrolls only after chapters exist, no load is running and preloading has finished. If
        // valueIf yields its second argument when the condition holds, position 12 selects row 7
        // and leaves five rows above it. The elvis operator falls back to the raw position, such
        // as 3, when valueIf yields null.
        if (view.chapters.isNotEmpty() && !view.isLoadingNow() && view.preloadOk) {
            // 寻找定位的章节
            val chapterIndex: Int =
                ValueUtils.valueIf(view.chapterPosition > 5, view.chapterPosition - 5)
                    ?: view.chapterPosition

            // 滚动到指定位置
            chapterList.setSelection(chapterIndex)
        }

        // 刷新书签数据
        marksAdapter.notifyDataSetChanged()
        // The bookmark list scrolls only when there are marks, the chapter bar is closed,
        // preloading is done and the current page is itself a mark.
        if (!(view.marks.isEmpty() || view.chapterBarOpen || !view.preloadOk)) {
            if (view.currentPageIsMark) {
                // currentPageMark is used directly as a row index into the marks list and is
                // offset by five in the same way as the chapter position.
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
        chapterList.setItemClickListener { _: View?, index: Int ->
            if (view.epubBook) {
                // The cast throws ClassCastException if an epub book's readerProxy is not an
                // EpubReaderView.
                val reader = view.readerProxy as EpubReaderView
                reader.navigateTo(view.chapters[index].epubChapterBean)
            } else {
                view.skipToPosition(
                    view.chapters[index].txtChapterBean.readParagraph,
                    view.chapters[index].txtChapterBean.readCharIndex
                )
            }
            // After any jump, expanded chapter rows are collapsed again.
            refreshChapters()
        }
        chapterList.setHapticItemLongClickListener { _: View?, i: Int ->
            if (view.epubBook) return@setHapticItemLongClickListener true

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
        marksList.setItemClickListener { _: View?, index: Int ->

            // 编写状态不允许跳转
            if (marksAdapter.isMarksEditing) return@setItemClickListener

            if (view.epubBook) {
                val mark: EpubBookMarks = view.marks[index].epubBookMarks
                view.skipToEpubPosition(mark.chapterIndex, mark.cfi)
            } else {
                val mark: TxtBookMark = view.marks[index].txtBookMarks
                view.skipToPosition(mark.readParagraph, mark.readCharIndex)
            }
        }
        // 书签长按事件
        marksList.setHapticItemLongClickListener { _: View?, _: Int ->
            // 取反
            marksAdapter.isMarksEditing = !marksAdapter.isMarksEditing
            true
        }
    }

    /**
     * 退出书签编辑状态
     *
     * @return 是否拦截
     */
    fun dismissMarks(): Boolean {
        // Returns true only when it actually left edit mode, so the caller can treat the event as
        // handled; otherwise it returns false and does nothing.
        if (marksAdapter.isMarksEditing) {
            marksAdapter.isMarksEditing = false
            return true
        }
        return false
    }
}

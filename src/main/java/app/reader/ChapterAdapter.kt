/*
 * Binds each entry of the reader's chapters list to a chapter row, reusing inflated rows through a
 * ChapterViewHolder kept in the row's tag. getView reads currentChapterIndex to pick the
 * highlighted row. It reads epubBook to choose between a flat list and a two-level tree, where
 * child chapters point to a top-level chapter by parentId. The end-of-chapter button calls back
 * into the reader to jump and toast.
 */
package app.reader

import com.torsazo.purereader.R
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import com.torsazo.purereader.widget.component.MarqueenTextView
import com.torsazo.purereader.widget.reader.ReaderFrameView
import com.torsazo.purereader.widget.theme.FilterImageView

// 章节adapter
internal class ChapterAdapter(private val reader: ReaderFrameView) : BaseAdapter() {
    /**
     * Looks up the row's views once at inflation, so a recycled row is rebound without further
     * lookups.
     */
    inner class ChapterViewHolder {
        lateinit var child: ImageView
        lateinit var arrow: ImageView
        lateinit var item: LinearLayout
        lateinit var title: MarqueenTextView
        lateinit var last: FilterImageView
    }

    override fun getCount() = reader.chapters.size

    override fun getView(
        position: Int,
        convertView1: View?,
        parent: ViewGroup?
    ): View {
        val convertView: View
        val viewHolder: ChapterViewHolder
        // A null convertView means no recycled row was offered, so one is inflated and its holder
        // stored in the tag; otherwise the stored holder is reused.
        if (convertView1 == null) {
            convertView = LayoutInflater.from(reader.context).inflate(R.layout.item_chapter, null)
            viewHolder = ChapterViewHolder()
            viewHolder.let {
                it.child = convertView.findViewById<ImageView>(R.id.chapter_item_child)!!
                it.arrow = convertView.findViewById<ImageView>(R.id.chapter_item_arrow)!!
                it.item = convertView.findViewById<LinearLayout>(R.id.chapter_item)!!
                it.title = convertView.findViewById<MarqueenTextView>(R.id.chapter_item_title)!!
                it.last = convertView.findViewById<FilterImageView>(R.id.chapter_item_last)!!
            }
            convertView.tag = viewHolder
        } else {
            convertView = convertView1

            viewHolder = convertView.tag as ChapterViewHolder
        }
        TaskRunner.run {
            // 章节数据
            val chapter = reader.chapters[position]
            // Only the row at currentChapterIndex is current: its title scrolls as a marquee and
            // its background uses the theme colour at 0.6 alpha, while other rows end with an
            // ellipsis and use the fixed fallback colour.
            val isCurrent = reader.currentChapterIndex == position
            viewHolder.title.text = chapter.name.trim()
            if (isCurrent) viewHolder.title.ellipsizeMarquee() else viewHolder.title.ellipsizeEnd()
            // 当正在阅读时，当前目录的颜色跟皮肤颜色一致，不然就是纯色
            // 颜色
            val displayColor = ValueUtils.valueIf(isCurrent, TextUtils2.withAlpha(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()), 0.6f))

            // 根据阅读主题模式动态调整内容颜色
            viewHolder.item.background =
                createBackground(displayColor ?: 905969663)
            // Clearing showEnd hides the marker on the next bind; text books jump to the chapter's
            // stored read-end paragraph and character, while EPUB books only show the toast.
            viewHolder.last.setOnClickListener {
                chapter.showEnd = false
                if (!reader.epubBook) {
                    val item = reader.chapters[position]
                    reader.skipToPosition(
                        item.txtChapterBean.readEndParagraph,
                        item.txtChapterBean.readEndCharIndex
                    )
                }
                reader.showToast("已到本章末尾")
            }
            // The end marker shows only while showEnd is true; a null from valueIf falls back to
            // goneValue.
            viewHolder.last.visibility = ValueUtils.valueIf(chapter.showEnd, getVisibleValue()) ?: goneValue
            // In EPUB books a top-level chapter with children gets a down arrow, and a chapter
            // with a parent shows the child marker.
            when (reader.epubBook) {
                true -> {
                    // 有子章节的顶级章节显示向下箭头
                    val showArrow = ValueUtils.valueIf(hasChildChapters(position), R.drawable.icon_arrow_down)
                        ?: R.drawable.icon_arrow_right_filter
                    viewHolder.arrow.setImageResource(showArrow)
                    viewHolder.child.visibility =
                        ValueUtils.valueIf(chapter.parentId != -1, getVisibleValue()) ?: goneValue
                }

                false -> viewHolder.arrow.setImageResource(R.drawable.icon_arrow_right_filter)
            }
        }
        return convertView
    }

    /**
     * True only for an EPUB top-level chapter (parentId -1) that another chapter names as parent.
     * With ids 1 (parent -1) and 2 (parent 1), position 0 gives true and position 1 gives false.
     * Each call scans the whole list.
     */
    private fun hasChildChapters(parentPosition: Int): Boolean {
        if (!reader.epubBook) return false
        val parent = reader.chapters[parentPosition]
        val hasParent = parent.parentId == -1
        val hasChild = reader.chapters.any { it.parentId == parent.id }
        return hasParent && hasChild
    }

    /**
     * Rounded rectangle with 10dp corners and no stroke, filled with the given colour.
     */
    private fun createBackground(color: Int): Drawable = GradientBuilder().apply {
        setShapeRectangle()
        setStrokeWidth(0)
        gradient()
        setCornerRadius(10.dp)
        setSolidColor(color)
    }.build()

    override fun getItem(i: Int) = reader.chapters[i]

    override fun getItemId(i: Int) = i.toLong()
}

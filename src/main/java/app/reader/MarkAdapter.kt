/*
 * Binds the reader's marks list to bookmark rows, reusing rows through a MarkViewHolder kept in
 * each row's tag. A row is current when its stored position matches the reader's current page.
 * EPUB books match by chapter index and CFI, text books by paragraph. The edit and delete buttons
 * open reader dialogs that change marks in memory, set needChangeMark and refresh menus, and the
 * dialogs' cancel callback saves the book. isMarksEditing toggles the edit controls on all rows
 * and is switched off when the last mark is deleted.
 */
package app.reader

import com.torsazo.purereader.R
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import com.torsazo.purereader.widget.component.MarqueenTextView
import com.torsazo.purereader.widget.reader.ReaderFrameView
import com.torsazo.purereader.widget.theme.FilterImageView

// 书签adapter
internal class MarkAdapter(private val reader: ReaderFrameView) : BaseAdapter() {
    /**
     * Holds the row's views, found once when the row is inflated.
     */
    inner class MarkViewHolder {
        lateinit var edit_item: LinearLayout
        lateinit var item: LinearLayout
        lateinit var title: MarqueenTextView
        lateinit var edit_icon: FilterImageView
        lateinit var del_icon: FilterImageView
    }

    override fun getCount() = reader.marks.size

    override fun getView(
        position: Int,
        convertView1: View?,
        parent: ViewGroup?
    ): View {
        val convertView: View
        val viewHolder: MarkViewHolder
        // A null convertView means a fresh row is inflated; a recycled row brings its holder in
        // the tag.
        if (convertView1 == null) {
            convertView = LayoutInflater.from(reader.context).inflate(R.layout.item_mark, null)
            viewHolder = MarkViewHolder()
            viewHolder.let {
                it.edit_item = convertView.findViewById(R.id.mark_edit_item)!!
                it.item = convertView.findViewById(R.id.mark_item)!!
                it.title = convertView.findViewById(R.id.mark_item_title)!!
                it.edit_icon = convertView.findViewById(R.id.mark_item_edit)!!
                it.del_icon = convertView.findViewById(R.id.mark_item_delete)!!
            }
            convertView.tag = viewHolder
        } else {
            convertView = convertView1
            viewHolder = convertView.tag as MarkViewHolder
        }
        // 书签数据
        TaskRunner.runGuarded(ActionHolder {
            // Text books compare only the paragraph with the first element of
            // currentPagePositionTxt, so two marks in one paragraph both count as current.
            val mark = reader.marks[position]
            // 是否为当前阅读位置的书签
            val isCurrent = if (reader.epubBook)
                mark.epubBookMarks.chapterIndex == reader.currentPagePositionEpub.first &&
                        mark.epubBookMarks.cfi == reader.currentPagePositionEpub.second
            else mark.txtBookMarks.readParagraph == reader.currentPagePositionTxt[0]

            viewHolder.title.text = mark.name.trim()
            // A selected TextView with marquee ellipsis scrolls its text.
            viewHolder.title.isSelected = isCurrent
            val displayColor = ValueUtils.valueIf(isCurrent, TextUtils2.withAlpha(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()), 0.6f))
            // 根据阅读主题模式动态调整内容颜色
            viewHolder.item.background =
                createBackground(displayColor ?: 905969663)
            // The edit controls show only in edit mode; valueIf yields null otherwise, which gives
            // GONE.
            viewHolder.edit_item.visibility = ValueUtils.valueIf(isMarksEditing, View.VISIBLE) ?: View.GONE
            viewHolder.edit_icon.setOnClickListener {
                reader.showDialog {
                    setTitle("编辑书签名称")
                    initInputView()
                    setInputHint("请输入书签名称")
                    setInputText(mark.name)
                    setPositiveButton("保存") {
                        // A blank name shows a toast and leaves the dialog open; otherwise the
                        // dialog closes and textNoSpacingString becomes the mark's name.
                        if (requireInputField().isTextBlank()) {
                            reader.showToast("请输入书签名称")
                        } else {
                            cancel()
                            // The name changes in memory here. needChangeMark flags the change,
                            // and the book (with its marks) is saved from the cancel callback.
                            mark.name = requireInputField().textNoSpacingString
                            reader.refreshMenus()
                            reader.needChangeMark = true
                        }
                    }
                    setNegativeToCancel()
                    focusInput()
                    requireInputField().showKeyboard()
                    setCancelCallback { reader.saveBook() }
                }
            }
            viewHolder.del_icon.setOnClickListener {
                reader.showDialog {
                    setMessage("删除此书签后不可恢复")
                    setPositiveClickListener { // 执行删除方法
                        cancel()
                        // The position was captured when the row was bound, so the cached picture
                        // and the entry removed are whatever sits at that index when the button is
                        // clicked.
                        reader.marks[position].cachePicPath.toFile().deleteFile()
                        reader.marks.removeAt(position)
                        reader.refreshMenus()
                        reader.showToast("已删除")
                        reader.needChangeMark = true
                        // 检测是否需要退出编辑
                        if (reader.marks.isEmpty()) {
                            this@MarkAdapter.isMarksEditing = false
                            reader.hideMarksBar()
                        }
                    }

                    setNegativeToCancel()
                    setCancelCallback { reader.saveBook() }
                }
            }
        }) { }
        return convertView
    }

    /**
     * Rounded rectangle with 10dp corners, filled with the given colour; rows that are not current
     * get the fixed fallback colour.
     */
    private fun createBackground(color: Int): Drawable = GradientBuilder().apply {
        setShapeRectangle()
        applyDefaults(false)
        setCornerRadius(10.dp)
        setSolidColor(color)
    }.build()

    override fun getItem(i: Int) = reader.marks[i]

    /**
     * Ids are positions, so they shift after a deletion.
     */
    override fun getItemId(i: Int) = i.toLong()

    /**
     * Each assignment calls notifyDataSetChanged, so every visible row rebinds and shows or hides
     * its edit controls.
     */
    var isMarksEditing = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
}

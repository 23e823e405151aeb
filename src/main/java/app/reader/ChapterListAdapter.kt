/*
 * Backs a chapter list shown inside a ResizableDialog, binding each row's name and wiring its
 * delete and rename buttons. Rows are recycled through a ViewHolder kept in each view's tag.
 * Deleting asks for confirmation, moves the removed chapter's read range into its neighbours,
 * drops it from the shared items list, then either refreshes the list or closes the owning dialog
 * when nothing is left. Renaming opens an input dialog, checks the entered name and writes it into
 * the ChapterBean before refreshing.
 */
package app.reader

import com.torsazo.purereader.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * The adapter edits items in place, so every deletion and rename also changes the caller's
 * ArrayList. Row positions are list indices and double as item ids.
 */
class ChapterListAdapter(
    private val context: Context,
    private val dialog: ResizableDialog,
    private val items: ArrayList<ChapterBean>
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): ChapterBean = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Reuses convertView when one is given, otherwise inflates a row and caches its three child
     * views. Click actions are attached again on every bind so they capture the current position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.reader_txt_chapter_item, null)
            holder = ViewHolder().apply {
                nameView = view.findViewById<TextView>(R.id.txtName)!!
                deleteButton = view.findViewById<View>(R.id.delete)!!
                editButton = view.findViewById<View>(R.id.edit)!!
            }
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        TaskRunner.execute {
            val item = items[position]
            holder.nameView.text = item.name
            holder.deleteButton.setClickAction {
                createDialog(context) { createdDialog ->
                    createdDialog.setTitle("警告")
                    // The warning text depends on whether more than one chapter remains.
                    createdDialog.setMessage(
                        ValueUtils.valueIfTrue(
                            items.size > 1,
                            "删除章节后系统将会尝试自动合并前后章节页数，如果合并失败可能会造成前后章节断层，是否继续？"
                        ) ?: "这本书就剩一章啦，还要删掉吗？"
                    )
                    createdDialog.setPositiveClickListener {
                        createdDialog.cancel()
                        TaskRunner.execute(
                            {
                                // Merge the removed chapter's pages into its neighbours
                                if (items.size > 1) {
                                    // Branches are tried in order. With two chapters, deleting
                                    // index 0 takes the first branch and deleting index 1 takes
                                    // the second. A single remaining chapter skips merging
                                    // entirely.
                                    when (position) {
                                        // Removing the first chapter makes the next one start
                                        // reading from paragraph 0, character 0.
                                        0 -> {
                                            items[position + 1].txtChapterBean.let {
                                                it.setReadParagraph(0)
                                                it.setReadCharIndex(0)
                                            }
                                        }

                                        // Removing the last chapter extends the previous chapter
                                        // to the removed chapter's end.
                                        items.size - 1 -> {
                                            items[position - 1].txtChapterBean.let {
                                                it.setReadEndParagraph(
                                                    items[position].txtChapterBean.getReadEndParagraph()
                                                )
                                                it.setReadEndCharIndex(
                                                    items[position].txtChapterBean.getReadEndCharIndex()
                                                )
                                            }
                                        }

                                        else -> {
                                            // Example: deleting index 1 of three chapters makes
                                            // chapter 0 end where chapter 1 began and chapter 2
                                            // start at that same point, so chapter 2 takes over
                                            // the removed span.
                                            items[position - 1].txtChapterBean.let {
                                                it.setReadEndParagraph(
                                                    items[position].txtChapterBean.getReadParagraph()
                                                )
                                                it.setReadEndCharIndex(
                                                    items[position].txtChapterBean.getReadCharIndex()
                                                )
                                            }
                                            items[position + 1].txtChapterBean.let {
                                                it.setReadParagraph(
                                                    items[position].txtChapterBean.getReadParagraph()
                                                )
                                                it.setReadCharIndex(
                                                    items[position].txtChapterBean.getReadCharIndex()
                                                )
                                            }
                                        }
                                    }
                                }
                                // Removal comes after merging because the branches above read
                                // items[position] and its neighbours by index.
                                items.removeAt(position)
                                // Once the last chapter is gone there is nothing left to show, so
                                // the owning dialog is cancelled instead of the list being
                                // refreshed.
                                if (items.isNotEmpty()) {
                                    notifyDataSetChanged()
                                } else {
                                    dialog.cancel()
                                }
                                ToastHelper.showError("已删除")
                            },
                            {
                                ToastHelper.showWarning("发生错误")
                            }
                        )
                    }
                    createdDialog.setNegativeToCancel()
                }
            }
            holder.editButton.setClickAction {
                createDialog(context) { createdDialog ->
                    createdDialog.setTitle("编辑章节名称")
                    createdDialog.initInputView()
                    createdDialog.setInputText(item.name)
                    createdDialog.setInputHint("输入章节名称")
                    createdDialog.setPositiveClickListener {
                        // Blank input is rejected. The 150-character limit is measured on the
                        // trimmed text.
                        if (!createdDialog.requireInputField().isTextBlank()) {
                            if (getTrimmedText(createdDialog.requireInputField()).length > 150) {
                                ToastHelper.showAlert("章节名称不能超过 150 个字")
                            } else {
                                createdDialog.cancel()
                                item.name = getText(createdDialog.requireInputField())
                                notifyDataSetChanged()
                            }
                        } else {
                            ToastHelper.showAlert("请输入章节名称")
                        }
                    }
                    createdDialog.setNegativeToCancel()
                    createdDialog.focusInput()
                    createdDialog.setCancelOnBackOnly()
                }
            }
        }
        return view
    }

    /**
     * Caches a row's child views in the view tag so recycled rows skip the findViewById lookups.
     * The lateinit fields are always set when a row is first inflated, before any bind reads them.
     */
    class ViewHolder {
        lateinit var nameView: TextView
        lateinit var deleteButton: View
        lateinit var editButton: View
    }
}

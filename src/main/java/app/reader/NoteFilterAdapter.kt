/*
 * Backs a list of note categories, showing each name with delete and rename buttons. getView
 * reuses recycled rows through a tagged ViewHolder and rebinds both buttons for the current
 * position. The category at index 0 cannot be deleted or renamed. Any change is saved through
 * ReaderDataManager and followed by notifyDataSetChanged, which also fires the optional
 * onDataChanged callback so the owner can react.
 */
package app.reader

import com.torsazo.purereader.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class NoteFilterAdapter(
    private val context: Context,
    private val categories: ArrayList<ChapterName>
) : BaseAdapter() {


    /**
     * Called after every data-set change, including those made by removeCategory, addCategory and
     * the button actions.
     */
    var onDataChanged: (() -> Unit)? = null

    /**
     * The callback runs after the base notification, so the list views are told of the change
     * first.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        onDataChanged?.invoke()
    }

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): ChapterName = categories[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        val view: View
        // A new row is inflated only when no recycled view is offered; its holder is stored in the
        // tag so later calls can skip the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_note_filter, null)
            viewHolder = ViewHolder().apply {
                name = view.findViewById(R.id.nameTextView)!!
                del = view.findViewById(R.id.deleteView)!!
                edit = view.findViewById(R.id.editView)!!
            }
            view.tag = viewHolder

        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder

        }

        TaskRunner.runSafely({
            val category = categories[position]
            viewHolder.name.text = category.name

            viewHolder.del.onClick {
                // Index 0 marks the default category, which is guarded here and in the edit
                // action.
                if (category.index != 0) {
                    context.createDialog {
                        setTitle("警告")
                        setMessage("删除此分类后，该分类下的笔记会移动到默认分类，是否继续？")
                        setPositiveClickListener {
                            cancel()

                            // Removes the entry at this row's position from ReaderDataManager's
                            // category list, saves that list, then notifies the adapter.
                            ReaderDataManager.getNoteCategories().removeAt(position)
                            ReaderDataManager.saveNoteCategories()
                            notifyDataSetChanged()
                        }
                        setNegativeToCancel()
                    }
                } else {
                    ToastHelper.showAlert("不能删除默认分类")
                }
            }



            viewHolder.edit.onClick {
                if (category.index != 0) {
                    context.createDialog {
                        setTitle("编辑分类名称")
                        initInputView()
                        setInputText(category.name)
                        setInputHint("输入分类名称")
                        setPositiveClickListener {
                            // The dialog stays open on every rejected input because cancel runs
                            // only in the last branch. For example, a name that is blank after
                            // trimming, an 11-character name or an existing name each only shows
                            // an alert, while a new 10-character name is accepted.
                            when {
                                requireInputField().isTrimmedTextEmpty() -> {
                                    ToastHelper.showAlert("请输入分类名称")

                                }
                                requireInputField().textNoSpacingString.length > 10 -> {
                                    ToastHelper.showAlert("分类名称不能超过10个字")
                                }
                                NoteManager.INSTANCE.hasNoteCategoryName(requireInputField().textNoSpacingString) -> {
                                    ToastHelper.showAlert("分类名称已存在")
                                }
                                else -> {
                                    cancel()

                                    // The name stored is the text with spacing removed, the same
                                    // value that was length-checked and tested for duplicates.
                                    category.setName(requireInputField().textNoSpacingString)
                                    ReaderDataManager.saveNoteCategories()
                                    notifyDataSetChanged()
                                }
                            }
                        }
                        setNegativeToCancel()


                        focusInput()
                        setCancelOnBackOnly()
                    }
                } else {
                    ToastHelper.showAlert("不能修改默认分类")
                }
            }
        })

        return view
    }

    /**
     * Changes only this adapter's list, then notifies, which also triggers onDataChanged.
     */
    fun removeCategory(position: Int): Unit {
        categories.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Inserts at the given position, so later items shift down by one.
     */
    fun addCategory(category: ChapterName, position: Int) {
        categories.add(position, category)
        notifyDataSetChanged()
    }

    inner class ViewHolder {
        lateinit var name: TextView
        lateinit var del: View
        lateinit var edit: View


    }
}

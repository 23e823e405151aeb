/*
 * Shows book categories as list rows, each with its name and a delete and an edit control, and
 * runs an optional callback after every data change. getView reuses row views through a ViewHolder
 * kept in the view tag, then sets the text and click handlers inside a TaskRunner.execute block.
 * Deleting and renaming each open a dialog, save through ReaderDataManager.saveBookCategories and
 * then call notifyDataSetChanged, which runs changeListener after the base refresh. removeItem and
 * insertItem change the items list directly and refresh the same way. A category whose id is 0 can
 * be neither deleted nor renamed.
 */
package app.reader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.torsazo.purereader.R

class BookFilterAdapter(private val context: Context, private val items: ArrayList<BookCategory>) : BaseAdapter() {
    /**
     * Runs after each notifyDataSetChanged, including those from the dialogs, removeItem and
     * insertItem; when it is null, nothing extra runs.
     */
    var changeListener: (() -> Unit)? = null

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * The id is just the position, so after a removal or insertion the same id can point at a
     * different category.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val root: View
        val holder: ViewHolder
        // A row is inflated only when no recycled view is passed in; keeping the holder in the tag
        // lets later binds skip findViewById.
        if (convertView == null) {
            root = LayoutInflater.from(context).inflate(R.layout.item_book_category, null)
            holder = ViewHolder().apply {
                name = root.findViewById<TextView>(R.id.tvCategoryName)!!
                del = root.findViewById<View>(R.id.llDeleteHit)!!
                edit = root.findViewById<View>(R.id.llEditHit)!!
            }
            root.tag = holder
        } else {
            root = convertView
            holder = root.tag as ViewHolder
        }
        // Text and handlers are set again on every bind, so a recycled row gets the item and
        // position of the row it now shows.
        TaskRunner.execute {
            val item = items[position]

            holder.name.text = item.name
            holder.del.onClick {
                // Id 0 marks the default category, which gets an error toast instead of a dialog.
                if (item.id != 0) {
                    context.createDialog {
                        setTitle("警告")
                        setMessage("删除此分类后，该分类下的书本会移动到默认分类，是否继续？")
                        setPositiveClickListener {
                            cancel()
                            // Removes the entry at this row's position from
                            // ReaderDataManager.bookCategories, not from items, and saves that
                            // list before the refresh.
                            ReaderDataManager.bookCategories.removeAt(position)
                            ReaderDataManager.saveBookCategories()
                            notifyDataSetChanged()
                        }
                        setNegativeToCancel()
                    }
                } else ToastHelper.showError("不能删除默认分类")
            }
            holder.edit.onClick {
                if (item.id != 0) {
                    context.createDialog {
                        setTitle("编辑分类名称")
                        initInputView()
                        setInputText(item.name)
                        setInputHint("输入分类名称")
                        setPositiveClickListener {
                            // The checks run in order: empty name, more than 10 characters, then a
                            // name BookEditHelper already lists. Because cancel is only reached in
                            // the last branch, the dialog stays open after any failed check.
                            if (requireInputField().isTextEmpty()) {
                                ToastHelper.showError("请输入分类名称")
                            } else if (requireInputField().textString.length > 10) {
                                ToastHelper.showError("分类名称不能超过10个字")
                            } else if (BookEditHelper.isCategoryNameListed(requireInputField().textString)) {
                                ToastHelper.showError("分类名称已存在")
                            } else {
                                cancel()
                                // The name is changed on the shared item, so saving
                                // bookCategories keeps the rename only if that list holds this
                                // same object.
                                item.name = requireInputField().textString
                                ReaderDataManager.saveBookCategories()
                                notifyDataSetChanged()
                            }
                        }
                        setNegativeToCancel()
                        focusInput()
                        setCancelOnBackOnly()
                    }
                } else ToastHelper.showError("不能修改默认分类")
            }
        }
        return root
    }

    /**
     * Overridden so that every refresh, whether it comes from this class or from outside, also
     * runs changeListener.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        changeListener?.invoke()
    }

    /**
     * position must lie in 0 until items.size, or ArrayList.removeAt throws
     * IndexOutOfBoundsException.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * position may be 0 through items.size inclusive; inserting at items.size appends the item.
     */
    fun insertItem(item: BookCategory, position: Int) {
        items.add(position, item)
        notifyDataSetChanged()
    }

    inner class ViewHolder {
        lateinit var name: TextView
        lateinit var del: View
        lateinit var edit: View
    }
}

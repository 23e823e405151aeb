package app.reader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torsazo.purereader.R
import kotlin.jvm.internal.Ref

/**
 * The dialog that edits a shelf book: name, author, cover picture and whether the type label
 * shows over the cover, with a preview drawn as the grid shows the book. Saving writes the record
 * and runs the callback.
 */
class BookEditSheet(
    private val book: BookRecord,
    private val context: Context,
    private val callback: () -> Unit
) : (EditDialog) -> Unit {

    override fun invoke(dialog: EditDialog) {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = dpToPx(16)
            setPadding(pad, 0, pad, 0)
        }
        // The preview is a grid item of the shelf; its check box and progress are not part of it.
        val preview = LayoutInflater.from(context).inflate(R.layout.item_book_shelf_grid2, root, false)
        preview.findViewById<View>(R.id.cb_book_shelf_item_grid_checkbox)?.visibility = View.GONE
        preview.findViewById<View>(R.id.pb_book_shelf_item_grid_pb)?.visibility = View.GONE
        preview.findViewById<View>(R.id.tv_book_shelf_item_grid_percent)?.visibility = View.GONE
        val coverView = preview.findViewById<ImageView>(R.id.iv_book_shelf_item_grid_cover)!!
        val coverContainer = preview.findViewById<FrameLayout>(R.id.fl_book_shelf_item_grid_pic)!!
        val nameView = preview.findViewById<TextView>(R.id.tv_book_shelf_item_grid_badge)!!
        val typeView = preview.findViewById<TextView>(R.id.tv_book_shelf_item_grid_type)!!
        val authorView = preview.findViewById<TextView>(R.id.tv_book_shelf_item_grid_author)!!
        val progressOverlay = preview.findViewById<View>(R.id.v_book_shelf_item_grid_shadow)!!
        preview.findViewById<TextView>(R.id.tv_book_shelf_item_grid_title)?.text = book.name
        root.addView(preview)

        val bookName = EditText(context).apply { hint = "书本名称"; setText(book.name) }
        val bookAuthor = EditText(context).apply { hint = "书本作者"; setText(book.author) }
        val showType = CheckBox(context).apply { text = "在封面上显示书本类型" }
        val pickLogo = Button(context).apply { text = "选择封面" }
        val clearLogo = Button(context).apply { text = "清除封面" }
        root.addView(bookName)
        root.addView(bookAuthor)
        root.addView(showType)
        root.addView(LinearLayout(context).apply {
            addView(pickLogo)
            addView(clearLogo)
        })

        val pathHolder = Ref.ObjectRef<Any>().apply { element = book.logoPath }
        val logoState = Ref.BooleanRef().apply { element = book.logoPath.toFile().exists() }
        val bookBinding = Ref.BooleanRef().apply { element = book.isShowBookType }
        clearLogo.isEnabled = logoState.element

        showType.configure(BookEditHelper.BookPropertyEditor(
            bookBinding, pathHolder, bookName, bookAuthor, book.bookType,
            coverView, coverContainer, nameView, typeView, authorView, progressOverlay
        ))
        bookName.onTextChanged(BookEditHelper.NameChangeTask(
            pathHolder, bookName, bookAuthor, book.bookType, bookBinding,
            coverView, coverContainer, nameView, typeView, authorView, progressOverlay
        ))
        bookAuthor.onTextChanged(BookEditHelper.AuthorChangeTask(
            pathHolder, bookName, bookAuthor, book.bookType, bookBinding,
            coverView, coverContainer, nameView, typeView, authorView, progressOverlay
        ))
        val selectTask = BookEditHelper.PathSelectTask(
            context, logoState, pathHolder, clearLogo, book.bookType, bookBinding,
            coverView, coverContainer, nameView, typeView, authorView, progressOverlay
        )
        pickLogo.setOnClickListener { selectTask() }
        val clearTask = BookEditHelper.PathClearTask(
            logoState, pathHolder, clearLogo, bookName, bookAuthor, book.bookType, bookBinding,
            coverView, coverContainer, nameView, typeView, authorView, progressOverlay
        )
        clearLogo.setOnClickListener { clearTask() }
        BookEditHelper.updateBookView(
            book.logoPath, book.name, book.author, book.bookType, bookBinding.element,
            coverView, coverContainer, nameView, typeView, authorView, progressOverlay
        )

        dialog.setTitle("编辑书本数据")
        dialog.rootView = root
        dialog.setPositiveButton("保存") {
            val name = bookName.textString.trim()
            if (name.isEmpty()) {
                ToastHelper.showAlert("书本名称不能为空")
            } else {
                dialog.cancel()
                book.name = name
                book.author = bookAuthor.textString.trim()
                book.logoPath = pathHolder.element as String
                book.isShowBookType = bookBinding.element
                BookEditHelper.processBook(book) { message ->
                    if (message.isEmpty()) ToastHelper.showSuccess("已保存") else ToastHelper.showAlert(message)
                    callback()
                }
            }
        }
        dialog.setNegativeToCancel()
        dialog.setCancelOnBackOnly()
    }
}

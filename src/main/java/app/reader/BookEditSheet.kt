/*
 * Builds the edit form for one shelf book inside an EditDialog and ties a cover preview to it. The
 * form starts from the record's name, author, cover path and type flag. Edits land in Ref holders
 * that are shared with BookEditHelper's tasks, and those tasks also receive the preview views.
 * Only the save button copies the values back into the record, after the name check, and passes it
 * to BookEditHelper.processBook, so cancelling leaves the record as it was.
 */
package app.reader

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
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
        dialog.setCustomView(R.layout.sheet_book_edit)
        val root = dialog.rootView
        // The preview shows the book as the shelf's grid does.
        val coverView = root.findViewById<ImageView>(R.id.sheet_book_edit_cover)!!
        val coverContainer = root.findViewById<FrameLayout>(R.id.sheet_book_edit_cover_frame)!!
        val nameView = root.findViewById<TextView>(R.id.sheet_book_edit_cover_name)!!
        val typeView = root.findViewById<TextView>(R.id.sheet_book_edit_cover_type)!!
        val authorView = root.findViewById<TextView>(R.id.sheet_book_edit_cover_author)!!
        val progressOverlay = root.findViewById<View>(R.id.sheet_book_edit_cover_shadow)!!
        val bookName = root.findViewById<EditText>(R.id.sheet_book_edit_name)!!
        val bookAuthor = root.findViewById<EditText>(R.id.sheet_book_edit_author)!!
        val showType = root.findViewById<CheckBox>(R.id.sheet_book_edit_show_type)!!
        val pickLogo = root.findViewById<Button>(R.id.sheet_book_edit_pick_logo)!!
        val clearLogo = root.findViewById<Button>(R.id.sheet_book_edit_clear_logo)!!
        bookName.hint = "书本名称"
        bookName.setText(book.name)
        bookAuthor.hint = "书本作者"
        bookAuthor.setText(book.author)
        showType.text = "在封面上显示书本类型"
        pickLogo.text = "选择封面"
        clearLogo.text = "清除封面"

        // The three Ref holders are handed to the tasks below, so a pick, clear or checkbox change
        // made there is what the save button reads. pathHolder starts as the stored cover path.
        val pathHolder = Ref.ObjectRef<Any>().apply { element = book.logoPath }
        // True only when the stored cover path names an existing file, and this sets whether the
        // clear button starts enabled.
        val logoState = Ref.BooleanRef().apply { element = book.logoPath.toFile().exists() }
        val bookBinding = Ref.BooleanRef().apply { element = book.isShowBookType }
        clearLogo.isEnabled = logoState.element

        // The checkbox editor and the name and author watchers all get the same holders and the
        // same preview views.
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
        // The pick and clear tasks both receive logoState and the clear button, besides the path
        // holder.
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
        // Draws the preview once from the stored record, before any edit.
        BookEditHelper.updateBookView(
            book.logoPath, book.name, book.author, book.bookType, bookBinding.element,
            coverView, coverContainer, nameView, typeView, authorView, progressOverlay
        )

        dialog.setTitle("编辑书本数据")
        dialog.setPositiveButton("保存") {
            val name = bookName.textString.trim()
            // A name that is empty after trimming keeps the dialog open with an alert, and nothing
            // is written.
            if (name.isEmpty()) {
                ToastHelper.showAlert("书本名称不能为空")
            } else {
                // The dialog closes and the fields are copied into the book before processBook
                // runs. An empty message from it is shown as saved, any other message as an alert,
                // and the callback runs in both cases.
                dialog.cancel()
                book.name = name
                book.author = bookAuthor.textString.trim()
                // The cover path comes from pathHolder, as last set by the pick or clear task, not
                // from a view of the dialog.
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

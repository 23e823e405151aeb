package app.reader

import android.view.View
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

class BookMenuAction(private val shelf: ShelfFragment,private val anchorView: View,private val bookRecord : BookRecord) : (MenuPopDialog) -> Unit {

    override fun invoke(dialog : MenuPopDialog) {
        dialog.setAnchorView(anchorView)
        // The label reads "开始阅读" when isUnderscoreZero holds for lastReadingDate; when ifTrue
        // yields null, the elvis falls back to "继续阅读".
        dialog.addClickableItem(bookRecord.lastReadingDate.isUnderscoreZero().ifTrue("开始阅读") ?: "继续阅读") { shelf.readBook(bookRecord) }
        dialog.addClickableItem("移动书本分类") { shelf.moveMenuClick(bookRecord) }
        dialog.addClickableItem("编辑书本数据") { shelf.editBook(bookRecord) }
        // chapter configuration is only offered for book type 2201
        if(bookRecord.bookType == 2201) {
            dialog.addClickableItem("配置书本章节") { BookShelf.openBookWithCallback(shelf.getActivityStatic(), bookRecord) { shelf.reloadList() } }
        }
        dialog.addClickableItem("查看阅读数据") { BookShelf.openBookFragment(shelf.getActivityStatic(), bookRecord) }
        dialog.addClickableItem("从书架移除") {
            shelf.childFragmentDialog {
                setTitle("警告")
                setMessage("移除这本书后此书的阅读数据以及保存的书签都会永久性的删除，是否继续？")
                setPositiveButton("是") {
                    cancel()
                    // Closing the confirmation comes first. This local dialog shadows the invoke
                    // parameter, so the cancel in the callback closes the progress dialog.
                    val dialog = showImageByUrl(shelf.getActivityStatic(), "准备移除")
                    BookShelf.processBook(bookRecord) {
                        dialog.cancel()
                        // The result text is always shown as info. If it lacks "成功", it is also
                        // shown as an alert. The shelf reloads after either outcome.
                        val sucCond = contains("成功")
                        ToastHelper.showInfo(this)
                        if(sucCond.ifTrue(Unit) == null)
                            ToastHelper.showAlert(this)
                        shelf.loadBooks(true, true)
                    }
                }
                setNegativeText("否")
            }
        }
    }
}

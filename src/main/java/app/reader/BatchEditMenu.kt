package app.reader

import android.content.Context
import android.view.View
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

/**
 * The batch menu of the chapter editor: each item rewrites the names of all chapters of the list
 * in place (the actions read chapters, adapter and context from here) and refreshes the list.
 */
internal class BatchEditMenu(
    val context: Context,
    val chapters: ArrayList<ChapterBean>,
    val adapter: ChapterListAdapter,
    private val anchor: View
) : (MenuPopDialog) -> Unit {

    override fun invoke(dialog: MenuPopDialog) {
        dialog.setAnchorView(anchor)
        dialog.addClickableItem("批量首位加字") { PrependAction(this)() }
        dialog.addClickableItem("批量去字") { ConfirmRemoveAction(this)() }
        dialog.addClickableItem("首位加空格") { PrefixSpace(this)() }
        dialog.addClickableItem("末位加空格") { SuffixSpace(this)() }
        dialog.addClickableItem("去除首尾空格") { TrimItemText(this)() }
        dialog.addClickableItem("添加章节序号") { ChapterNumberPrefix(this)() }
        dialog.addClickableItem("中文数字转阿拉伯数字") { ConvertItemText(this)() }
        dialog.addClickableItem("阿拉伯数字转中文数字") { TransformItemText(this)() }
        dialog.addClickableItem("字母转小写") { EncodeItemText(this)() }
    }
}

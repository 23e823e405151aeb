/*
 * Builds the import menu: when given a MenuPopDialog it anchors it to the stored view and adds two
 * items, each running a BookScanner request and adding the returned files to the shelf, then
 * refreshing the main screen.
 */
package app.reader

import android.content.Context
import android.view.View
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

internal class BookImportMenuAction(
    private val view: View,
    private val context: Context
) : (MenuPopDialog) -> Unit {

    override fun invoke(dialog: MenuPopDialog) {
        dialog.setAnchorView(view)
        dialog.addClickableItem("手动选择书本") {
            BookScanner.instance.requestScan(context) { files ->
                BookEditHelper.addBooksToShelf(context, files) { BookShelf.RefreshMainAction.refreshMainActivity() }
            }
        }
        // Differs from the first item only in calling startScan and using the delayed refresh
        // action.
        dialog.addClickableItem("扫描存储卡") {
            BookScanner.instance.startScan(context) { files ->
                BookEditHelper.addBooksToShelf(context, files) { BookShelf.RefreshMainDelayedAction.refreshMainActivity() }
            }
        }
    }
}

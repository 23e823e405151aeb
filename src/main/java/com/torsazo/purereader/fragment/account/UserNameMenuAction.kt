/*
 * Fills the user name popup menu: it is right-aligned, anchored to the tapped view, and has one
 * item that opens the name editor through ShowUserNameEditorAction.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

class UserNameMenuAction(
    val outer: UserNameClickListener,
    val view: View
) : (MenuPopDialog) -> Unit {

    override fun invoke(dialog: MenuPopDialog) {
        dialog.alignRight()
        dialog.setAnchorView(view)
        dialog.addClickableItem("\u66f4\u6539\u7528\u6237\u540d", ShowUserNameEditorAction(this))
    }
}

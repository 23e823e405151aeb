/*
 * Fills the avatar popup menu: it is right-aligned, anchored to the tapped view, and has one item
 * whose click starts image picking through AvatarPickAction.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

class AvatarMenuAction(
    val outer: AccountManagerClickListener,
    val view: View
) : (MenuPopDialog) -> Unit {

    override fun invoke(dialog: MenuPopDialog) {
        dialog.alignRight()
        dialog.setAnchorView(view)
        dialog.addClickableItem("\u66f4\u6539\u5934\u50cf", AvatarPickAction(this))
    }
}

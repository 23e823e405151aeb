/*
 * Fills a MenuPopDialog from the menu string of the ShowFloatingMenuAction, which it reaches
 * through the ShowFloatingMenuTask it holds. Each item becomes a clickable or a colored entry.
 * Each entry's callback keeps this builder so that it can reach the ClientBaseJsImpl later.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.TextUtils2
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

class MenuItemBuilder(private val task: ShowFloatingMenuTask) : (MenuPopDialog) -> Unit {

    override fun invoke(dialog: MenuPopDialog) {
        val action = task.getAction()
        val impl = action.getImpl()

        // Positions the dialog at the web view's x and y coordinates, truncating the Float values
        // to Int.
        dialog.setOffset(impl.web.x.toInt(), impl.web.y.toInt())
        // Items are separated by "|", each item's fields (title, color, callback) by "<->"
        action.getMenuData().let { data -> data.split("|") }.forEach { item ->
            val split = item.split("<->")
            // Each item needs at least two fields, or split[1] throws. For example, "Copy<->c<->f"
            // splits to [Copy, c, f], and the second field chooses the branch.
            if (TextUtils2.isUnderscoreZero(split[1]))
                dialog.addClickableItem(split[0], MenuItemRexCallback(split, this, dialog))
            else
                dialog.addColoredItem(split[0], TextUtils2.parseColor(split[1]), MenuItemJsCallback(split, this, dialog))
        }
    }

    /**
     * Lets the item callbacks walk back to the action and its ClientBaseJsImpl.
     */
    fun getTask(): ShowFloatingMenuTask =
        task
}

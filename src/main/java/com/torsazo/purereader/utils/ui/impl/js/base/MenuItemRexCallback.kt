/*
 * Menu item callback that calls the JS function named in the item's third field with an empty
 * argument string. It reaches ClientBaseJsImpl through the builder, the task and the action.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.TextUtils2
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

class MenuItemRexCallback(
    private val list: List<String>,
    private val builder: MenuItemBuilder,
    dialog: MenuPopDialog
) : () -> Unit {

    override fun invoke() {
        // Skips the call when TextUtils2.isUnderscoreZero holds for the third field; an item with
        // only two fields throws here.
        if (TextUtils2.isUnderscoreZero(list[2])) return
        val impl = builder.getTask().getAction().getImpl()
        impl.callJsFunction(list[2], "")
    }
}

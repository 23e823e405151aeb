@file:JvmName("BaseActivityMenu")

package com.torsazo.purereader.activity.base

import app.reader.TextUtils2
import app.reader.createMenuDialog
import com.torsazo.purereader.utils.ui.impl.js.base.BaseJsImpl

/**
 * The menu a web page asks for through the bridge's showMenu: items are separated by "|", each
 * item is "title<->colour<->JS function" ("_0" for no colour or no function). A tapped item calls
 * its function in the page.
 */
fun BaseActivity.createMenu(js: BaseJsImpl, menu: String) {
    createMenuDialog(this) { dialog ->
        menu.split("|").filter { it.isNotEmpty() }.forEach { item ->
            val fields = item.split("<->")
            val action = {
                if (fields.size > 2 && !TextUtils2.isUnderscoreZero(fields[2])) js.callJsFunction(fields[2], "")
            }
            if (fields.size < 2 || TextUtils2.isUnderscoreZero(fields[1])) dialog.addClickableItem(fields[0], action)
            else dialog.addColoredItem(fields[0], TextUtils2.parseColor(fields[1]), action)
        }
    }
}

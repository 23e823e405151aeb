/*
 * Triggers haptic feedback on the web view, then builds the menu dialog in the impl's context. The
 * dialog uses a MenuItemBuilder that holds this task.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.createMenuDialog
import app.reader.performHaptic

class ShowFloatingMenuTask(private val action: ShowFloatingMenuAction) : () -> Unit {

    override fun invoke() {
        action.getImpl().web.performHaptic()
        createMenuDialog(action.getImpl().context, MenuItemBuilder(this))
    }

    fun getAction(): ShowFloatingMenuAction =
        action
}

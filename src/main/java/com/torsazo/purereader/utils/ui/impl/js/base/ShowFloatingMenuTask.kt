package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.createDialog
import app.reader.performHaptic

class ShowFloatingMenuTask(private val action: ShowFloatingMenuAction) : () -> Unit {

    override fun invoke() {
        performHaptic(action.getImpl().baseWeb)
        createDialog(action.getImpl().context, MenuItemBuilder(this))
    }

    fun getAction(): ShowFloatingMenuAction =
        action
}

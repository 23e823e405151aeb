/*
 * Holds the ClientBaseJsImpl and the raw menu string. When run, it wraps a ShowFloatingMenuTask in
 * an ActionHolder and hands it to TaskRunner, with FloatingMenuLoadErrorHandler as the Throwable
 * handler.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ActionHolder
import app.reader.TaskRunner

class ShowFloatingMenuAction(
    private val impl: ClientBaseJsImpl,
    private val menuData: String
) : () -> Unit {

    override fun invoke() {
        TaskRunner.runTask(ActionHolder(ShowFloatingMenuTask(this)), FloatingMenuLoadErrorHandler)
    }

    fun getImpl(): ClientBaseJsImpl =
        impl

    /**
     * MenuItemBuilder parses this raw string into items and fields.
     */
    fun getMenuData() =
        menuData
}

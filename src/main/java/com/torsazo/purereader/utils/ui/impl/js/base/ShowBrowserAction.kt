/*
 * Passes message to ToastHelper.showWarning when invoked, without keeping or returning anything.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ToastHelper

internal class ShowBrowserAction(private val message: String) : () -> Unit {
    override fun invoke() = execute()

    private fun execute() = ToastHelper.showWarning(message)
}

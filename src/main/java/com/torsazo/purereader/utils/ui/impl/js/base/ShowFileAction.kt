/*
 * Passes message to ToastHelper.showInfo when invoked, without keeping or returning anything.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ToastHelper

internal class ShowFileAction(private val message: String) : () -> Unit {
    override fun invoke() = execute()

    private fun execute() = ToastHelper.showInfo(message)
}

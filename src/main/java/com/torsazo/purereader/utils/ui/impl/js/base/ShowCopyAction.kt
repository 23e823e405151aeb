/*
 * Passes text to ToastHelper.showToast when invoked, without keeping or returning anything.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ToastHelper

internal class ShowCopyAction(private val text: String) : () -> Unit {
    override fun invoke() = execute()

    private fun execute() = ToastHelper.showToast(text)
}

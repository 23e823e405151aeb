/*
 * Passes message to ToastHelper.compatShowToast when invoked, without keeping or returning
 * anything.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ToastHelper

internal class ShowLoadingAction(private val message: String) : () -> Unit {
    override fun invoke() = execute()

    private fun execute() = ToastHelper.compatShowToast(message)
}

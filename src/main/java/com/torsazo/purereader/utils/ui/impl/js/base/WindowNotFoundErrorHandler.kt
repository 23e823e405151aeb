/*
 * Shows a fixed warning toast for any Throwable it receives and ignores the error's details.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ToastHelper

object WindowNotFoundErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        ToastHelper.showWarning("找不到窗口")
    }
}

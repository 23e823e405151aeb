/*
 * Shows a fixed warning toast for any Throwable it receives and ignores its details.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ToastHelper

object WindowNotFoundHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        ToastHelper.showWarning("找不到窗口")
    }
}

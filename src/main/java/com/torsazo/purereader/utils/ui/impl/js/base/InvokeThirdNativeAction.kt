/*
 * Calls AccountManager.openMainActivityPanels when run, with no arguments or result.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.AccountManager

object InvokeThirdNativeAction : () -> Unit {

    override fun invoke() {
        AccountManager.openMainActivityPanels()
    }
}

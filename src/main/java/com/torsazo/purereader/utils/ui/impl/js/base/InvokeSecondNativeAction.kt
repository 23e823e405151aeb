/*
 * Calls AccountManager.openMainActivityCards when run, with no arguments or result.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.AccountManager

object InvokeSecondNativeAction : () -> Unit {

    override fun invoke() {
        AccountManager.openMainActivityCards()
    }
}

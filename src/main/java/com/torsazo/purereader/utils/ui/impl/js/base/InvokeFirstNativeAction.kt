/*
 * Calls AccountManager.getMainActivityUser when run and discards any result.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.AccountManager

object InvokeFirstNativeAction : () -> Unit {

    override fun invoke() {
        AccountManager.getMainActivityUser()
    }
}

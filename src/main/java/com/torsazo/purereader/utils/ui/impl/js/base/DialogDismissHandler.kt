/*
 * Click handler that cancels the captured MessageDialog, whichever view was clicked.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import android.view.View
import app.reader.MessageDialog

class DialogDismissHandler(private val dialog: MessageDialog) : (View) -> Unit {

    override fun invoke(it: View) {
        dialog.cancel()
    }
}

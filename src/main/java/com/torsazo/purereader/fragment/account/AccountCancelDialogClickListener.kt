/*
 * Click handler that cancels the given edit dialog, then starts a prompted logout using the
 * dialog's host activity.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import app.reader.AccountManager
import app.reader.EditDialog

class AccountCancelDialogClickListener(private val dialog: EditDialog) : (View) -> Unit {
    override fun invoke(view: View) = onCancelClick(view)

    fun onCancelClick(view: View) {
        dialog.cancel()
        AccountManager.logoutWithPrompt(dialog.getHostActivity())
    }
}

/*
 * Checks the edited name on the positive click and opens a confirmation dialog through
 * ConfirmUserNameChangeAction only if the name is non-blank and differs from the current one.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import app.reader.AccountManager
import app.reader.createDialogFromFragment
import app.reader.EditDialog
import app.reader.isTrimmedTextEmpty
import app.reader.textOf
import app.reader.ToastHelper

class ValidateUserNameAction(
    val outer: UserNameInputAction,
    val dialog: EditDialog
) : (View) -> Unit {

    override fun invoke(event: View) {
        // Blank input is rejected first, so whitespace-only text such as "  " never reaches the
        // comparison below.
        if (dialog.requireInputField().isTrimmedTextEmpty())
            ToastHelper.showAlert("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a")
        else if (textOf(dialog.requireInputField()) == AccountManager.getUserName())
            ToastHelper.showAlert("\u7528\u6237\u540d\u672a\u4fee\u6539")
        else createDialogFromFragment(
            outer.outer.outer.outer.outer,
            ConfirmUserNameChangeAction(this)
        )
    }
}

/*
 * Sets up the user name editor dialog with a title, a hint, input limited to letters and digits,
 * the current name as prefill, and a positive button that validates through
 * ValidateUserNameAction.
 */
package com.torsazo.purereader.fragment.account

import app.reader.AccountManager
import app.reader.EditDialog
import app.reader.TextUtils2

class UserNameInputAction(
    val outer: ShowUserNameEditorAction
) : (EditDialog) -> Unit {

    override fun invoke(dialog: EditDialog) {
        dialog.setTitle("\u66f4\u6539\u7528\u6237\u540d")
        // This runs first because the following calls all work on the input field it sets up.
        dialog.initInputView()
        dialog.setInputHint("\u8f93\u5165\u7528\u6237\u540d")
        TextUtils2.setAlphanumericKeyListener(dialog.requireInputField())
        dialog.setInputText(AccountManager.getUserName())
        dialog.setPositiveClickListener(ValidateUserNameAction(this, dialog))
        dialog.setNegativeToCancel()
        dialog.setCancelOnBackOnly()
        dialog.focusInput()
    }
}

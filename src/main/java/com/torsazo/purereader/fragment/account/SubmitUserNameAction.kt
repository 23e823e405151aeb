/*
 * Handles the confirm click by closing the confirmation dialog, then sending the edited name to
 * the account fragment as a user_name update with type 4002.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import app.reader.EditDialog
import app.reader.textOf

class SubmitUserNameAction(
    val outer: ConfirmUserNameChangeAction,
    val dialog: EditDialog
) : (View) -> Unit {

    override fun invoke(event: View) {
        dialog.cancel()
        AccountManagerFragment.updateAccountFieldOf(
            outer.outer.outer.outer.outer.outer.outer,
            4002,
            "user_name",
            textOf(outer.outer.dialog.requireInputField()),
            CancelUploadAction(this)
        )
    }
}

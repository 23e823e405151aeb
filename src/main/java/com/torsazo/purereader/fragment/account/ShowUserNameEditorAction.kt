package com.torsazo.purereader.fragment.account

import reader.DialogHelper

class ShowUserNameEditorAction(
    val outer: UserNameMenuAction
) : () -> Unit {

    override fun invoke() {
        // outer.outer.outer is the AccountManagerFragment that hosts the input dialog.
        DialogHelper.createDialogFromFragment(
            outer.outer.outer,
            UserNameInputAction(this)
        )
    }
}

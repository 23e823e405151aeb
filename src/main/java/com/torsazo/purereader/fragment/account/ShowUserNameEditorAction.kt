/*
 * Opens a new dialog from the account fragment and lets UserNameInputAction set it up as the user
 * name editor.
 */
package com.torsazo.purereader.fragment.account

import app.reader.createDialogFromFragment

class ShowUserNameEditorAction(
    val outer: UserNameMenuAction
) : () -> Unit {

    override fun invoke() {
        createDialogFromFragment(
            outer.outer.outer,
            UserNameInputAction(this)
        )
    }
}

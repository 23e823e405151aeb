/*
 * Action that moves input focus to one of two edit fields.
 */
package com.torsazo.purereader.fragment.account

import android.widget.EditText

class AccountFocusEditTextAction(
    private val preferFirst: Boolean,
    private val first: EditText,
    private val second: EditText,
) : () -> Unit {
    override fun invoke() = requestFocusOnEdit()

    fun requestFocusOnEdit() {
        // preferFirst is fixed at construction, so every call focuses the same field.
        if (preferFirst) {
            first.requestFocus()
        } else {
            second.requestFocus()
        }
    }
}

/*
 * Action that requests input focus on the single edit field it was built with.
 */
package com.torsazo.purereader.fragment.account

import android.widget.EditText

class AccountRequestFocusAction(private val editText: EditText) : () -> Unit {
    override fun invoke() = requestEditFocus()

    fun requestEditFocus() {
        editText.requestFocus()
    }
}

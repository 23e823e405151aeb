/*
 * Moves input focus to the held EditText each time it is invoked.
 */
package com.torsazo.purereader.fragment.account

import android.widget.EditText

class FocusEditTextAction(val text: EditText) : () -> Unit {

    override fun invoke() {
        text.requestFocus()
    }
}

/*
 * Gives focus to the first EditText when flag is true, otherwise to the second.
 */
package com.torsazo.purereader.fragment.account

import android.widget.EditText

class FocusEditTextPairAction(
    val flag: Boolean,
    val first: EditText,
    val second: EditText
) : () -> Unit {

    override fun invoke() {
        (if (flag) first else second).requestFocus()
    }
}

/*
 * Click handler that reads the EditText, escapes the text and passes it as a single-quoted string
 * argument to the action's callback function through ClientBaseJsImpl.callJsFunction.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import android.view.View
import android.widget.EditText
import app.reader.getInputText

class EditTextSubmitHandler(private val content: DialogContentAction, private val inputField: EditText) : (View) -> Unit {

    override fun invoke(it: View) {
        val action = content.getAction()
        // Escape the input so it stays inside the single-quoted JS string literal
        val escaped = inputField.getInputText().toString()
            .replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r")
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example a\b'c is sent as 'a\\b\'c'.
        action.getImpl().callJsFunction(action.getCallbackFunction(), "'$escaped'")
    }
}

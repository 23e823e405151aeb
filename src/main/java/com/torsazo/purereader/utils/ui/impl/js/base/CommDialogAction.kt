/*
 * Builds a one-field input dialog from caller-supplied strings and stores it on the shared
 * ClientBaseJsImpl as commDialog. Invoking the object builds a new dialog each time. Submission is
 * handled by EditTextSubmitHandler, which gets the same impl and the dialog's EditText.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import android.widget.EditText
import android.widget.TextView
import app.reader.createDialog
import app.reader.setClickListener
import app.reader.setTextAndSelectEnd
import com.torsazo.purereader.R
import com.torsazo.purereader.widget.theme.PureButton

internal class CommDialogAction(
    private val impl: ClientBaseJsImpl,
    private val title: String,
    private val hint: String,
    private val inputText: String,
    private val buttonText: String,
    private val extra: String,
) : () -> Unit {
    override fun invoke() = createCommDialog()

    private fun createCommDialog() {
        // Assigning impl.commDialog replaces any dialog stored by an earlier invocation, so the
        // impl keeps a reference only to the newest one.
        impl.commDialog = impl.context.createDialog {
            customView(R.layout.dialog_edit)
            customView.findViewById<TextView>(R.id.dialogEditTitle).text = title
            val editText = customView.findViewById<EditText>(R.id.dialogEditEdittext)
            editText.hint = hint
            // The prefilled inputText is placed with the cursor at its end, so typing continues
            // after it.
            editText.setTextAndSelectEnd(inputText)
            customView.findViewById<PureButton>(R.id.dialogEditButton).also { button ->
                button.text = buttonText
                // The handler is given the EditText view itself rather than the inputText string.
                button.setClickListener(EditTextSubmitHandler(impl, editText))
            }
            cancelButton(R.id.dialogEditButtonLeft) { cancel() }
            gravityBottom()
            horizontalLayout()
            cancelOnBackOnly()
            // Any dismissal hands focus back to the edit field.
            setOnDismissListener { editText.requestFocus() }
        }
    }
}

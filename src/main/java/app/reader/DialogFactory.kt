package app.reader

import android.view.View

/** Makes the dialogs of the reader's panels: the message dialog, set up by block and shown. */
object DialogFactory {

    @JvmStatic
    fun create(view: View, block: (DialogBuilder) -> Unit): ResizableDialog =
        DialogBuilder(view.context).apply(block).build()
}

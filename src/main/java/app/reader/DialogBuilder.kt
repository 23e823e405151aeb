package app.reader

import android.app.Activity
import android.content.Context

/**
 * The builder that Context.createDialog hands its block: the message dialog itself, whose
 * setters the blocks call; build() shows it. The context must be an Activity.
 */
class DialogBuilder(context: Context) : EditDialog(context as Activity) {

    fun build(): ResizableDialog = showDialog()
}

/*
 * Builds a general-purpose dialog from a set of string options and stores it on the shared
 * ClientBaseJsImpl as dialog, replacing any earlier one. Each option flag is compared against
 * fixed string values. Button clicks either cancel the dialog or run a script callback through the
 * impl.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.createDialog
import app.reader.isUnderscoreZero

internal class DialogCreateAction(
    private val impl: ClientBaseJsImpl,
    private val title: String,
    private val message: String,
    private val blurEnabled: String,
    private val cancelMode: String,
    private val gravity: String,
    private val layout: String,
    private val positiveEnabled: String,
    private val positiveText: String,
    private val positiveCallback: String,
    private val negativeEnabled: String,
    private val negativeText: String,
    private val negativeCallback: String,
) : () -> Unit {
    override fun invoke() = createDialog()

    // Options arrive from JS as strings: "1" or "2" select a mode, anything else keeps the default
    private fun createDialog() {
        impl.dialog = impl.context.createDialog {
            titleText(title)
            messageText(message)
            // Blur is applied only for exactly "1", so "true" or "2" leave it off.
            if (blurEnabled == "1") blurEnable()
            when (cancelMode) {
                "1" -> cancelDisable()
                "2" -> cancelOnBackOnly()
            }
            when (gravity) {
                "1" -> gravityTop()
                "2" -> gravityBottom()
            }
            when (layout) {
                "1" -> horizontalLayout()
                "2" -> verticalLayout()
            }
            // The positive button is added only when positiveEnabled is exactly "1". Otherwise
            // positiveText and positiveCallback are never read.
            if (positiveEnabled == "1") positiveButton(text = positiveText) {
                // If the callback string satisfies isUnderscoreZero, the click just cancels the
                // dialog. Otherwise the string goes through impl.getRexText, and the result is
                // passed to impl.callJsFunction.
                if (positiveCallback.isUnderscoreZero)
                    cancel() else impl.callJsFunction(impl.getRexText(positiveCallback))
            }
            // The negative button follows the same rules as the positive one, using its own flag,
            // text and callback.
            if (negativeEnabled == "1") negativeButton(text = negativeText) {
                if (negativeCallback.isUnderscoreZero)
                    cancel() else impl.callJsFunction(impl.getRexText(negativeCallback))
            }
        }
    }
}

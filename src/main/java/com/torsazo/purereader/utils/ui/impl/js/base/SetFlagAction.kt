/*
 * Stores value as a boolean preference under key; only the exact string "true" stores true.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.PreferenceStore

internal class SetFlagAction(
    private val key: String,
    private val value: String,
) : () -> Unit {
    override fun invoke() = execute()

    private fun execute() = PreferenceStore.putBoolean2(key, value == "true")
}

package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.PreferenceStore
import app.reader.TextUtils2

internal class SetConvertedAction(
    private val key: String,
    private val value: String,
) : () -> Unit {
    override fun invoke() = execute()

    /**
     * The string is converted with TextUtils2.parseIntSafe before it is stored as an int.
     */
    private fun execute() = PreferenceStore.putInt2(key, TextUtils2.parseIntSafe(value))
}

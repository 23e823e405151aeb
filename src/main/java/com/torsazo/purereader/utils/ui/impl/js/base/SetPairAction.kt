/*
 * Stores value unchanged as a string preference under key through PreferenceStore.putString2 when
 * invoked.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.PreferenceStore

internal class SetPairAction(
    private val key: String,
    private val value: String,
) : () -> Unit {
    override fun invoke() = execute()

    private fun execute() = PreferenceStore.putString2(key, value)
}

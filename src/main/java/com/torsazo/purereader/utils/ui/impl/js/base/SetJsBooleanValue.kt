/*
 * Calls PreferenceStore.getBooleanValue with the key and a flag that is true only for the exact,
 * case-sensitive string "true".
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.PreferenceStore

class SetJsBooleanValue(private val key: String, private val flag: String) : () -> Unit {

    override fun invoke() {
        PreferenceStore.getBooleanValue(key, flag == "true")
    }
}

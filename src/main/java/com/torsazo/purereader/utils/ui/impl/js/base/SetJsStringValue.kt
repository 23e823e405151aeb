/*
 * Calls PreferenceStore.getObject with the stored key and string value, and discards the result.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.PreferenceStore

class SetJsStringValue(private val key: String, private val value: String) : () -> Unit {

    override fun invoke() {
        PreferenceStore.getObject(key, value)
    }
}

/*
 * Parses the stored value string with TextUtils2.parseIntSafe and writes the resulting integer
 * under the given key through MmkvStore.INSTANCE.putInt.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.MmkvStore
import app.reader.TextUtils2

class CallJsFunctionEncoded(private val key: String, private val encodedValue: String) : () -> Unit {

    override fun invoke() {
        MmkvStore.INSTANCE.putInt(key, TextUtils2.parseIntSafe(encodedValue))
    }
}

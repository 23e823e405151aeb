/*
 * Parses the stored index string with TextUtils2.parseIntSafe each time it runs, then passes the
 * result to ValueUtils.runFirst.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.TextUtils2
import app.reader.ValueUtils

class CallDecodedActionA(private val index: String) : () -> Unit {

    override fun invoke() {
        ValueUtils.runFirst(TextUtils2.parseIntSafe(index))
    }
}

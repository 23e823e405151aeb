/*
 * Parses the stored index string with TextUtils2.parseIntSafe each time it runs, then passes the
 * result to ValueUtils.runThird.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.TextUtils2
import app.reader.ValueUtils

class CallDecodedActionC(private val index: String) : () -> Unit {

    override fun invoke() {
        ValueUtils.runThird(TextUtils2.parseIntSafe(index))
    }
}

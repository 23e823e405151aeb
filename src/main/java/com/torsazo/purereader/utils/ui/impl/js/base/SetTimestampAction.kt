/*
 * Parses timestamp with toLong for ValueUtils.setTimestamp; non-numeric text throws
 * NumberFormatException.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ValueUtils

internal class SetTimestampAction(private val timestamp: String) : () -> Unit {
    override fun invoke() = execute()

    private fun execute() = ValueUtils.setTimestamp(timestamp.toLong())
}

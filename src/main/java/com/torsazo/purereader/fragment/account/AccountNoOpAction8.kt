/*
 * Stateless action whose invocation has no effect and returns Unit.
 */
package com.torsazo.purereader.fragment.account

object AccountNoOpAction8 : () -> Unit {
    override fun invoke() = doNothing()

    fun doNothing() = Unit
}

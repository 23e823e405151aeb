/*
 * Stateless action that does nothing when invoked and returns Unit.
 */
package com.torsazo.purereader.fragment.account

object AccountNoOpAction5 : () -> Unit {
    override fun invoke() = doNothing()

    fun doNothing() = Unit
}

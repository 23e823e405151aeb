/*
 * Stateless action that does nothing when invoked and returns Unit.
 */
package com.torsazo.purereader.fragment.account

object AccountNoOpAction1 : () -> Unit {
    override fun invoke() = performNoOp()

    fun performNoOp() = Unit
}

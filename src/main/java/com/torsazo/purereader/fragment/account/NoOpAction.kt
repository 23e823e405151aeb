/*
 * A shared, stateless callback that does nothing when invoked.
 */
package com.torsazo.purereader.fragment.account

object NoOpAction : () -> Unit {

    override fun invoke() {}
}

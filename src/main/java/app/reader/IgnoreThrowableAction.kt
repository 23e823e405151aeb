/*
 * An error handler that drops any Throwable passed to it.
 */
package app.reader

object IgnoreThrowableAction : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {}
}

package app.reader

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Runs a block and hands any error it throws to the caller's error handler (without one, the
 * error is logged and dropped). Every run / execute form runs the block at once on the calling
 * thread: callers run super.onResume, view binding and UI callbacks inside it, and read results
 * right after the call. post and runOnUiThread hand the block to the main thread. A block given
 * as a function has a one-parameter form of its own, so that `execute { ... }` binds the lambda
 * to the task.
 */
object TaskRunner {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val logError: (Throwable) -> Unit = { Log.w("TaskRunner", it) }

    @JvmStatic
    fun run(task: () -> Unit) = run(task, logError)

    @JvmStatic
    fun run(task: () -> Unit, errorIgnorer: (Throwable) -> Unit) {
        try {
            task()
        } catch (e: Throwable) {
            errorIgnorer(e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun run(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) =
        run(task.action, errorIgnorer)

    @JvmStatic
    fun execute(task: () -> Unit) = execute(task, logError)

    @JvmStatic
    fun execute(task: () -> Unit, errorIgnorer: (Throwable) -> Unit) = run(task, errorIgnorer)

    @JvmStatic
    @JvmOverloads
    fun execute(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) = run(task, errorIgnorer)

    @JvmStatic
    @JvmOverloads
    fun executeCatching(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) = run(task, errorIgnorer)

    @JvmStatic
    fun runTask(task: () -> Unit) = runTask(task, logError)

    @JvmStatic
    fun runTask(task: () -> Unit, errorIgnorer: (Throwable) -> Unit) = run(task, errorIgnorer)

    @JvmStatic
    @JvmOverloads
    fun runTask(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) = run(task, errorIgnorer)

    @JvmStatic
    @JvmOverloads
    fun runTaskWithError(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) = run(task, errorIgnorer)

    @JvmStatic
    @JvmOverloads
    fun runGuarded(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) = run(task, errorIgnorer)

    @JvmStatic
    @JvmOverloads
    fun runSimple(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) = run(task, errorIgnorer)

    @JvmStatic
    @JvmOverloads
    fun onFailure(task: ActionHolder, errorIgnorer: (Throwable) -> Unit = logError) = run(task, errorIgnorer)

    @JvmStatic
    fun runSafely(task: () -> Unit) = runSafely(task, logError)

    @JvmStatic
    fun runSafely(task: () -> Unit, errorIgnorer: (Throwable) -> Unit) = run(task, errorIgnorer)

    /** Queues the block on the main thread. */
    @JvmStatic
    fun post(task: () -> Unit): Boolean = mainHandler.post { run(task) }

    /** Runs the block at once on the main thread, else queues it there. */
    @JvmStatic
    fun runOnUiThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) run(task) else post(task)
    }

    /** The error's message, or its class name when it has none. */
    @JvmStatic
    fun describeError(e: Throwable): String = e.message ?: e.toString()
}

/*
 * Runs a task on a new background thread, optionally showing a dialog meanwhile, then calls a
 * callback on the thread that started it. init supplies the activity and dialog text and must come
 * before start2 for a dialog to appear. The task must assign result, or the worker thread throws
 * IllegalStateException and neither the dialog close nor the callback ever happens. The callback
 * is handed the result but ignores it.
 */
package app.reader

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message

/**
 * 多线程处理，会弹出加载提示框
 * 注意：设置结果必须设置result，否则抛出异常
 */
class ProgressTask {
    private var activity: Activity? = null
    private var hasActivity: Boolean = false
    private var dialog: ResizableDialog? = null
    private var message = "处理中"
    lateinit var result: Any
    private var resultCallback: ValueCallback2? = null
    var task: (() -> Unit)? = null

    fun setCallback(block: () -> Unit) {
        this.resultCallback = ProgressTaskCallback(block)
    }

    /**
     * Adapts a no-argument block to ValueCallback2 by dropping the value it receives.
     */
    private class ProgressTaskCallback(private val callback: () -> Unit) :
        ValueCallback2 {
        override fun accept(result: Any?) {
            callback()
        }
    }

    fun init(context: Context?, message: String) {
        // Throws if the context is null or not an Activity, because of the unchecked cast.
        this.activity = context as Activity
        hasActivity = true
        this.message = message
    }

    fun start2() {
        if (hasActivity) {
            dialog = activity?.showToastDialog(message)
        }
        // The no-argument Handler binds to the looper of the thread calling start2, so start2 must
        // run on a thread that has a looper, and handleMessage runs back on that thread.
        @SuppressLint("HandlerLeak") val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                dialog?.cancel()
                // The dialog is cancelled before the callback runs; with no dialog, the callback
                // still fires.
                resultCallback?.accept(result)
            }
        }
        val thread = object : Thread() {
            override fun run() {
                super.run()
                task?.invoke()
                // A task that never assigns result fails here, on the worker thread, after the
                // task has run.
                if (!this@ProgressTask::result.isInitialized)
                    throw IllegalStateException("You must set a result when thread is finished")
                val msg = Message()
                msg.what = 1
                msg.obj = result
                handler.sendMessage(msg)
            }
        }
        thread.start()
    }

}

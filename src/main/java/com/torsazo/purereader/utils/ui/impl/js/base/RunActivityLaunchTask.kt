/*
 * Holds the ClientBaseJsImpl, the class name and one intent extra needed to open an activity. When
 * run, it wraps a StartActivityTask in an ActionHolder and hands it to TaskRunner, with
 * ActivityLaunchErrorHandler as the Throwable handler.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ActionHolder
import app.reader.TaskRunner

class RunActivityLaunchTask(
    private val impl: ClientBaseJsImpl,
    private val className: String,
    private val intentKey: String,
    private val intentValue: String
) : () -> Unit {

    override fun invoke() {
        TaskRunner.runTask(ActionHolder(StartActivityTask(this)), ActivityLaunchErrorHandler)
    }

    /**
     * StartActivityTask reads these getters to build the launch.
     */
    fun getImpl(): ClientBaseJsImpl =
        impl

    fun getClassName() =
        className

    fun getIntentKey() =
        intentKey

    fun getIntentValue() =
        intentValue
}

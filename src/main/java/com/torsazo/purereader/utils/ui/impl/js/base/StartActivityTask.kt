/*
 * Launches the activity whose class ValueUtils.toActivityClass resolves from the stored name. It
 * uses the impl's context and passes one string extra, taken from the RunActivityLaunchTask.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import app.reader.ValueUtils
import app.reader.launchActivityWithExtra

class StartActivityTask(private val task: RunActivityLaunchTask) : () -> Unit {

    override fun invoke() {
        launchActivityWithExtra(
            task.getImpl().context,
            ValueUtils.toActivityClass(task.getClassName()),
            task.getIntentKey(),
            task.getIntentValue()
        )
    }
}

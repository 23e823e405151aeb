/*
 * Shows a layout whose resource id comes in the launching Intent as the "view_id" int extra.
 * onInitialize turns on the default back handling, then calls onTipCreate. onTipCreate reads the
 * id, sets it as the content view, binds a double tap on the content root to onBackPressed and
 * hides the status bar. A missing, 0 or -1 id only shows a warning toast. The release, refresh and
 * night-mode hooks do nothing.
 */
package com.torsazo.purereader.ui.activity.base.function

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.reader.ToastHelper
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.utils.tool.ui.factory.doubleTapToExit
import java.io.Serializable

/*
    透明提示页面，读取传入的 view_id 并显示对应的提示视图，点击页面返回
*/
class TransparentTipActivity : BaseActivity() {

    // The tip screen of BaseActivity.openTransTipActivity; it keeps the default back.
    override fun onInitialize(bn: Bundle?) {
        enableDefaultBack()
        onTipCreate(bn)
    }

    override fun onRelease() {}

    override fun onPrepareRefresh() {}

    override fun onNightModeChanged() {}

    fun onTipCreate(savedInstanceState: Bundle?) {
        val holder = this
        var value: Any? = null
        // The boxed Integer class matches IntClass in the when below, so the id is read with
        // getIntExtra.
        val type: Class<*> = Int::class.javaObjectType
        /* 从 Activity 的 Intent 或页面的 Bundle 中读取 view_id */
        when ((holder as Any)) {
            is Activity -> {
                val intent = (holder).intent
                value = when {
                    type == StringClass -> (intent.getStringExtra("view_id") as? Int) ?: value
                    type == BooleanType || type == BooleanClass ->
                        intent.getBooleanExtra("view_id", (value as? Boolean) ?: false) as? Int
                    // A missing extra yields the default 0, which the check below treats as
                    // invalid and answers with a warning toast.
                    type == IntType || type == IntClass ->
                        intent.getIntExtra("view_id", (value as? Int) ?: 0)
                    type == LongType || type == LongClass ->
                        intent.getLongExtra("view_id", (value as? Long) ?: 0L) as? Int
                    type == FloatType || type == FloatClass ->
                        intent.getFloatExtra("view_id", (value as? Float) ?: 0f) as? Int
                    type.isSubclassOf(SerializableClass) -> intent.getSerializableExtra("view_id") as? Int
                    else -> error("Key-Value in intent type $type not allowed")
                }
            }
            else -> error("Instance is not allowed")
        }
        (value as Int?)?.also { viewId ->
            if (viewId != -1 && viewId != 0) runCatching {
                // runCatching swallows any exception from these three calls, such as an id that
                // names no layout, so the page then stays blank and shows no toast.
                setContentView(viewId)
                // Binding to the content root lets a double tap anywhere on the inflated tip call
                // onBackPressed.
                findViewById<View>(android.R.id.content)?.doubleTapToExit { onBackPressed() }
                hideStatusBar()
            }.getOrNull()
            else ToastHelper.showWarning("参数无效")
        }
    }
}

private val StringClass = String::class.java
private val BooleanType = java.lang.Boolean.TYPE
private val BooleanClass = java.lang.Boolean::class.java
private val IntType = Integer.TYPE
private val IntClass = Integer::class.java
private val LongType = java.lang.Long.TYPE
private val LongClass = java.lang.Long::class.java
private val FloatType = java.lang.Float.TYPE
private val FloatClass = java.lang.Float::class.java
private val SerializableClass = Serializable::class.java

/**
 * True when this class is other or extends or implements it, for example Integer checked against
 * Serializable.
 */
private fun Class<*>.isSubclassOf(other: Class<*>) = other.isAssignableFrom(this)

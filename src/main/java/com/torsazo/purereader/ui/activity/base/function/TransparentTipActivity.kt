package com.torsazo.purereader.ui.activity.base.function

import android.app.Activity
import android.os.Bundle
import com.torsazo.purereader.ui.activity.base.BaseTipActivity
import com.torsazo.purereader.ui.sense.base.BundleProvider
import com.torsazo.purereader.utils.tool.operate.factory.isInvalidValue
import com.torsazo.purereader.utils.tool.operate.factory.isUnsetValue
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.ui.factory.doubleTapToExit
import com.torsazo.purereader.utils.tool.ui.factory.findView
import typecheck.isSubclassOf
import types.BooleanClass
import types.BooleanType
import types.FloatClass
import types.FloatType
import types.IntClass
import types.IntType
import types.LongClass
import types.LongType
import types.SerializableClass
import types.StringClass
import u5.b_2
import u5.i_2

/*
    透明提示页面，读取传入的 view_id 并显示对应的提示视图，点击页面返回
*/
class TransparentTipActivity : BaseTipActivity() {

    override fun onTipCreate(savedInstanceState: Bundle?) {
        super.onTipCreate(savedInstanceState)
        val holder = contextHolder()
        // Stays null when the matched read yields null; then neither a tip view nor the
        // invalid-parameter message is shown.
        var value: Any? = nullValue<Any?>()
        // Fixed to the boxed Int class, the type view_id is expected as; the branches below pick
        // the read by this class.
        val type: Class<*> = Int::class.javaObjectType
        /* 从 Activity 的 Intent 或页面的 Bundle 中读取 view_id */
        when (holder.instance()) {
            is Activity -> {
                val intent = (holder.instance() as Activity).intent
                value = when {
                    type == StringClass -> (intent.getStringExtra("view_id") as? Int) ?: value
                    type == BooleanType || type == BooleanClass ->
                        intent.getBooleanExtra("view_id", (value as? Boolean) ?: false) as? Int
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
            is BundleProvider -> {
                // A null bundle becomes an empty one, so the reads fall back to their defaults
                // instead of failing.
                val bundle = (holder.instance() as BundleProvider).obtainBundle() ?: Bundle()
                value = when {
                    type == StringClass -> (bundle.getString("view_id") as? Int) ?: value
                    type == BooleanType || type == BooleanClass ->
                        bundle.getBoolean("view_id", (value as? Boolean) ?: false) as? Int
                    type == IntType || type == IntClass ->
                        bundle.getInt("view_id", (value as? Int) ?: 0)
                    type == LongType || type == LongClass ->
                        bundle.getLong("view_id", (value as? Long) ?: 0L) as? Int
                    type == FloatType || type == FloatClass ->
                        bundle.getFloat("view_id", (value as? Float) ?: 0f) as? Int
                    type.isSubclassOf(SerializableClass) -> bundle.getSerializable("view_id") as? Int
                    else -> error("Key-Value in bundle type $type not allowed")
                }
            }
            else -> error("Instance is not allowed")
        }
        (value as Int?)?.also { viewId ->
            if (!viewId.isInvalidValue() && !viewId.isUnsetValue()) runCatching {
                // Any exception from these three steps is swallowed; steps already done stay
                // applied.
                setTipView(viewId)
                // A double tap on the content root triggers onBackPressed.
                findView(android.R.id.content).doubleTapToExit { onBackPressed() }
                i_2.k0(this).B(b_2.FLAG_HIDE_BAR).C()
            }.getOrNull()
            else showMessage("参数无效")
        }
    }
}

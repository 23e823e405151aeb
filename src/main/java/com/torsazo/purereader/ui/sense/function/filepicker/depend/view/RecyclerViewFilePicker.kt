/*
 * A RecyclerView that swaps visibility with an optional placeholder view depending on whether its
 * adapter has items. setAdapter moves one lazily created data observer from the old adapter to the
 * new one and runs it once. Every range callback funnels into onChanged, which shows emptyView and
 * hides the list when the count is 0, and otherwise does the reverse. emptyView must be assigned
 * before setAdapter or the next data change for it to take part.
 */
package com.torsazo.purereader.ui.sense.function.filepicker.depend.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.utils.tool.ui.factory.setupScroller

/**
 * 文件选择器专用的 [RecyclerView] 组件
 */
class RecyclerViewFilePicker(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /** 当前 [RecyclerView] 为空时的占位视图 */
    var emptyView: View? = null

    /** 当前已注册观察者的适配器 */
    private var observedAdapter: Adapter<*>? = null

    /** 当前 [AdapterDataObserver] 观察者 */
    private val adapterDataObserver by lazy {
        /**
         * [RecyclerView] 适配器数据观察者
         */
        object : AdapterDataObserver() {

            /** 显示占位视图或适配器 */
            override fun onChanged() {
                // A missing adapter counts as 0 items; with no emptyView set, an empty list goes
                // to the else branch and stays visible.
                if ((adapter?.itemCount ?: 0) == 0 && emptyView != null) {
                    emptyView?.visibility = View.VISIBLE
                    this@RecyclerViewFilePicker.visibility = View.GONE
                } else {
                    emptyView?.visibility = View.GONE
                    this@RecyclerViewFilePicker.visibility = View.VISIBLE
                }
            }

            /** 显示占位视图或适配器 */
            override fun onItemRangeChanged(startPosition: Int, itemCount: Int) {
                // Partial changes rerun the whole check, since only the total count matters.
                onChanged()
            }

            /** 显示占位视图或适配器 */
            override fun onItemRangeInserted(startPosition: Int, itemCount: Int) {
                onChanged()
            }

            /** 显示占位视图或适配器 */
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                onChanged()
            }

            /** 显示占位视图或适配器 */
            override fun onItemRangeRemoved(startPosition: Int, itemCount: Int) {
                onChanged()
            }

            /** 显示占位视图或适配器 */
            override fun onItemRangeChanged(startPosition: Int, itemCount: Int, payload: Any?) {
                onChanged()
            }
        }
    }

    init {
        isVerticalFadingEdgeEnabled = false
        setupScroller(this)
    }

    /**
     * 设置当前 [RecyclerView] 适配器
     * @param adapter 适配器实例
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        // Detach from the previous adapter first so its later changes cannot toggle visibility;
        // the same observer instance is reused for every adapter.
        observedAdapter?.unregisterAdapterDataObserver(adapterDataObserver)
        observedAdapter = null
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(adapterDataObserver)
        observedAdapter = adapter
        // Registering fires no callback, so the check runs here once; a null adapter shows
        // emptyView if one is set.
        adapterDataObserver.onChanged()
    }
}

/*
 * Adds drag-to-reorder to a RecyclerView whose items mirror a caller-supplied mutable list, and
 * helpers that pass refresh and click handling to a BaseItemAdapter. One ItemTouchHelper callback
 * is built lazily and attached once. enableItemsTouch and disableItemsTouch only flip a flag that
 * the callback reads on each gesture. The list provider must be bound before the first drag,
 * because a move reorders that list directly and then notifies the adapter.
 */
package com.torsazo.purereader.ui.view.component.list.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.ui.adapter.base.BaseItemAdapter
import com.torsazo.purereader.utils.tool.operate.factory.doNothing
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.vibrate
import java.util.Collections

@Suppress("PropertyName")
open class BaseRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * Read by the touch callback to allow or block long-press dragging.
     */
    private var _isTouchListening = false
    private var _touchActionCallback: ItemTouchHelper.Callback? = nullOf()
    private var _onItemsTouchDataProvider: (() -> MutableList<*>)? = nullOf()
    private var _onItemsTouchClearCallback: (() -> Unit)? = nullOf()

    fun bindItemsTouchableData(provider: () -> MutableList<*>) {
        _onItemsTouchDataProvider = provider
    }

    fun disableItemChangedAnimation() {
        // Acts only when the animator is a DefaultItemAnimator; turning off change animations
        // stops updated items from cross-fading.
        runCatching { (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false }
    }

    fun initItemsTouchOfActionCallback() {
        // Once a callback is stored, later calls return here, so only one ItemTouchHelper is ever
        // attached.
        if (_touchActionCallback != nullOf()) return
        object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
                // Grid layouts may drag in all four directions, other layouts only vertically; the
                // swipe flags are 0, so no swipe gesture is offered.
                val drag = if (recyclerView.layoutManager is GridLayoutManager)
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN
                else ItemTouchHelper.UP or ItemTouchHelper.DOWN
                return makeMovementFlags(drag, 0)
            }

            override fun isLongPressDragEnabled(): Boolean = _isTouchListening

            override fun isItemViewSwipeEnabled(): Boolean = _isTouchListening

            override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
                val from = viewHolder.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                // Throws IllegalStateException when no list was bound.
                val list = _onItemsTouchDataProvider?.invoke() ?: error("You must use bindItemsTouchableData(param) to bind the data you want to listening first")
                // Adjacent swaps shift every item between the two positions by one; e.g. moving 1
                // to 3 swaps (1,2) then (2,3), so the item lands at 3 and the items at 2 and 3
                // move to 1 and 2.
                if (from < to) for (i in from until to) Collections.swap(list, i, i + 1) else for (i in from downTo to + 1) Collections.swap(list, i, i - 1)
                // Sent after the list is reordered, so the adapter redraws at positions that match
                // the data.
                adapter?.notifyItemMoved(from, to)
                this@BaseRecyclerView.vibrate(80, true)
                return true
            }

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
                doNothing()
            }

            /**
             * Undoes the pressed state and alpha set when the drag began, then tells the owner the
             * gesture has ended.
             */
            override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.isPressed = false
                viewHolder.itemView.alpha = 1.0f
                _onItemsTouchClearCallback?.invoke()
            }

            override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder?.itemView?.isPressed = true
                    super.onSelectedChanged(viewHolder, actionState)
                    viewHolder?.itemView?.alpha = 0.8f
                }
                super.onSelectedChanged(viewHolder, actionState)
            }
        }.also { ItemTouchHelper(it).attachToRecyclerView(this) }.also { _touchActionCallback = it }
    }

    /**
     * Evaluates to null and does nothing when the adapter is not a BaseItemAdapter; the same holds
     * for the two click binders.
     */
    fun refreshAdapter(): Unit? = (adapter as? BaseItemAdapter<*>)?.refresh()

    /**
     * Exceptions thrown by the callback are caught and dropped.
     */
    fun bindItemClick(callback: (BaseItemAdapter.ItemHolder, View, Int) -> Unit): Unit? =
        (adapter as? BaseItemAdapter<*>)?.onItemClick { holder, view, position -> runCatching { callback(holder, view, position) } }

    /**
     * A throwing callback counts as not consuming the long click.
     */
    fun bindItemLongClick(callback: (BaseItemAdapter.ItemHolder, View, Int) -> Boolean): Unit? =
        (adapter as? BaseItemAdapter<*>)?.onItemLongClick { holder, view, position ->
            runCatching { callback(holder, view, position) }.getOrDefault(false)
        }

    fun setOnItemsTouchClearCallback(callback: () -> Unit) {
        _onItemsTouchClearCallback = callback
    }

    /**
     * The flag is set before the lazy attach, so the first gesture already sees it.
     */
    fun enableItemsTouch() {
        _isTouchListening = true
        initItemsTouchOfActionCallback()
    }

    fun disableItemsTouch() {
        _isTouchListening = false
        initItemsTouchOfActionCallback()
    }
}

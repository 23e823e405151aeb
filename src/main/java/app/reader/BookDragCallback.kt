/*
 * Lets the user reorder the shelf's books by long-press drag and saves the new order.
 * getMovementFlags sets the drag directions from the layout type. onMove shifts the dragged entry
 * through the shared books list one swap at a time and reports the move to the adapter. When the
 * gesture ends, clearView copies the final list into ReaderDataManager.records and saves it.
 * Dragging only starts while dragEnabled is true.
 */
package app.reader

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.widget.component.RecycleItemLinearLayout
import java.util.Collections

/**
 * books must be the same list the adapter displays, because onMove reorders it in place and then
 * only reports the move to the adapter.
 */
class BookDragCallback(val adapter: LoadableAdapter, val books: ArrayList<BookRecord>) : ItemTouchHelper.Callback() {
    /**
     * Starts off, so a long press does nothing until a caller sets this to true.
     */
    var dragEnabled = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 如果是 GridLayout 则允许支持四个方向的拖拽，LinearLayout 则不需要
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT else ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // The swipe flags are 0, so no swipe direction is allowed.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            (viewHolder?.itemView)?.isPressed = true
            ((viewHolder?.itemView) as RecycleItemLinearLayout).applyPressedBackground()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        // Adjacent swaps move the item while keeping the others in order. For example, going from
        // 1 to 3 swaps (1,2) and then (2,3), so the item at 1 ends at 3 and the old items 2 and 3
        // each move up one.
        if (from < to) {
            // 向下滑动
            for (i in from until to) {
                Collections.swap(books, i, i + 1)
            }
        } else if (from > to) {
            // 向上滑动
            for (i in from downTo (to + 1)) {
                Collections.swap(books, i, i - 1)
            }
        }
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.isPressed = false
        (viewHolder.itemView as RecycleItemLinearLayout).applyDefaultBackground()
        // 更新存储的数据
        ReaderDataManager.records.clear()
        // This runs each time a drag ends, so the order is saved even when the item was dropped
        // back where it started.
        books.forEach { ReaderDataManager.records.add(it) }
        // 保存最新排序
        ReaderDataManager.saveRecords()
    }

    override fun isLongPressDragEnabled(): Boolean {
        return dragEnabled
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return dragEnabled
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}

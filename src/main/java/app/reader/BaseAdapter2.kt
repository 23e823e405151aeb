package app.reader

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the shelf's list adapters: a RecyclerView adapter whose rows report taps and long
 * presses with their holder, view and position.
 */
abstract class BaseAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClick: ((RecyclerView.ViewHolder, View, Int) -> Unit)? = null
    private var itemLongClick: ((RecyclerView.ViewHolder, View, Int) -> Unit)? = null

    fun setOnItemClick(listener: (RecyclerView.ViewHolder, View, Int) -> Unit) {
        itemClick = listener
    }

    fun setOnItemLongClick(listener: (RecyclerView.ViewHolder, View, Int) -> Unit) {
        itemLongClick = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The position is read when the row is touched, so moved rows report where they are now.
        holder.itemView.setOnClickListener { view ->
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) itemClick?.invoke(holder, view, at)
        }
        holder.itemView.setOnLongClickListener { view ->
            val at = holder.bindingAdapterPosition
            val listener = itemLongClick
            if (at != RecyclerView.NO_POSITION && listener != null) {
                listener(holder, view, at)
                true
            } else false
        }
        super.onBindViewHolder(holder, position, payloads)
    }
}

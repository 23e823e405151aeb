/*
 * Shows OpenSource entries in a list view, each row an opensource_list_item whose SimpleItemView
 * shows the name as title and desc as subtitle. Rows are inflated once and their item view is
 * cached in a ViewHolder on the tag. Binding goes through TaskRunner.runSimple with an
 * ActionHolder and an empty second lambda, and a tap opens the entry's url.
 */
package app.reader

import com.torsazo.purereader.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.torsazo.purereader.widget.component.SimpleItemView

class OpenSourceAdapter(private val context: Context, private val items: ArrayList<OpenSource>) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): OpenSource = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.opensource_list_item, null)
            // The !! makes a layout without the item id fail at inflation.
            viewHolder = ViewHolder().also { it.item = view.findViewById(R.id.item)!! }
            view.tag = viewHolder
        }else {
            viewHolder = convertView.tag as ViewHolder
            view = convertView
        }
        TaskRunner.runSimple(ActionHolder {
            val openSource = getItem(position)
            viewHolder.item.apply {
                setTitle(openSource.name)
                setSubtitle(openSource.desc)
                // The adapter's context is named explicitly, because inside apply a bare context
                // would resolve to the SimpleItemView's own.
                view?.setOnClickListener { ValueUtils.openUrl(this@OpenSourceAdapter.context, openSource.url) }
            }
        }, {})
        return view
    }

    inner class ViewHolder {
        lateinit var item: SimpleItemView
    }
}

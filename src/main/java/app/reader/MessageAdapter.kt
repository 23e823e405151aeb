package app.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.torsazo.purereader.fragment.lite.MessageFragment

/**
 * Lists the user's messages of MessageFragment (its messages list, which it fills page by page):
 * the sender and date above the content.
 */
class MessageAdapter(val fragment: MessageFragment) : BaseAdapter() {

    override fun getCount(): Int = fragment.messages.size

    override fun getItem(position: Int): UserMessageBean = fragment.messages[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val row = view ?: LayoutInflater.from(parent?.context ?: fragment.requireContext())
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        val message = getItem(position)
        row.findViewById<TextView>(android.R.id.text1).text =
            listOfNotNull(message.sender, message.date).joinToString("  ")
        row.findViewById<TextView>(android.R.id.text2).text = message.content ?: ""
        return row
    }
}

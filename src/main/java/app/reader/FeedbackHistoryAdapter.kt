/*
 * Reads the activity's feedbacks list on every call instead of copying it, so count and items
 * follow that list; getView reuses a recycled row when one is given and fills its three text views
 * from the entry.
 */
package app.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.activity.main.FeedbackHistoryActivity

/**
 * Rows of the feedback history: each entry's content, date and version, and the reply under it
 * when there is one.
 */
class FeedbackHistoryAdapter(private val activity: FeedbackHistoryActivity) : BaseAdapter() {

    override fun getCount() = activity.feedbacks.size

    override fun getItem(position: Int): FeedbackHistoryBean = activity.feedbacks[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val root = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_feedback_history, parent, false)
        val item = getItem(position)
        root.findViewById<TextView>(R.id.item_feedback_content).text = item.content
        // A missing date or version shows as empty text, keeping the two-space gap between them.
        root.findViewById<TextView>(R.id.item_feedback_date).text = "${item.date ?: ""}  ${item.ver ?: ""}"
        root.findViewById<TextView>(R.id.item_feedback_reply).apply {
            // A recycled row may have shown a reply, so visibility is set on every bind.
            visibility = if (item.isReply) View.VISIBLE else View.GONE
            text = "回复：${item.replyContent ?: ""}  ${item.replyDate ?: ""}"
        }
        return root
    }
}

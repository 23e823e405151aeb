/*
 * Shows a list of (file, reason) pairs through a ListView-style BaseAdapter, with an icon chosen
 * by file extension, the file name as the title and the reason text below it. getView reuses rows
 * through a FailBooksHolder kept in each view's tag, then fills the three views inside
 * TaskRunner.execute with an empty errorIgnorer.
 */
package app.reader

import com.torsazo.purereader.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

class FailBooksAdapter(private val context: Context, private val books: ArrayList<Pair<String, String>>) : BaseAdapter() {

    override fun getCount(): Int {
        return books.size
    }

    override fun getItem(position: Int): Pair<String, String> {
        return books[position]
    }

    /**
     * Ids are plain positions, so they do not stay stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: FailBooksHolder
        // A new row is inflated only when convertView is null. A recycled row already carries its
        // holder in tag, and that tag must always be set for the cast in the else branch to
        // succeed.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_fail_book, null)
            holder = FailBooksHolder().apply {
                icon = view.findViewById<ImageView>(R.id.iv_partial_item_fail_book_icon)!!
                title = view.findViewById<TextView>(R.id.tv_partial_item_fail_book_title)!!
                why = view.findViewById<TextView>(R.id.tv_partial_item_fail_book_why)!!
            }
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as FailBooksHolder
        }
        TaskRunner.execute(task = {
            val pair = books[position]
            holder.apply {
                // The extension is lowercased before matching, so Book.EPUB gets the epub picture;
                // any other extension, txt included, falls back to the txt picture.
                icon.setImageResource(
                    when (TextUtils2.toLower(pair.first.getFileExtension())) {
                        "epub" -> R.drawable.img_picture_epub
                        else -> R.drawable.img_picture_txt
                    }
                )
                title.text = pair.first.getFileNameWithoutExtension()
                why.text = pair.second
            }
        }, errorIgnorer = {})
        return view
    }

    inner class FailBooksHolder {
        internal lateinit var icon: ImageView
        internal lateinit var title: TextView
        internal lateinit var why: TextView
    }

}

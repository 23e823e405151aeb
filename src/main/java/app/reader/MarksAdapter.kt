/*
 * Feeds bookmarks from the marks fragment into a PileLayout, one item_mark card per mark. Each
 * card shows the book name, the mark name and a background color picked by position from the
 * reader palette. Holders are created lazily and cached in each view's tag.
 */
package app.reader

import com.torsazo.purereader.R
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.torsazo.purereader.fragment.lite.MarksFragment
import com.torsazo.purereader.widget.component.PileLayout

class MarksAdapter(private val marksFragment: MarksFragment) : PileLayout.Adapter() {

    override fun getLayoutId(): Int {
        return R.layout.item_mark
    }

    override fun getCount(): Int {
        return marksFragment.marks.size
    }

    override fun onBindView(view: View, position: Int) {
        // A view without a tag gets a new holder that is stored in its tag, so later binds of the
        // same view skip the lookups.
        val holder = view.tag as MarksHolder? ?: MarksHolder().apply {
            nameView = view.findViewById(R.id.tv_mark_name)!!
            marksNameView = view.findViewById(R.id.tv_mark_marks_name)!!
            baseView = view.findViewById(R.id.fl_mark_base)!!
            view.tag = this
        }
        TaskRunner.execute(
            task = {
                // Fallback color, kept when the palette has no entry for this position
                var color = TextUtils2.toInt(0xFFED9DAD)
                TaskRunner.execute(task = {
                    color = ReaderDataManager.getPaletteColors()[position]
                }, errorIgnorer = {})
                val mark = marksFragment.marks[position]
                holder.nameView.text = BookEditHelper.getBookName(mark.bookId)
                holder.marksNameView.text = mark.name
                holder.baseView.setBackgroundColor(color)
            }, errorIgnorer = {}
        )
    }

    /**
     * Removing a card from the pile forwards its position to the fragment's selectMark.
     */
    override fun removeItem(position: Int) {
        marksFragment.selectMark(position)
    }

    inner class MarksHolder {
        internal lateinit var baseView: FrameLayout
        internal lateinit var nameView: TextView
        internal lateinit var marksNameView: TextView
    }

}

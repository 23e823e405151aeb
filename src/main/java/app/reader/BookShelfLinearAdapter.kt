/*
 * Binds the shelf's books as list rows showing title, author, last reading, total reading time,
 * bookmark count and progress, reading each book from source.books by adapter position. The flow
 * matches the grid adapter: binds and taps run through TaskRunner.execute, here with an empty
 * errorIgnorer, and selection lives on the book and is reported through the inherited callback.
 * The selection checkbox is visible while isRefreshing holds.
 */
package app.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.R
import com.torsazo.purereader.widget.component.PureCheckBox

class BookShelfLinearAdapter internal constructor(private val source: ShelfFragment) : LoadableAdapter() {

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LinearHolder(LayoutInflater.from(group.context).inflate(R.layout.item_book_shelf_linear2, group, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LinearHolder)
        TaskRunner.execute(
            task = {
                val book = source.books[position]
                holder.apply {
                    checkBox.visibility = ValueUtils.valueIf(isRefreshing, getVisibleValue()) ?: getGoneVisibility()
                    checkBox.setChecked(book.isSelected, isLoading)
                    // The isPressed check stops the listener left from an earlier binding, or any
                    // check change that is not a press, from altering a book.
                    checkBox.setOnCheckedChangeListener { box, isChecked ->
                        if (!box.isPressed) return@setOnCheckedChangeListener
                        book.isSelected = isChecked
                        callback?.invoke()
                    }
                    titleView.text = book.name
                    authorView.text = book.author
                    sourceView.text = book.info
                    // Shows 从未阅读 (never read) when isUnderscoreZero holds for lastReadingDate.
                    // Otherwise it shows a relative time followed by the chapter name, or 暂无章节信息
                    // (no chapter info) when the txt book has chapters disabled.
                    nameView.text = ValueUtils.valueIf(TextUtils2.isUnderscoreZero(book.lastReadingDate), "从未阅读")
                        ?: "${DateUtils.getRelativeTime(book.lastReadingDate)}看到 ${ValueUtils.valueIf(book.txtBookBean.isDisableChapter, "暂无章节信息") ?: book.chapterName}"
                    // The text joins two parts: 读过 plus a short duration, or 没有阅读时长 when the total
                    // is zero, then a bookmark suffix added only for a positive count; for
                    // example, zero time with three marks gives 没有阅读时长，3个书签.
                    readTimeView.text = "${ValueUtils.valueIf(book.readAllDuration != 0L, "读过 " + DateUtils.formatDurationShort(book.readAllDuration)) ?: "没有阅读时长"}" +
                            "${ValueUtils.valueIf(book.markCount > 0, "，${book.markCount}个书签") ?: ""}"
                    progressTextView.text = "${TextUtils2.toStringOf(TextUtils2.toInt(book.readPositionPoint))}%"
                    // The bar uses the same TextUtils2.toInt conversion as the percent text, so
                    // both come from one value.
                    progressBar.progress = TextUtils2.toInt(book.readPositionPoint)
                    // bindBookView takes its views by position, and this row passes different
                    // views into the slots that the grid fills with badge, tag and author, so the
                    // argument order matters.
                    BookEditHelper.bindBookView(book, coverView, coverFrame, percentView, markView, lastChapterView, shadowView)
                }
            }, errorIgnorer = {}
        )
    }

    override fun getItemCount(): Int {
        return source.books.size
    }

    /**
     * Flips the tapped book's selection, animates the checkbox to match and notifies the callback.
     */
    fun onItemClick(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LinearHolder
        TaskRunner.execute(task = {
            val book = source.books[position]
            book.isSelected = !book.isSelected
            holder.checkBox.setCheckedAni(book.isSelected)
            callback?.invoke()
        }, errorIgnorer = {})
    }

    inner class LinearHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_title)!!
        val authorView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_author)!!
        val sourceView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_source)!!
        val nameView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_name)!!
        val readTimeView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_read_time)!!
        val checkBox = itemView.findViewById<PureCheckBox>(R.id.cb_book_shelf_item_linear_checkbox)!!
        val progressTextView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_progress)!!
        val progressBar = itemView.findViewById<ProgressBar>(R.id.pb_book_shelf_item_linear_pb)!!
        val coverView = itemView.findViewById<ImageView>(R.id.iv_book_shelf_item_linear_cover)!!
        val coverFrame = itemView.findViewById<FrameLayout>(R.id.fl_book_shelf_item_linear_pic)!!
        val percentView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_percent)!!
        val shadowView = itemView.findViewById<View>(R.id.tv_book_shelf_item_linear_shadow)!!
        val lastChapterView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_last_chapter)!!
        val markView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_linear_list_mark)!!

    }

}

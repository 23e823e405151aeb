/*
 * Binds the shelf's books into a grid of cover cells for a RecyclerView, one GridHolder per cell,
 * reading each book from source.books by adapter position. Binding and taps both run their UI work
 * through TaskRunner.execute, and both report selection changes through the callback inherited
 * from LoadableAdapter. While isRefreshing holds, a cell swaps its reading progress for a
 * selection checkbox. Selection is stored on the book itself, so it survives holder reuse.
 */
package app.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.purereader.R
import com.torsazo.purereader.widget.component.PureCheckBox
import com.mikhaellopez.circularprogressbar.CircularProgressBar

class BookShelfGridAdapter internal constructor(private val source: ShelfFragment) : LoadableAdapter() {

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GridHolder(LayoutInflater.from(group.context).inflate(R.layout.item_book_shelf_grid2, group, false))
    }

    /**
     * Every view state is set again on each bind, because RecyclerView hands back holders that
     * still show another book.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GridHolder)
        TaskRunner.execute(
            task = {
                val book = source.books[position]
                holder.apply {
                    titleView.text = book.name
                    // valueIf gives its value when the condition holds and null otherwise, so the
                    // elvis fallback applies: refreshing hides the percent text and ring and shows
                    // the checkbox, and not refreshing does the reverse.
                    percentView.visibility = ValueUtils.valueIf(isRefreshing, getGoneVisibility()) ?: getVisibleValue()
                    progressBar.visibility = ValueUtils.valueIf(isRefreshing, getGoneVisibility()) ?: getVisibleValue()
                    checkBox.visibility = ValueUtils.valueIf(isRefreshing, getVisibleValue()) ?: getGoneVisibility()
                    checkBox.setChecked(book.isSelected, isLoading)
                    // A reused holder still carries its previous book's listener when setChecked
                    // runs, so the isPressed check lets only a real press write to a book.
                    checkBox.setOnCheckedChangeListener { box, isChecked ->
                        if (!box.isPressed) return@setOnCheckedChangeListener
                        book.isSelected = isChecked
                        callback?.invoke()
                    }
                    percentView.text = "${TextUtils2.toStringOf(TextUtils2.toInt(book.readPositionPoint))}%"
                    progressBar.progress = book.readPositionPoint
                    progressBar.progressBarColor = AppSettings2.getCurrentBrightness()
                    BookEditHelper.bindBookView(book, coverView, coverFrame, badgeView, tagView, authorView, shadowView)
                    // The width is a third of the screen minus six margins, and the height keeps a
                    // fixed 105:165 cover ratio using integer division; for example, a 1080 px
                    // screen with margin*6 converting to 36 px gives width 324 and height
                    // 324*165/105 = 509.
                    val width = (AppConfig.getScreenWidth() / 3) - dpToPx(AppSettings2.getBookShelfMargin() * 6)
                    val height = width * 165 / 105
                    coverFrame.layoutParams.width = width
                    coverFrame.layoutParams.height = height
                    coverView.layoutParams.width = width
                    coverView.layoutParams.height = height
                    bottomBar.layoutParams.width = width
                }
            }
        )
    }

    override fun getItemCount(): Int {
        return source.books.size
    }

    /**
     * Toggles the tapped book's selection. The position must still index source.books, and the
     * animated checkbox and the callback keep the view and any listeners in step with the book's
     * new flag.
     */
    fun onItemClick(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GridHolder
        TaskRunner.execute {
            val book = source.books[position]
            book.isSelected = !book.isSelected
            holder.checkBox.setCheckedAni(book.isSelected)
            callback?.invoke()
        }
    }

    /**
     * Each child view is looked up once per inflated cell, and the !! makes a layout that lacks
     * one of these ids fail when the holder is created rather than at bind time.
     */
    inner class GridHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_grid_title)!!
        val percentView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_grid_percent)!!
        val checkBox = itemView.findViewById<PureCheckBox>(R.id.cb_book_shelf_item_grid_checkbox)!!
        val progressBar = itemView.findViewById<CircularProgressBar>(R.id.pb_book_shelf_item_grid_pb)!!
        val coverView = itemView.findViewById<ImageView>(R.id.iv_book_shelf_item_grid_cover)!!
        val coverFrame = itemView.findViewById<FrameLayout>(R.id.fl_book_shelf_item_grid_pic)!!
        val bottomBar = itemView.findViewById<LinearLayout>(R.id.ll_book_shelf_item_grid_bar)!!
        val badgeView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_grid_badge)!!
        val shadowView = itemView.findViewById<View>(R.id.v_book_shelf_item_grid_shadow)!!
        val authorView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_grid_author)!!
        val tagView = itemView.findViewById<TextView>(R.id.tv_book_shelf_item_grid_type)!!

    }

}

/*
 * Binds each entry of the fragment's allBooks list into a recent-book card. The card shows the
 * title, last-read time, read percentage, and either a cover image or text placeholders.
 * onCreateViewHolder inflates item_book_recent, BookHolder looks up its child views once, and
 * onBindViewHolder fills them inside a TaskRunner.execute block. Whether the book's logoPath file
 * exists decides which views show, how opaque the divider and type badge are, and whether the
 * container draws its own rounded background. getItemCount reads the same list, so its size must
 * cover every position being bound.
 */
package app.reader

import com.torsazo.purereader.R
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mikhaellopez.circularprogressbar.CircularProgressBar

/**
 * books is the fragment itself, not a list; every lookup goes through its allBooks.
 */
class RecentBookAdapter(val books: ShelfFragment) : BaseAdapter2(){
    /**
     * The !! makes holder creation fail if the inflated layout lacks any of these ten ids.
     */
    class BookHolder(view: View): RecyclerView.ViewHolder(view){
        val titleView:TextView = itemView.findViewById(R.id.recent_book_title)!!
        val statusView:TextView = itemView.findViewById(R.id.recent_book_status)!!
        val percentView:TextView = itemView.findViewById(R.id.recent_book_percent)!!
        val progressBar:CircularProgressBar = itemView.findViewById(R.id.recent_book_progress_bar)!!
        val coverView:ImageView = itemView.findViewById(R.id.recent_book_cover)!!
        val containerView:FrameLayout = itemView.findViewById(R.id.recent_book_container)!!
        val typeView:TextView = itemView.findViewById(R.id.header_file_format)!!
        val authorView:TextView = itemView.findViewById(R.id.header_book_author)!!
        val sizeView:TextView = itemView.findViewById(R.id.header_file_size)!!
        val dividerView: View = itemView.findViewById(R.id.header_divider)!!
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_book_recent, parent, false)
        return BookHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val holder = holder as BookHolder
        // allBooks is indexed with the bound position inside the block, so that position must
        // still exist when the block runs. The second lambda is empty.
        TaskRunner.execute({
            val book = books.allBooks[index]
            holder.titleView.text = book.name
            // A book with an unset lastReadingDate shows 从未阅读. Otherwise it shows the relative
            // time from DateUtils followed by 读过.
            holder.statusView.text = ValueUtils.pick(
                TextUtils2.isUnset(book.lastReadingDate),
                "从未阅读"
            )
                ?: (DateUtils.getRelativeTime(book.lastReadingDate) + "读过")
            // The label shows the integer form of readPositionPoint, while the progress bar
            // receives the raw value.
            holder.percentView.text = TextUtils2.toStringOf(TextUtils2.toInt(book.readPositionPoint)) + "%"
            holder.progressBar.progress = book.readPositionPoint
            holder.progressBar.progressBarColor = AppSettings2.getCurrentBrightness()
            val isExist = book.logoPath.toFile().exists()
            // With a cover file, only the cover shows. Without one, the size and author texts take
            // its place.
            holder.coverView.visibility = ValueUtils.pick(isExist, View.VISIBLE) ?: View.GONE
            holder.sizeView.visibility = ValueUtils.pick(isExist, View.GONE) ?: View.VISIBLE
            holder.authorView.visibility = ValueUtils.pick(isExist, View.GONE) ?: View.VISIBLE
            // The badge and divider hide only when a cover exists and isShowBookType is false.
            // Without a cover, both show.
            holder.typeView.visibility = ValueUtils.pick(isExist && !book.isShowBookType, View.GONE) ?: View.VISIBLE
            holder.dividerView.visibility = ValueUtils.pick(isExist && !book.isShowBookType, View.GONE) ?: View.VISIBLE
            // Over a cover, the divider and badge use 0.7 alpha; on the plain card they use 0.9.
            holder.dividerView.setBackgroundColor(
                TextUtils2.withAlpha(
                    ReaderDataManager.getPrimaryColor(),
                    if (isExist) 0.7f else 0.9f
                )
            )
            holder.typeView.background = GradientBuilder().apply {
                reset()
                setSolidColor(TextUtils2.withAlpha(ReaderDataManager.getAccentColor(),if (isExist) 0.7f else 0.9f))
                // The first two radii are 0 and the last two are 10dp, so only two corners of the
                // badge are rounded.
                setRadii(0,0,10.dp, 10.dp)
            }.build()
            // With a cover, the container is transparent. Without one, it gets a 10dp rounded
            // fill: the secondary color in night mode, otherwise the current brightness color.
            holder.containerView.background = ValueUtils.pick(
                isExist, ColorDrawable(Color.TRANSPARENT)
            ) ?: GradientBuilder().apply {
                reset()
                setSolidColor(ValueUtils.pick(
                    AppSettings2.isNightModeActive(), ReaderDataManager.getSecondaryColor()) ?:
                                  AppSettings2.getCurrentBrightness())
                setRadius(10.dp)
            }.build()
            holder.authorView.text = book.author
            // sizeView shows a shortened title, not a file size.
            holder.sizeView.text = TextUtils2.shortenTitle(book.name)
            // bookType 2201 is labelled TXT and 2202 is labelled EPUB; any other value falls back
            // to BOOK.
            holder.typeView.text = when(book.bookType) {
                2201 -> "TXT"
                2202 -> "EPUB"
                else -> "BOOK"
            }
            // Glide loads only when the cover file exists. It shows mask_cover while loading and
            // the default cover on failure, with a center crop and 10dp rounded corners.
            if (isExist) {
                Glide.with(holder.coverView)
                    .load(book.logoPath)
                    .placeholder(R.drawable.mask_cover)       // 加载中显示
                    .apply(RequestOptions.bitmapTransform(
                        MultiTransformation(CenterCrop(), RoundedCorners(10.dp))))
                    .error(R.drawable.icon_default_book_cover)             // 加载失败显示
                    .into(holder.coverView)
            }
        }, {})
    }

    override fun getItemCount(): Int {
        return books.allBooks.size
    }
}

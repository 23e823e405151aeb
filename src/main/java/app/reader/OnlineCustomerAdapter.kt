/*
 * Backs a list of customer-service contacts, drawing one row per CustomerBean with a round avatar,
 * a nickname and a duties line. Rows are inflated once, and their view lookups are cached in a
 * ViewHolder stored in the row's tag so recycled views skip them. Binding runs through TaskRunner
 * with IgnoreErrorHandler. A tap cancels chatHandler and opens a bottom dialog with instructions.
 * On any exit, the dialog finishes its host activity when finishAfterChat is set.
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * When finishAfterChat is true, every way out of the contact dialog also finishes that dialog's
 * host activity.
 */
class OnlineCustomerAdapter(
    val context: Context,
    val items: ArrayList<CustomerBean>,
    val finishAfterChat: Boolean,
    val chatHandler: ResizableDialog,
) : BaseAdapter() {

    override fun getCount(): Int {
        return items.count()
    }

    /**
     * Filled once per inflated row and kept in the row's tag, so rebinding a recycled view reads
     * it back instead of repeating findViewById.
     */
    inner class ViewHolder() {
        lateinit var head: ImageView
        lateinit var name: TextView
        lateinit var tip: TextView
    }

    override fun getItem(position: Int): CustomerBean {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they are stable only while items is unchanged.
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val cview: View
        val holder: ViewHolder
        // A null view means nothing can be recycled, so a fresh row is inflated. Otherwise the
        // holder set earlier is cast back from the tag.
        if (view == null) {
            cview = LayoutInflater.from(context).inflate(R.layout.online_customer_item, null)
            holder = ViewHolder()
            holder.head = cview.findViewById(R.id.item_avatar_view)!!
            holder.name = cview.findViewById(R.id.item_name_view)!!
            holder.tip = cview.findViewById(R.id.item_tip_view)!!
            cview.tag = holder
        } else {
            cview = view
            holder = cview.tag as ViewHolder
        }
        // Any throwable from this block goes to IgnoreErrorHandler, which does nothing with it.
        TaskRunner.execute({
            val customer = getItem(position)
            Glide.with(context)
                .asBitmap()
                .load(customer.avatorUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.drawable.ic_launcher_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.head)
            holder.name.text = customer.userNick
            holder.tip.text = customer.duties
            // The listener is set again on every bind so a recycled row acts on its current
            // position.
            cview.setOnClickListener {
                chatHandler.cancel()
                createDialog(context) { dialog ->
                    dialog.setTitle("与客服沟通")
                    dialog.setMessage(
                        """1.请不要发送“在吗”，看到“在吗”一律不回，请直接描述你的问题，看到后就会回复，节省时间，大家的时间都很宝贵。
2.如果遇到发送消息失败，请尝试添加客服为好友后再进行操作哦~""".trimMargin()
                    )
                    dialog.setPositiveButton("开始咨询") {
                        dialog.cancel()
                        if (finishAfterChat) {
                            dialog.getHostActivity().finish()
                        }
                        // The item is read again at click time, and its qq value is passed to
                        // ValueUtils.copyText with the host activity.
                        ValueUtils.copyText(dialog.getHostActivity(), getItem(position).qq)
                    }
                    dialog.setNegativeClickListener {
                        dialog.cancel()
                        if (finishAfterChat) {
                            dialog.getHostActivity().finish()
                        }
                    }
                    dialog.setBlurEnabled()
                    dialog.setGravityBottom()
                    dialog.setHorizontalLayout()
                    dialog.setCancelOnBackOnly()
                    dialog.setNegativeAction {
                        dialog.cancel()
                        if (finishAfterChat) {
                            dialog.getHostActivity().finish()
                        }
                    }
                }
            }
        }, IgnoreErrorHandler)
        return cview
    }

    /**
     * invoke has an empty body, so a reported throwable is discarded.
     */
    object IgnoreErrorHandler : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
        }
    }
}

/*
 * Binds each comment floor in the fragment's floors list to a reusable list row. The adapter keeps
 * no list of its own: count, items and binding all read fragment.floors when called, so the
 * fragment must change that list only in step with notifyDataSetChanged. getView inflates a row
 * once, caches its child views in a ViewHolder stored on the view tag, then rebinds text, images
 * and click handlers for the current position on every call. A like tap sends a request and, on
 * success, updates the floor in place and redraws; reply and delete end by asking the fragment to
 * refresh.
 */
package app.reader

import com.torsazo.purereader.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torsazo.purereader.fragment.lite.RecommentFloorFragment
import com.torsazo.purereader.widget.theme.FilterImageView

class RecommentFloorAdapter(val fragment: RecommentFloorFragment) : BaseAdapter() {

    override fun getCount(): Int {
        return fragment.floors.size
    }

    override fun getItem(position: Int): CommentFloor {
        return fragment.floors.get(position)
    }

    /**
     * The id is just the position, so ids do not follow a floor when the list is reordered or
     * shortened.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var v = convertView
        val holder: ViewHolder
        if (v == null) {
            // With a null parent the inflater drops the layout params of the row's root element,
            // leaving the list to apply its defaults.
            v = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.adapter_floor, null)
            holder = ViewHolder()
            holder.avator = v.findViewById(R.id.adapter_floor_avatar)!!
            holder.date = v.findViewById(R.id.adapter_floor_date)!!
            holder.top = v.findViewById(R.id.adapter_floor_top_text)!!
            holder.pic = v.findViewById(R.id.adapter_floor_pic)!!
            holder.content = v.findViewById(R.id.adapter_floor_content)!!
            holder.nick = v.findViewById(R.id.adapter_floor_nick)!!
            holder.flmain = v.findViewById(R.id.adapter_floor_main)!!
            holder.reply_text = v.findViewById(R.id.adapter_floor_reply_text)!!
            holder.like_lin = v.findViewById(R.id.adapter_floor_like_layout)!!
            holder.like_icon = v.findViewById(R.id.adapter_floor_like_icon)!!
            holder.like_text = v.findViewById(R.id.adapter_floor_like_text)!!
            holder.more_lin = v.findViewById(R.id.adapter_floor_more_layout)!!
            holder.more_icon = v.findViewById(R.id.adapter_floor_more_icon)!!
            holder.more_text = v.findViewById(R.id.adapter_floor_more_text)!!
            // The holder on the tag lets a recycled convertView skip every findViewById; any
            // convertView passed back must be a row built here, or the cast below fails.
            v.tag = holder
        } else {
            holder = v.tag as ViewHolder
        }
        ValueUtils.runAction {
            val floor = fragment.floors.get(position)
            holder.content.text = (floor.content)
            holder.date.text = (floor.date)
            // The elvis fallback gives GONE whenever pick yields nothing, so the top label shows
            // only for floors with isTop set.
            holder.top.visibility = (ValueUtils.pick(floor.isTop, View.VISIBLE) ?: View.GONE)
            holder.pic.visibility = (ValueUtils.pick(
                TextUtils2.isUnderscoreZero(floor.picUrl), View.GONE
            ) ?: View.VISIBLE)
            // Loading runs only when the picture is visible, so the rounded-corner request is made
            // only for floors with a picUrl.
            if (!TextUtils2.isUnderscoreZero(floor.picUrl)) {
                Glide.with(holder.pic).load(floor.picUrl).placeholder(R.drawable.load_gif)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dpToPx(5)))).error(
                        R.drawable.no_image2
                    ).into(holder.pic)
            }
            // Handlers are set again on each bind, so a recycled row acts on the floor now at this
            // position, not the one it first showed.
            holder.pic.onClick {
                    ValueUtils.showImageByUrl(fragment.requireContext(), floor.picUrl)
            }
            Glide.with(holder.avator.context).asBitmap().load(floor.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop())).placeholder(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avator)
            holder.avator.onClick {
                    ValueUtils.openUserProfile(fragment.requireContext(), floor.userId)
            }
            holder.nick.text = (floor.nickName)
            holder.flmain.visibility = (ValueUtils.pick(floor.isFlMain, View.VISIBLE) ?: View.GONE)
            holder.reply_text.onClick {
                    RecommentManager.showReplyDialog(
                        fragment.requireContext(), floor.nickName, RecommentManager.recommentId, floor.userId
                    ) { fragment.refresh() }
            }
            // A liked floor takes the current brightness color; otherwise the fixed ARGB value
            // converted by toInt is used.
            holder.like_icon.setColorFiltter(
                ValueUtils.pick(floor.isFavThis, AppSettings2.getCurrentBrightness()) ?: TextUtils2.toInt(
                    4288256409L
                )
            )
            // The text color follows the same liked test as the icon, falling back to the theme
            // color resource.
            holder.like_text.setTextColor(
                ValueUtils.pick(
                    floor.isFavThis, AppSettings2.getCurrentBrightness()
                ) ?: fragment.resources.getColor(
                    R.color.default_theme_day_night_color
                )
            )
            // The request names the comment by its commentId under the recomment/comment_like path
            // and sends account info with it.
            holder.like_lin.onClick {
                    fragment.launchFromFragment {
                        setRequestPath("recomment", "comment_like")
                        setIncludeAccountInfo()
                        setExtraParams("nid" to floor.commentId)
                        // A like reply comes through the success callback. When its code equals the
                        // default mode, the request succeeded. Any other code shows the message to
                        // the user.
                        setSuccessCallback { res ->
                            if (this@launchFromFragment.parseCode(res) == this@launchFromFragment.successStatus) {
                                // the reply message carries the updated like count
                                floor.favCount = TextUtils2.parseIntSafe(this@launchFromFragment.parseMessage(res))
                                // The flag is flipped only after a successful reply, so a failed
                                // request leaves the count and the liked state as they were.
                                floor.isFavThis = !floor.isFavThis
                                // Redrawing rebinds every visible row, which moves the new count
                                // and colors onto this row.
                                notifyDataSetChanged()
                            } else {
                                ToastHelper.showInfo(this@launchFromFragment.parseMessage(res))
                            }
                        }
                        useDefaultFailureCallback()
                        useDefaultMessageCallback()
                    }
            }
            // The count shown is the local favCount, so it changes only after a like reply or a
            // refresh of the list.
            holder.like_text.text = (TextUtils2.toStringOf(floor.favCount))
            holder.more_lin.onClick {
                    // A floor by the signed-in user offers delete, any other floor offers a
                    // report; the same test below keeps the icon and label matching this action.
                    if (floor.userId == AccountManager.getUserId()) {
                        RecommentManager.confirmDelete(fragment.requireContext(), floor.commentId) { fragment.refresh() }
                    } else {
                        AccountManager.reportSpam(
                            fragment.requireContext(), floor.userId, 7502, TextUtils2.toStringOf(floor.commentId)
                        )
                    }
            }
            holder.more_icon.setImageResource(
                ValueUtils.pick(floor.userId == AccountManager.getUserId(), R.drawable.svg_delete)
                    ?: R.drawable.svg_report
            )
            holder.more_text.text = (ValueUtils.pick(floor.userId == AccountManager.getUserId(), "删除") ?: "举报")
        }
        return v
    }

    /**
     * Every field is lateinit and set only when a row is first inflated, so a holder must never be
     * read before that branch has filled it.
     */
    inner class ViewHolder {
        lateinit var content: TextView
        lateinit var date: TextView
        lateinit var avator: ImageView
        lateinit var reply_text: TextView
        lateinit var flmain: TextView
        lateinit var pic: ImageView
        lateinit var nick: TextView
        lateinit var top: TextView
        lateinit var like_icon: FilterImageView
        lateinit var like_text: TextView
        lateinit var more_icon: ImageView
        lateinit var more_text: TextView
        lateinit var like_lin: LinearLayout
        lateinit var more_lin: LinearLayout
    }


}

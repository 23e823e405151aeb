/*
 * Supplies a list view with one row per entry in the fragment's comments list, building rows from
 * comment_item_layout. getView inflates a row once and keeps its subviews in a ViewHolder stored
 * on the view's tag, so recycled rows skip the lookups. Binding runs inside TaskRunner.runTask. It
 * fills the text, loads the picture and avatar through Glide, sets the sex and level badges, and
 * attaches handlers for opening the profile, opening the reply floor, liking, and
 * delete-or-report. A successful like changes the comment object in place and calls
 * notifyDataSetChanged, so the rows are rebound from the updated data.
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
import com.torsazo.purereader.fragment.lite.RecommentFragment
import com.torsazo.purereader.widget.theme.FilterImageView

class CommentAdapter(
    private val fragment: RecommentFragment
) : BaseAdapter() {
    /**
     * Count and items are read from the fragment on every call, so changes to its comments list
     * appear after notifyDataSetChanged.
     */
    override fun getCount(): Int = fragment.comments.size

    /**
     * Each entry is cast to CommentBean, and an entry of any other type throws ClassCastException
     * here.
     */
    override fun getItem(position: Int): CommentBean = fragment.comments[position] as CommentBean

    /**
     * Row ids are plain positions, so they do not stay with a comment across inserts or deletions.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.comment_item_layout, null)
            // Each lookup ends in !!, so a layout missing one of these ids fails with a
            // NullPointerException at inflation rather than later during binding.
            viewHolder = ViewHolder().also { viewHolder ->
                viewHolder.avator = view.findViewById<ImageView>(R.id.avatar)!!
                viewHolder.top = view.findViewById<TextView>(R.id.top)!!
                viewHolder.date = view.findViewById<TextView>(R.id.date)!!
                viewHolder.pic = view.findViewById<ImageView>(R.id.pic)!!
                viewHolder.content = view.findViewById<TextView>(R.id.content)!!
                viewHolder.sex = view.findViewById<ImageView>(R.id.sex)!!
                viewHolder.nick = view.findViewById<TextView>(R.id.nick)!!
                viewHolder.level = view.findViewById<TextView>(R.id.level)!!
                viewHolder.reply_text = view.findViewById<TextView>(R.id.reply_text)!!
                viewHolder.like_lin = view.findViewById<LinearLayout>(R.id.like_layout)!!
                viewHolder.like_icon = view.findViewById<FilterImageView>(R.id.like_icon)!!
                viewHolder.like_text = view.findViewById<TextView>(R.id.like_text)!!
                viewHolder.more_lin = view.findViewById<LinearLayout>(R.id.more_layout)!!
                viewHolder.more_icon = view.findViewById<ImageView>(R.id.more_icon)!!
                viewHolder.more_text = view.findViewById<TextView>(R.id.more_text)!!
            }
            // The holder is kept on the tag so that a recycled convertView can be rebound without
            // repeating the findViewById calls.
            view.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
            view = convertView
        }

        // Every field and listener is set again on each binding, because a recycled row still
        // carries the previous comment's values and click handlers.
        TaskRunner.runTask {
            val comment = getItem(position)
            viewHolder.content.text = comment.content
            viewHolder.date.text = comment.date
            // The picture is hidden when picUrl passes isUnderscoreZero and visible otherwise; the
            // elvis supplies the visible value whenever valueIf yields null.
            viewHolder.pic.visibility = ValueUtils.valueIf(TextUtils2.isUnderscoreZero(comment.picUrl), goneValue) ?: getVisibleValue()
            if (!TextUtils2.isUnderscoreZero(comment.picUrl)) {
                // The load runs only when there is a picture, with 5dp rounded corners, a loading
                // placeholder and an error drawable.
                Glide.with(viewHolder.pic)
                    .load(comment.picUrl)
                    .placeholder(R.drawable.img_loading)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(5.dp)))
                    .error(R.drawable.ic_error)
                    .into(viewHolder.pic)
            }
            viewHolder.pic.onClick {
                ValueUtils.showImageByUrl(
                    fragment.requireContext(),
                    comment.picUrl
                )
            }

            // The avatar is cropped to a circle and cached on disk under DiskCacheStrategy.ALL.
            Glide.with(viewHolder.avator.context)
                .asBitmap()
                .load(comment.userAvator)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.drawable.default_avatar)
                .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                .into(viewHolder.avator)

            // userSex 0 maps to the female icon, 1 to the male icon, and any other value to the
            // placeholder drawable.
            viewHolder.sex.setImageResource(
                when (comment.userSex) {
                    0 -> R.drawable.ic_female
                    1 -> R.drawable.ic_male
                    else -> R.drawable.filtter_placeholder
                }
            )

            viewHolder.avator.onClick {
                ValueUtils.openUserProfile(
                    fragment.requireContext(),
                    comment.userId
                )
            }
            // Pinned comments show the top label; other comments set it to gone, so it takes no
            // space.
            viewHolder.top.visibility = ValueUtils.valueIf(comment.isTop, getVisibleValue()) ?: goneValue
            viewHolder.nick.text = comment.userNick
            viewHolder.level.setLevelBadge(comment.userLevel)
            // With a replyCount of 3 the label reads "3 条回复"; with 0 or a negative count it reads
            // "回复 TA".
            viewHolder.reply_text.text = ValueUtils.valueIf(comment.replyCount > 0, comment.replyCount.toString() + " 条回复") ?: "回复 TA"
            // The prefix is empty when there is no picture and "[图片]" when there is one, and it is
            // placed before the content in the floor title.
            val createPicTips = ValueUtils.valueIf(TextUtils2.isUnderscoreZero(comment.picUrl), "") ?: "[图片]"
            viewHolder.reply_text.onClick {
                // Opens the reply floor for this comment's nid, titled as the nick, a full-width
                // colon, then the prefix and the content.
                RecommentManager.openRecommentFloor(
                    fragment.requireContext(),
                    comment.nid,
                    comment.floorName,
                    "${comment.userNick}：${createPicTips}${comment.content}"
                )
            }

            // For a liked comment, the icon and the text take the current brightness value;
            // otherwise they take a fixed color literal and main_text_color_light.
            viewHolder.like_icon.setColorFiltter(ValueUtils.valueIf(comment.ifIfavThis, AppSettings2.getCurrentBrightness()) ?: TextUtils2.toInt(0xFF999999))
            viewHolder.like_text.setTextColor(ValueUtils.valueIf(comment.ifIfavThis, AppSettings2.getCurrentBrightness()) ?: fragment.resources.getColor(R.color.main_text_color_light))

            // A tap sends a comment_like request with account info and the nid; the local state
            // changes only inside the success callback.
            viewHolder.like_lin.onClick {
                fragment.launchFromFragment {
                    setRequestPath("recomment", "comment_like")
                    setIncludeAccountInfo()
                    setExtraParams("nid" to comment.nid)
                    // Only a code equal to successStatus counts as a completed toggle. The message
                    // then holds the new like count, and notifyDataSetChanged rebinds the row so
                    // the colors match. Any other code is shown as a toast.
                    setSuccessCallback { result ->
                        if (parseCode(result) == successStatus) {
                            // The returned message becomes the new count through parseIntSafe,
                            // while ifIfavThis is flipped locally rather than read from the
                            // server.
                            comment.favCount = TextUtils2.parseIntSafe(parseMessage(result))
                            comment.ifIfavThis = !comment.ifIfavThis
                            notifyDataSetChanged()
                        }else {
                            ToastHelper.showInfo(parseMessage(result))
                        }
                    }
                    useDefaultFailureCallback()
                    useDefaultMessageCallback()
                }
            }
            // On the rebind triggered by notifyDataSetChanged, this line shows the updated
            // favCount.
            viewHolder.like_text.text = TextUtils2.toStringOf(comment.favCount)

            viewHolder.more_lin.onClick {
                // The comment's author gets a delete action and every other user a report action;
                // the icon and label below use the same test so they match the action.
                if (comment.userId == AccountManager.getUserId()) {
                    RecommentManager.confirmDelete(fragment.requireContext(), comment.nid) {
                        // After a deletion the fragment reloads its comments so that the removed
                        // row disappears.
                        fragment.refreshComments()
                    }
                }else {
                    // The report passes the author's userId and the comment's nid converted to a
                    // string.
                    AccountManager.reportSpam(fragment.requireContext(), comment.userId, 7502, TextUtils2.toStringOf(comment.nid))
                }
            }
            viewHolder.more_icon.setImageResource(ValueUtils.valueIf(comment.userId == AccountManager.getUserId(), R.drawable.ic_delete) ?: R.drawable.ic_report)
            viewHolder.more_text.text = ValueUtils.valueIf(comment.userId == AccountManager.getUserId(), "删除") ?: "举报"
        }
        return view
    }

    /**
     * Being an inner class, each holder keeps a reference to its adapter; its lateinit fields are
     * filled right after inflation, before any binding reads them.
     */
    inner class ViewHolder {
        lateinit var avator: ImageView
        lateinit var top: TextView
        lateinit var date: TextView
        lateinit var pic: ImageView
        lateinit var content: TextView
        lateinit var sex: ImageView
        lateinit var nick: TextView
        lateinit var level: TextView
        lateinit var reply_text: TextView
        lateinit var like_lin: LinearLayout
        lateinit var like_icon: FilterImageView
        lateinit var like_text: TextView
        lateinit var more_lin: LinearLayout
        lateinit var more_icon: ImageView
        lateinit var more_text: TextView
    }
}

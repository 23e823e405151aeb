/*
 * Shows user wish entries as list rows with the author, tags, app version, status, staff reply and
 * a counter of users who share the wish. Entries come from presenter.items, cast to
 * UserWishListBean. The with block lets the code call helpers such as requireContext and postWish
 * on presenter.wishListFragment without naming it. getView reuses rows through a ViewHolder kept
 * in the view tag and sets every field and listener inside TaskRunner.execute. presenter.type
 * controls the counter: with type 0 it ignores clicks and uses its own wording. With any other
 * type, a click sends postWish and, if that succeeds, flips ifIequalDemand, changes equalDemand by
 * one and refreshes the list.
 */
package app.reader

import android.view.LayoutInflater
import com.torsazo.purereader.R
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.torsazo.purereader.widget.theme.FilterImageView

class WishListAdapter(private val presenter: WishPageFragment) : BaseAdapter() {

    override fun getCount() = presenter.items.size

    /**
     * The cast throws ClassCastException if the element at this position is not a
     * UserWishListBean.
     */
    override fun getItem(position: Int) = presenter.items[position] as UserWishListBean

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Inside this block, unqualified calls resolve against presenter.wishListFragment first, so
     * the adapter's own notifyDataSetChanged is reached below through this@WishListAdapter.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View = with(presenter.wishListFragment) {
        val root: View
        val holder: ViewHolder

        if (convertView == null) {
            root = LayoutInflater.from(requireContext()).inflate(R.layout.item_user_wish, null)
            holder = ViewHolder().apply {
                status = root.findViewById(R.id.tvWishStatus)!!
                level = root.findViewById(R.id.tvLevel)!!
                user = root.findViewById(R.id.tvUserName)!!
                avator = root.findViewById(R.id.ivUserAvator)!!
                content = root.findViewById(R.id.tvWishContent)!!
                date = root.findViewById(R.id.tvDate)!!
                sex = root.findViewById(R.id.ivSex)!!
                ver = root.findViewById(R.id.tvAppVer)!!
                tags = root.findViewById(R.id.llHeaderTagsLayout)!!
                demand_lin = root.findViewById(R.id.llHasCount)!!
                demand_text = root.findViewById(R.id.tvTextHasCount)!!
                demand_icon = root.findViewById(R.id.ivIconHasCount)!!
                kf_lin = root.findViewById(R.id.llKfReply)!!
                kf_text = root.findViewById(R.id.tvKfReplyContent)!!
            }
            root.tag = holder
        } else {
            root = convertView
            holder = root.tag as ViewHolder
        }

        TaskRunner.execute {
            val item = presenter.items[position] as UserWishListBean

            holder.avator.onClick { ValueUtils.openUserProfile(requireContext(), item.userId) }
            holder.user.text = item.userNick

            holder.level.setLevelBadge(item.userLevel)

            Glide.with(holder.avator.context).asBitmap()
                .load(item.userAvator)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.drawable.icon_default_avator)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.avator)
            holder.date.text = item.date
            holder.sex.setImageResource(when (item.userSex) {
                0 -> R.drawable.icon_user_sex_not_set
                1 -> R.drawable.icon_user_sex_boy
                else -> R.drawable.icon_user_sex_gril
            })

            // The tag layout is cleared first because a recycled row still holds the tag views of
            // the entry it showed before. It is hidden when the entry has no tags.
            holder.tags.removeAllViews()

            val tags = parseTags(item.tags)

            if (tags.isNotEmpty()) {
                holder.tags.visibility = getVisibleValue()
                tags.forEach {
                    holder.tags.addView(createTagView(null, -1, it.name, TextUtils2.parseColor(it.color)))
                }
            } else {
                holder.tags.visibility = getGoneVisibility()
            }
            holder.ver.text = item.appVer

            holder.content.text = item.wishContent
            
            // The drawable is rebuilt on each bind, so the version label's border follows the
            // current brightness setting at half alpha, with 15 dp corners.
            val verViewMinDrawableBuilder = GradientBuilder()

            verViewMinDrawableBuilder.applyDefaults()
            verViewMinDrawableBuilder.setStrokeColor(TextUtils2.withAlpha(AppSettings2.getCurrentBrightness(), 0.5f))
            verViewMinDrawableBuilder.setCornerRadius(dpToPx(15))

            holder.ver.background = verViewMinDrawableBuilder.build()

            // Statuses 0 to 3 each set a text and a background. Any other value leaves whatever
            // the recycled row showed before.
            when (item.achieveStatus) {
                0 -> {
                    holder.status.text = "已提愿"
                    holder.status.setBackgroundResource(R.drawable.bg_wish_rectangle_pending)
                }
                1 -> {
                    holder.status.text = "已归档"
                    holder.status.setBackgroundResource(R.drawable.bg_wish_rectangle_archived)
                }
                2 -> {
                    holder.status.text = "已完成"
                    holder.status.setBackgroundResource(R.drawable.bg_wish_rectangle_completed)
                }
                3 -> {
                    holder.status.text = "不成立"
                    holder.status.setBackgroundResource(R.drawable.bg_wish_rectangle_off_stand)
                }
            }

            // The reply block is hidden when TextUtils2.isUnderscoreZero returns true for
            // replyContent, but its text is set either way.
            holder.kf_lin.visibility = if (TextUtils2.isUnderscoreZero(item.replyContent)) getGoneVisibility() else getVisibleValue()
            holder.kf_text.text = item.replyContent


            holder.demand_lin.setDelayedClickListener(1_000) {
                // Type 0 rows do nothing on click, and users cannot toggle demand on a wish they
                // wrote themselves.
                if (presenter.type == 0) return@setDelayedClickListener

                if (item.userId == AccountManager.getUserId()) {
                    ToastHelper.showAlert("你不可以操作自己的心愿")
                    return@setDelayedClickListener
                }

                // Only statuses 0 and 1 can be toggled. For other statuses the alert text comes
                // from valueIf keyed on status 2, with the second message used when that yields
                // null.
                if (item.achieveStatus == 0 || item.achieveStatus == 1) {
                    postWish(false, item.fid, 7, "", "") { ok ->
                        if (!ok) return@postWish
                        // The count is updated locally to match the flip instead of being
                        // reloaded. For example, equalDemand 4 with ifIequalDemand false becomes 5
                        // and true, and a second successful toggle brings it back to 4 and false.
                        item.equalDemand = if (item.ifIequalDemand) item.equalDemand - 1 else item.equalDemand + 1
                        item.ifIequalDemand = !item.ifIequalDemand
                        this@WishListAdapter.notifyDataSetChanged()
                    }
                } else {
                    ToastHelper.showAlert(ValueUtils.valueIf(item.achieveStatus == 2, "TA 的心愿已被完成，不需要继续操作") ?: "此心愿已不能操作")
                }
            }

            // The status is checked first: any status above 1 shows the total count for every
            // type. Otherwise type 0 and the other types each get their own phrase, and all three
            // include equalDemand.
            val demandText = if (item.achieveStatus > 1) {
                "累计 ${item.equalDemand} 人同样需求"
            } else if (presenter.type != 0) {
                "我有同样需求(${item.equalDemand})"
            } else {
                "你的心愿有 ${item.equalDemand} 人同样需求"
            }

            holder.demand_text.text = demandText

            // The icon takes the highlight colour when the current user has joined the wish, or,
            // for type 0, when at least one user has. Otherwise it is grey.
            holder.demand_icon.setColorFiltter(
                if (item.ifIequalDemand || (presenter.type == 0 && item.equalDemand > 0)) {
                    TextUtils2.toColorInt(0xFFAB47BC)
                } else {
                    TextUtils2.toColorInt(0xFF999999)
                }
            )
        }
        root
    }

    inner class ViewHolder {
        lateinit var status: TextView
        lateinit var user: TextView
        lateinit var level: TextView
        lateinit var date: TextView
        lateinit var content: TextView
        lateinit var sex: ImageView
        lateinit var ver: TextView
        lateinit var tags: LinearLayout
        lateinit var avator: ImageView
        lateinit var demand_lin: LinearLayout
        lateinit var demand_text: TextView
        lateinit var demand_icon: FilterImageView
        lateinit var kf_text: TextView
        lateinit var kf_lin: LinearLayout
    }
}

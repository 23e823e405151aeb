/*
 * Configures a number badge on a view. The setters record settings, and build() applies them to a
 * badge bound to the anchor. The badge is cached in the anchor's tag, so calling build() again on
 * the same view updates that badge instead of binding a second one.
 */
package app.reader

import android.content.Context
import android.view.Gravity
import android.view.View
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class BadgeBuilder(private val context: Context) {


    private var gravity: Int = Gravity.END or Gravity.TOP
    private var textSize = 16f
    private var badgeNumber = 0
    private var anchor: View? = null
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    private var showBadge: Boolean = true
    private var clickListener: (() -> Unit)? = null

    fun setAnchor(view: View) {
        anchor = view
    }

    fun setBadgeNumber(badgeNum: Int) {
        badgeNumber = badgeNum
    }

    fun setTextSize(size: Float) {
        textSize = size
    }

    fun setOffset(x: Float, y: Float) {
        offsetX = x
        offsetY = y
    }

    fun build(): Badge {
        // setAnchor must be called before build; without an anchor, build throws
        // IllegalStateException.
        val anchorView = anchor ?: throw IllegalStateException("Badge View must bind at first")
        // Reuse a badge already bound to the anchor, otherwise bind a new one
        val badgeView = if (anchorView.tag != null && anchorView.tag is Badge)
            anchorView.tag as Badge else
            QBadgeView(context).apply { bindTarget(anchorView) }

        // Counts above 99 are capped as text: 150 shows "99+", while 99 is shown as a number.
        if (badgeNumber > 99) {
            badgeView.setBadgeText("99+")
        } else {
            badgeView.setBadgeNumber(badgeNumber)
        }
        badgeView.setBadgeGravity(gravity)
        badgeView.setBadgeTextSize(textSize, true)
        badgeView.setShowShadow(showBadge)
        badgeView.setGravityOffset(offsetX, offsetY, true)

        anchorView.tag = badgeView
        if (clickListener != null) {
            badgeView.setOnDragStateChangedListener { _, _, _ -> clickListener?.invoke() }
        }
        return badgeView
    }
}

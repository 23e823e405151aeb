/*
 * Android view helpers: click handling with a time lock and optional haptic feedback, list
 * scroll-end detection and height fitting, input filtering, dp conversion and level badges. Many
 * functions are one-line aliases of a single underlying helper, such as the click aliases that all
 * reach onClick or setDelayedClickListener, so behavior changes belong in that helper. The haptic
 * helpers read the vibration mode from AppSettings2 on every access, not once.
 */
package app.reader

import android.content.Context
import android.content.res.ColorStateList
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ListAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.torsazo.purereader.activity.base.BaseActivity

/**
 * Returns the same constant as visible() and getVisibleVisibility().
 */
fun getVisibleValue(): Int {
    return View.VISIBLE
}

val goneValue get() = View.GONE

/** AppSettings2's vibration mode: 3301 follows the system haptic setting, 3302 ignores it. */
private val vibrationMode2 get() = AppSettings2.getVibrationMode()

/**
 * Stops the layout transition from animating ancestor layouts; a group with no layout transition
 * is left as is through the null-safe call.
 */
fun ViewGroup.disableParentAnimation() = layoutTransition?.setAnimateParentHierarchy(false)

fun View.addActivityCallback(activityCallback: () -> Unit) {
    // The callback is registered only when the view's context is itself a BaseActivity; any other
    // context drops it.
    if (context is BaseActivity) (context as BaseActivity).addCallback(activityCallback)
}

/** Vibration mode 3301 follows the system haptic setting, 3302 ignores it. */
fun View.performHaptic() {
    // Any mode other than 3301 or 3302 gives no feedback, since the when has no else branch.
    when (vibrationMode2) {
        3301 -> performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        3302 -> performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
    }
}

/**
 * Adapts the four-argument item click listener to a two-argument callback, dropping the parent and
 * the row id.
 */
fun ListView.setItemClickListener(callback: (view: View?, position: Int) -> Unit) {
    onItemClickListener =
        AdapterView.OnItemClickListener { _, view, position, _ -> callback(view, position) }
}

fun View.setDelayedClickListener(callback: (View) -> Unit) {
    setDelayedClickListener(300, callback)
}

fun View.setDelayedHapticClickListener(callback: (View) -> Unit) {
    setDelayedClickListener(300, true, callback)
}

/**
 * Mode 3301 leaves the haptic flags untouched, so the system decides; any other mode sets them
 * true only for 3302, so an unknown mode turns feedback off.
 */
fun ListView.setHapticItemLongClickListener(callback: (view: View?, position: Int) -> Boolean) {
    if (vibrationMode2 != 3301)
        isHapticFeedbackEnabled = vibrationMode2 == 3302
    setOnItemLongClickListener { parent, view, position, _ ->
        if (vibrationMode2 != 3301) {
            parent.isHapticFeedbackEnabled = vibrationMode2 == 3302
            view.isHapticFeedbackEnabled = vibrationMode2 == 3302
        }
        callback(view, position)
    }
}

/**
 * Null text gives an empty string rather than null.
 */
val EditText.textString inline get() = text?.toString() ?: ""

/**
 * Trims leading and trailing whitespace, e.g. "  42 " becomes "42".
 */
val EditText.textNoSpacingString get() = textString.trim()

fun ListView.setScrollEndListener(listener: () -> Unit) {
    setOnScrollListener(object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            // Fires only when scrolling comes to rest (state 0, idle) with the last row fully
            // shown, so it runs once per stop and not during a fling.
            if (scrollState == 0 && view != null && view.isListAtBottom()) listener()
        }

        override fun onScroll(
            view: AbsListView?,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int,
        ) {
        }
    })
}

fun AbsListView.isListAtBottom(): Boolean {
    return isLastItemVisible()
}

fun AbsListView.isLastItemVisible(): Boolean {
    // The last adapter position must be on screen and its child's bottom edge within the list
    // height; e.g. lastVisiblePosition 19 of count 20 with firstVisiblePosition 12 inspects child
    // 7.
    return lastVisiblePosition == count - 1 && getChildAt(lastVisiblePosition - firstVisiblePosition).let { lastChild ->
        height >= lastChild.bottom
    }
}

/**
 * Accepts ASCII letters and digits only; spaces and punctuation are rejected by the key listener.
 */
fun EditText.setAlphanumericInput(){
    setDigitsInput("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890")
}

fun EditText.setDigitsInput(digits: String) {
    // inputType is assigned first because assigning it installs a key listener of its own, which
    // the next line then replaces.
    inputType = InputType.TYPE_CLASS_TEXT
    keyListener = DigitsKeyListener.getInstance(digits)
}

fun EditText.onTextChanged(block: () -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // Runs on every edit, including setText and clearText, and gets no text, so callers read
        // the field themselves.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            block.invoke()
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}

fun createMatchWrapContentLayoutParams(): ViewGroup.LayoutParams {
    return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun createMatchParams(): ViewGroup.LayoutParams = createMatchParentLayoutParams()

fun createMatchParentLayoutParams(): ViewGroup.LayoutParams {
    return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}

/**
 * Whitespace-only text counts as empty.
 */
fun EditText.isEmptyText(): Boolean {
    return textNoSpacingString.isEmpty()
}

/**
 * Leading and trailing whitespace is trimmed before the check.
 */
fun EditText.isNumberValue(): Boolean {
    return TextUtils2.isDigits(textNoSpacingString)
}

fun EditText.clearText() {
    setText("")
}

fun View.showSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
}

fun View.showKeyboard() {
    showSoftInput()
}

/** Converts dp to px with the app's display density. */
val Int.dp get() = (this * AppHolder.INSTANCE.appContext.resources.displayMetrics.density).toInt()

/** Converts dp to px with the app's display density, keeping the fraction. */
val Int.dpFloat get() = this * AppHolder.INSTANCE.appContext.resources.displayMetrics.density

/**
 * White text, 5 dp horizontal and 2 dp vertical padding, text such as "Lv.12"; level 12 takes the
 * 1..14 background, and a negative level falls to the else branch.
 */
fun TextView.isLevelView(level: Int) {
    setTextColor(android.graphics.Color.WHITE)
    setPadding(5.dp, 2.dp, 5.dp, 2.dp)
    // Badge background by level range: 0, 1..14, 15..24, above
    setBackgroundResource(
        when {
            level == 0 -> 2131231014
            level in 1..14 -> 2131231017
            level in 15..24 -> 2131231015
            else -> 2131231016
        }
    )
    text = "Lv.${level}"
}

fun View.setHapticLongClickListener(callback: (View) -> Boolean) {
    // Same mode handling as the list version, but read once at setup, so a later mode change is
    // not picked up.
    if (vibrationMode2 != 3301) isHapticFeedbackEnabled =
        vibrationMode2 == 3302
    setOnLongClickListener callback@{
        // The callback's Boolean decides whether the long click is consumed.
        return@callback callback(it)
    }
}

fun View.setDelayedClickListener(timing: Int, callback: (View) -> Unit) {
    setDelayedClickListener(timing, false, callback)
}

/** Ignores further clicks until [timing] milliseconds have passed. */
fun View.setDelayedClickListener(timing: Int, enableVibration: Boolean, callback: (View) -> Unit) {
    // Each call creates its own lock in the listener's closure, so views never share one.
    var locked = false
    setOnClickListener {
        if (locked.not()) {
            // Locked before the callback runs, so a tap that arrives while the callback runs is
            // ignored.
            locked = true
            // The unlock is scheduled before the callback, so an exception in the callback still
            // leaves it pending; haptic feedback, when enabled, follows the callback.
            ValueUtils.runDelayed(timing.toLong()) { locked = false }; callback(it); if (enableVibration) it.performHaptic()
        }
    }
}

/**
 * Uses the 300 ms lock; a missing child id is skipped by the null-safe call.
 */
fun View.setChildDelayedClickListener(id: Int, callback: () -> Unit) {
    findViewById<View>(id)?.setDelayedClickListener { callback() }
}

/**
 * Consumes clicks with a no-op listener, which also makes the view clickable.
 */
fun View.setEmptyClickListener() {
    setOnClickListener(EmptyClickListener)
}

/**
 * Each row from itemAdapter is built fresh, measured unconstrained (spec 0) and summed with
 * dividerHeight, e.g. 3 rows of 48 px with 1 px dividers give 147 px; the count comes from the
 * list's own adapter, so both adapters should hold the same items.
 */
fun ListView.fitHeightToItems(itemAdapter: Adapter) {
    val listAdapter = adapter
    // Without an adapter the height stays unchanged.
    if (listAdapter != null) {
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val itemView = itemAdapter.getView(i, null, this)
            itemView.measure(0, 0)
            totalHeight += itemView.measuredHeight + dividerHeight
        }
        // Reassigning layoutParams requests a new layout so the height takes effect.
        val params = layoutParams
        params.height = totalHeight
        layoutParams = params
    }
}

/**
 * One empty state set matches every state, so the color always applies.
 */
fun Int.toColorStateList() = ColorStateList(arrayOf(intArrayOf()), intArrayOf(this))

fun CompoundButton.setButtonTint(checkedColor: Int, normalColor: Int) {
    // The first matching state set wins: checked uses checkedColor even while pressed, and pressed
    // alone or any other state uses normalColor.
    buttonTintList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        ),
        intArrayOf(checkedColor, normalColor, normalColor)
    )
}

/** Simulates a tap at the given point: press, then release a second later. */
fun View.performTouch(x: Float, y: Float) {
    // Both events share downTime; the down event is stamped 100 ms ahead and the up event 1000 ms
    // after that, yet both are dispatched at once, so the delay exists only in the timestamps.
    val downTime = SystemClock.uptimeMillis()
    val eventTime = SystemClock.uptimeMillis() + 100
    dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0))
    val releaseDelay = 1000L
    dispatchTouchEvent(
        MotionEvent.obtain(downTime, eventTime + releaseDelay, MotionEvent.ACTION_UP, x, y, 0)
    )
}

fun CompoundButton.configure(initiate: CheckBoxBinder.() -> Unit) {
    // Runs the block on a new CheckBoxBinder for this button, then calls bind after the block
    // finishes.
    CheckBoxBinder(this).apply(initiate).bind()
}

fun Context.createDialog(initiate: EditDialog.() -> Unit) =
    showDialog(initiate)

fun EditText.setTextAndSelectEnd(value: String) {
    // Posted to the UI thread, with IgnoreThrowableAction as the error handler, which discards
    // what it receives.
    TaskRunner.runOnUiThread { TaskRunner.run({
        setText(value)
        // The cursor goes after the last character, e.g. "abc" puts it at 3.
        setSelection(value.length)
    }, IgnoreThrowableAction) }
}

fun getGoneVisibility(): Int = View.GONE

fun getVisibleVisibility(): Int = View.VISIBLE

fun visible(): Int = View.VISIBLE

fun gone(): Int = View.GONE

/**
 * Truncates toward zero as dp does, e.g. 3 at density 2.625 gives 7, not 7.875.
 */
fun dpToPx(value: Int): Int = value.dp

fun dpToPxFloat(value: Int): Float = value.dpFloat

fun createColorStateList(color: Int): ColorStateList = color.toColorStateList()

/**
 * The plain click aliases below forward here and add no lock.
 */
fun View.onClick(callback: (View) -> Unit) = setOnClickListener { callback(it) }

fun View.setOnClick(callback: (View) -> Unit) = onClick(callback)

/** Clicks on the child with this id run the callback. */
fun View.setOnClick(id: Int, callback: () -> Unit) = findViewById<View>(id)?.setOnClickListener { callback() }

fun View.setClickAction(callback: (View) -> Unit) = onClick(callback)

fun View.setClickListener(callback: (View) -> Unit) = onClick(callback)

fun View.setOnClickAction(callback: (View) -> Unit) = onClick(callback)

fun View.onItemClick(callback: (View) -> Unit) = onClick(callback)

fun View.onTap(callback: (View) -> Unit) = onClick(callback)

/** A click that locks for 300 ms and answers with haptic feedback. */
fun View.setOnClickFeedback(callback: (View) -> Unit) = setDelayedHapticClickListener(callback)

/**
 * Same lock as setDelayedClickListener, without haptic feedback.
 */
fun View.setDelayedClick(timing: Int, callback: (View) -> Unit) = setDelayedClickListener(timing, callback)

fun View.onClickThrottled(timing: Int, callback: (View) -> Unit) = setDelayedClickListener(timing, callback)

/**
 * Always returns true, so the long click is consumed and no click follows.
 */
fun View.setOnLongClick(callback: (View) -> Unit) = setOnLongClickListener { callback(it); true }

/** Runs the block now and again each time the activity's callbacks run (a theme change). */
fun View.observeTheme(block: () -> Unit) {
    block()
    // Registration happens only for a BaseActivity context; the first run above happens anyway.
    addActivityCallback(block)
}

/**
 * Empty for null text, like textString.
 */
fun getText(editText: EditText): String = editText.textString

fun textOf(editText: EditText): String = editText.textString

fun getTrimmedText(editText: EditText): String = editText.textNoSpacingString

fun trimmedText(editText: EditText): String = editText.textNoSpacingString

/**
 * Agrees with the trimmed-empty checks, since Kotlin's trim and isBlank both test
 * Char.isWhitespace.
 */
fun EditText.isTextBlank(): Boolean = textString.isBlank()

/** True when the trimmed text is empty: its callers warn "不能为空" or fall back to a default. */
fun EditText.isTrimmedTextEmpty(): Boolean = textNoSpacingString.isEmpty()

fun EditText.isTextEmpty(): Boolean = isEmptyText()

fun EditText.isTrimmedTextNumeric(): Boolean = isNumberValue()

fun EditText.setTextChangedCallback(block: () -> Unit) = onTextChanged(block)

/** Focuses the field and opens the keyboard on it. */
fun EditText.show() {
    // Focus comes first so the keyboard has a focused view to attach to.
    requestFocus()
    showSoftInput()
}

fun EditText.showSoftKeyboardNow() = show()

/**
 * All three aliases take the same configure path.
 */
fun CompoundButton.bindSwitch(initiate: CheckBoxBinder.() -> Unit) = configure(initiate)

fun CompoundButton.bindCheckBox(initiate: CheckBoxBinder.() -> Unit) = configure(initiate)

fun CompoundButton.onCheckedChange(initiate: CheckBoxBinder.() -> Unit) = configure(initiate)

/**
 * Fires when scrolling stops at the bottom, as in setScrollEndListener.
 */
fun ListView.onLoadMore(listener: () -> Unit) = setScrollEndListener(listener)

fun ListView.setOnLoadMoreListener(listener: () -> Unit) = setScrollEndListener(listener)

/** Rebuilds the list from its adapter; sets it only on a list that has none, as setting it twice registers it twice. */
fun ListView.refreshList(listAdapter: ListAdapter) {
    // When an adapter is already set, listAdapter is ignored and the visible rows are redrawn from
    // the current one.
    if (adapter == null) adapter = listAdapter else invalidateViews()
}

fun ListView.setListViewHeightByChildren(itemAdapter: Adapter) = fitHeightToItems(itemAdapter)

/**
 * Haptic flags are handled as in setHapticItemLongClickListener.
 */
fun ListView.setOnItemLongClick(callback: (view: View?, position: Int) -> Boolean) =
    setHapticItemLongClickListener(callback)

fun ListView.setItemLongClickAction(callback: (view: View?, position: Int) -> Boolean) =
    setHapticItemLongClickListener(callback)

fun ListView.setOnItemLongPress(callback: (view: View?, position: Int) -> Boolean) =
    setHapticItemLongClickListener(callback)

fun TextView.setLevelBadge(level: Int) = isLevelView(level)

/**
 * Applies the block to a new BadgeBuilder for this context and returns what build returns.
 */
fun Context.showBadge(initiate: BadgeBuilder.() -> Unit) = BadgeBuilder(this).apply(initiate).build()

/** The address of an HTML page under assets/, e.g. "epub/epub" for assets/epub/epub.html. */
fun runJavascriptPath(path: String): String = "file:///android_asset/$path.html"

/*
 * Builds and shows a configurable message or input dialog. Every setter only records a field, and
 * showDialogContent later posts one block that inflates layout_dialog, works out each view's
 * visibility from those fields, wires the listeners, calls show() and then applies height,
 * background, size and gravity. showDialog is the entry point. With blur enabled, it first waits
 * delayMillis and creates a BlurPopDialog. Configuration must therefore come before showDialog.
 * setCustomView or initInputView must come before the rootView and input helpers. cancel() stops a
 * pending show and closes the blur layer.
 */
package app.reader

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torsazo.purereader.utils.ui.custom.factory.BlurPopDialog
import com.torsazo.purereader.R
import com.torsazo.purereader.widget.theme.PureButton

/**
 * The program's message dialog, a builder over ResizableDialog: title, message or a custom view,
 * up to two buttons, an input field, and the window's place and look. Most callers name it
 * MessageDialog; the dialog builders create EditDialog, the same dialog under its other name.
 */
open class MessageDialog(private val hostActivity: Activity) : ResizableDialog(hostActivity) {

    fun interface CancelCallback { fun onCancel() }

    /**
     * Runs as the last step of the posted show block, after show(), size and gravity.
     */
    fun interface ShownCallback { fun onShown() }

    fun getHostActivity(): Activity = hostActivity

    private var message: String? = null

    private var title: String? = null

    /**
     * Assigned only in setCustomView, so initInputView sets it too. The view helpers read it
     * directly and throw if no custom view was set.
     */
    lateinit var rootView: View
        private set

    /**
     * Non-null only after initInputView. Until then setInputText and setInputHint do nothing, and
     * requireInputField throws.
     */
    private var inputField: EditText? = null

    private var positiveListener: ((View) -> Unit)? = null

    private var negativeListener: ((View) -> Unit)? = null

    private var neutralText: String? = null

    private var neutralListener: ((View) -> Unit)? = null

    private var checkText: String? = null

    private var checkValue = false

    private var checkListener: ((Boolean) -> Unit)? = null

    private var cancelCallback: CancelCallback? = null

    private var shownCallback: ShownCallback? = null

    private var blurDialog: BlurPopDialog? = null

    /**
     * Zero means the content view keeps its layout height. Any other value is written to it after
     * show().
     */
    private var customHeight = 0

    private var blurEnabled = false

    /**
     * Milliseconds to wait before the blur dialog is created and the content shown; read only when
     * blurEnabled is true.
     */
    private var delayMillis = 0

    private var htmlMessage = false

    /**
     * 0 by default, 1 from setHorizontalLayout, 2 from setVerticalLayout. It is passed to
     * applySize, and 2 also gives the custom view match-parent layout params.
     */
    private var layoutMode = 0

    /**
     * Makes the negative button use setDelayedClickListener instead of setClickAction.
     */
    private var autoDismiss = false

    /**
     * Does the same for the positive button.
     */
    private var inputAutoDismiss = false

    /**
     * 0 keeps the button's own text color, and so does negativeTextColor.
     */
    private var positiveTextColor = 0

    private var negativeTextColor = 0

    /**
     * When true the title stays hidden. showDialogContent also sets it when a custom view has no
     * title.
     */
    private var bottomAligned = false

    private var titleShown = false

    private var customView = false

    /**
     * Set in showDialogContent when a message exists. It decides whether the message content view
     * is shown when no custom view is used; it does not affect any button.
     */
    private var negativeButtonVisible = false

    /**
     * Shows the button row. Each call that adds a button sets it.
     */
    private var actionsEnabled = false

    private var positiveVisible = false

    private var negativeVisible = false

    /**
     * When true, CENTER_IN_PARENT is removed from the info layout.
     */
    private var linkifyEnabled = false

    private var autoLinkMaskOn = false

    /**
     * Chooses the transparent window background over the default one after show().
     */
    private var immediateShow = false

    private val defaultTheme = R.style.Theme_AlertDialog

    private var windowAnimation = R.style.Theme_AlertDialog

    private var gravity = Gravity.CENTER

    private var cancelable = true

    private var canceledOnOutside = true

    /**
     * Default label; setPositiveClickListener passes it back unchanged, and negativeText works the
     * same way.
     */
    private var positiveText: String = "确定"

    private var negativeText: String = "取消"

    /**
     * When true, the container of a custom view gets 15dp left and right margins.
     */
    private var inlineMargins = true

    /**
     * Set by cancel() and checked at the start of the posted block. It is never cleared, so a
     * cancelled instance will not show again.
     */
    private var cancelled = false

    override fun cancel() {
        // Set first, so a show block still waiting in the post queue bails out.
        cancelled = true
        blurDialog?.close()
        cancelCallback?.onCancel()
        super.cancel()
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setVerticalLayout() {
        this.layoutMode = 2
    }

    fun setHorizontalLayout() {
        this.layoutMode = 1
    }

    fun setAutoDismiss() {
        this.autoDismiss = true
    }

    /**
     * Clearing both flags lets the window take focus and work with the input method. The soft
     * input mode then asks for the keyboard once it has focus.
     */
    fun configureWindow() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    fun setBlurEnabled() {
        this.blurEnabled = true
    }

    /**
     * Neither the back key nor an outside touch cancels the dialog. Only cancel() closes it, for
     * example from a button wired to it.
     */
    fun disableCancel() {
        this.cancelable = false
        this.canceledOnOutside = false
    }

    fun setCancelOnBackOnly() {
        this.cancelable = true
        this.canceledOnOutside = false
    }

    /**
     * Because titleShown is turned on later only when bottomAligned is false, the title stays
     * hidden.
     */
    fun setBottomAlignedMode() {
        this.bottomAligned = true
        this.titleShown = false
    }

    fun showDialogContent() {
        ValueUtils.post {
            // A cancel() that came before this post (a fast reply) keeps the dialog from showing.
            if (cancelled) return@post null
            setContentView(R.layout.layout_dialog)
            // A custom view without a title drops the title bar. For example, setCustomView with
            // no setTitle gives bottomAligned true, so titleShown stays false. The separator line
            // on 183 is gone too, because customView is true.
            if (title == null && customView) bottomAligned = true
            if (!bottomAligned) titleShown = true
            // The default title is filled in after the titleShown decision, so it never brings
            // back a title bar that was hidden.
            if (title == null) title = "提示"
            if (message != null) negativeButtonVisible = true
            if (linkifyEnabled) findViewById<LinearLayout>(R.id.purple_dialog_normal_info)!!.apply {
                val params = layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.CENTER_IN_PARENT)
                layoutParams = params
            }
            findViewById<View>(R.id.purple_dialog_normal_title)!!.visibility = if (titleShown) getVisibleValue() else goneValue
            findViewById<View>(R.id.purple_dialog_normal_line)!!.visibility = if (!titleShown && !customView) getVisibleValue() else goneValue
            findViewById<View>(R.id.purple_dialog_normal_actions)!!.visibility = if (actionsEnabled) getVisibleValue() else goneValue
            if (customView) {
                findViewById<RelativeLayout>(R.id.purple_dialog_normal_custom)!!.apply {
                    visibility = getVisibleValue()
                    if (inlineMargins) {
                        val params = layoutParams as LinearLayout.LayoutParams
                        params.leftMargin = 15.dp
                        params.rightMargin = 15.dp
                        layoutParams = params
                    }
                    this@MessageDialog.findViewById<View>(R.id.purple_dialog_normal_content)!!.visibility = goneValue
                    // Adds the custom view only if rootView was assigned. layoutMode 2 fills the
                    // container, and the other modes use match-width, wrap-height params.
                    if (this@MessageDialog::rootView.isInitialized) addView(
                        this@MessageDialog.rootView,
                        if (this@MessageDialog.layoutMode == 2) createMatchParentLayoutParams() else createMatchWrapContentLayoutParams()
                    )
                }
            } else {
                findViewById<View>(R.id.purple_dialog_normal_content)!!.visibility = if (negativeButtonVisible) getVisibleValue() else goneValue
            }
            // The divider appears only when both the positive and negative buttons are visible.
            findViewById<View>(R.id.purple_dialog_normal_divider)!!.visibility = if (positiveVisible && negativeVisible) getVisibleValue() else goneValue
            findViewById<PureButton>(R.id.purple_dialog_normal_positive)!!.apply {
                visibility = if (positiveVisible) getVisibleValue() else goneValue
                if (positiveTextColor != 0) setTextColor(positiveTextColor)
                text = positiveText
            }
            findViewById<PureButton>(R.id.purple_dialog_normal_negative)!!.apply {
                visibility = if (negativeVisible) getVisibleValue() else goneValue
                if (negativeTextColor != 0) setTextColor(negativeTextColor)
                text = negativeText
            }
            findViewById<PureButton>(R.id.purple_dialog_normal_neutral)!!.apply {
                // The neutral button is hidden while neutralText is null, because addNeutralAction
                // skips blank text.
                visibility = if (neutralText != null) getVisibleValue() else goneValue
                text = neutralText
                setClickAction { view -> neutralListener?.invoke(view) }
            }
            // Without checkText, the check box keeps the visibility its layout defines.
            if (checkText != null) findViewById<CheckBox>(R.id.purple_dialog_normal_check)!!.apply {
                visibility = getVisibleValue()
                text = checkText
                isChecked = checkValue
                setOnCheckedChangeListener { _, checked -> checkListener?.invoke(checked) }
            }
            findViewById<TextView>(R.id.purple_dialog_normal_title)!!.text = title ?: "提示"
            if (autoLinkMaskOn) findViewById<TextView>(R.id.purple_dialog_normal_message)!!.setAutoLinkMask(android.text.util.Linkify.WEB_URLS)
            findViewById<TextView>(R.id.purple_dialog_normal_message)!!.apply {
                val msg = message ?: "这是一个对话框"
                // HTML messages go through RichTextLinks; plain ones are set as text directly.
                if (htmlMessage) RichTextLinks.setRichText(this, msg)
                else text = msg
            }
            // The listeners are read again on each click, so later changes still apply
            if (positiveListener != null) {
                if (inputAutoDismiss)
                    findViewById<PureButton>(R.id.purple_dialog_normal_positive)!!.setDelayedClickListener { view -> positiveListener?.invoke(view) }
                else findViewById<PureButton>(R.id.purple_dialog_normal_positive)!!.setClickAction { view -> positiveListener?.invoke(view) }
            }
            // setNegativeText already installed cancel() as the default listener, so this branch
            // also runs for cancel-only buttons.
            if (negativeListener != null) {
                if (autoDismiss)
                    findViewById<PureButton>(R.id.purple_dialog_normal_negative)!!.setDelayedClickListener { view -> negativeListener?.invoke(view) }
                else findViewById<PureButton>(R.id.purple_dialog_normal_negative)!!.setClickAction { view -> negativeListener?.invoke(view) }
            }
            window?.setWindowAnimations(getWindowAnimation())
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnOutside)
            // blurDialog is created only in the delayed branch of showDialog, so it is null when
            // this method is called directly.
            if (blurEnabled) blurDialog?.show()
            show()
            // The custom height is applied after show(), to the message content view only.
            if (customHeight != 0) findViewById<View>(R.id.purple_dialog_normal_content)!!.apply {
                val params = layoutParams
                params.height = customHeight
                layoutParams = params
            }
            if (!immediateShow) setWindowBackground() else setTransparentBackground()
            applySize(layoutMode)
            setWindowGravity(gravity)
            // This callback fires right after the dialog is shown; focusInput relies on that
            // timing.
            shownCallback?.onShown()
        }
    }

    fun setImmediateShow() {
        this.immediateShow = true
    }

    fun setHtmlMessage() {
        this.htmlMessage = true
    }

    fun setInputText(text: String) {
        inputField?.setTextAndSelectEnd(text)
    }

    /**
     * Shows the negative button and makes it call cancel(), which also fires the cancel callback.
     */
    fun setNegativeToCancel() {
        actionsEnabled = true
        negativeVisible = true
        negativeListener = { cancel() }
    }

    fun setPositiveToCancel() {
        actionsEnabled = true
        positiveVisible = true
        positiveListener = { cancel() }
    }

    fun setShownCallback(action: () -> Unit) {
        shownCallback = ShownCallback { action() }
    }

    /**
     * Replaces any earlier shown callback. It does nothing if initInputView was not called, and
     * otherwise focuses the field and opens the keyboard 300 ms later.
     */
    fun focusInput() {
        setShownCallback {
            inputField?.also {
                requireInputField().requestFocus()
                ValueUtils.runDelayed(300) { requireInputField().showSoftKeyboardNow() }
            }
        }
    }

    fun setInputHint(hint: String) {
        inputField?.hint = hint
    }

    /**
     * Inflated with no parent; its layout params are supplied when showDialogContent adds it to
     * the custom container.
     */
    fun setCustomView(layoutId: Int) {
        this.rootView = View.inflate(hostActivity, layoutId, null)
        this.customView = true
    }

    fun setWidthDp(widthDp: Int) {
        setWidthMode(widthDp)
    }

    fun setGravityTop() {
        gravity = Gravity.TOP
    }

    fun setGravityBottom() {
        gravity = Gravity.BOTTOM
    }

    fun setCancelCallback(action: () -> Unit) {
        cancelCallback = CancelCallback { action() }
    }

    /**
     * setPositiveText resets the listener to cancel(), so the caller's listener must be assigned
     * after it. setNegativeButton does the same.
     */
    fun setPositiveButton(text: String, listener: (View) -> Unit) {
        setPositiveText(text)
        positiveListener = listener
    }

    /**
     * Keeps the current label but makes the button and the row visible.
     */
    fun setPositiveClickListener(listener: (View) -> Unit) {
        setPositiveText(positiveText)
        positiveListener = listener
    }

    fun setNegativeButton(text: String, listener: (View) -> Unit) {
        setNegativeText(text)
        negativeListener = listener
    }

    fun setNegativeText(text: String) {
        this.negativeText = text
        this.actionsEnabled = true
        this.negativeVisible = true
        this.negativeListener = { cancel() }
    }

    /** A third button beside the two; a blank text leaves it out. */
    fun addNeutralAction(text: String, listener: (View) -> Unit) {
        if (text.isBlank()) return
        this.neutralText = text
        this.actionsEnabled = true
        this.neutralListener = listener
    }

    /** A check box under the message; the listener gets each change. */
    fun addCheckBox(text: String, checked: Boolean, listener: (Boolean) -> Unit) {
        this.checkText = text
        this.checkValue = checked
        this.checkListener = listener
    }

    fun setNegativeClickListener(listener: (View) -> Unit) {
        setNegativeText(negativeText)
        negativeListener = listener
    }

    /**
     * Installs cancel() as the default listener. A later setPositiveClickListener or
     * setPositiveButton replaces it.
     */
    fun setPositiveText(text: String) {
        this.positiveText = text
        this.actionsEnabled = true
        this.positiveVisible = true
        this.positiveListener = { cancel() }
    }

    /**
     * Hands the action to setOnBackListener; it does not touch the negative button.
     */
    fun setNegativeAction(action: () -> Unit) {
        setOnBackListener { action() }
    }

    /**
     * Needs a custom view containing that id. A missing id fails at the non-null assertion.
     */
    fun setViewClickAction(id: Int, listener: (View) -> Unit) {
        rootView.findViewById<View>(id)!!.setClickAction { listener(it) }
    }

    /**
     * Button is a TextView, so both reach the first branch. Any other view throws
     * IllegalStateException through error() before a click action is set.
     */
    fun setViewText(id: Int, text: String, action: () -> Unit) {
        val view = rootView.findViewById<View>(id)!!
        when (view) {
            is TextView -> view.text = text
            is Button -> view.text = text
            else -> error("Target View Must be extends an Button or TextView")
        }
        view.setClickAction { action() }
    }

    /**
     * Like setViewClickAction, but it goes through setDelayedClickListener.
     */
    fun setViewClickListener(id: Int, listener: (View) -> Unit) {
        rootView.findViewById<View>(id)!!.setDelayedClickListener { listener(it) }
    }

    fun getMessage() = message

    fun getTitle() = title

    fun getCustomHeight() = customHeight

    fun getWindowAnimation() = windowAnimation

    fun requireInputField() = inputField!!

    /**
     * Makes the input layout the custom view. Call it before setInputText, setInputHint or
     * focusInput, which need inputField.
     */
    fun initInputView() {
        setCustomView(R.layout.layout_dialog_input)
        inputField = rootView.findViewById<EditText>(R.id.dialog_input_field)!!
        configureWindow()
    }

    /**
     * Returns at once; the dialog appears later, when the posted or delayed block runs.
     */
    fun showDialog(): ResizableDialog {
        if (!blurEnabled)
            showDialogContent()
        else ValueUtils.runDelayed(delayMillis.toLong()) {
            blurDialog = BlurPopDialog.Companion.create(getHostActivity())
            showDialogContent()
        }
        return this
    }
}

/**
 * MessageDialog under the name that the dialog builders create and the input dialogs use; as the
 * subclass it fits blocks written for either name.
 */
open class EditDialog(hostActivity: Activity) : MessageDialog(hostActivity)

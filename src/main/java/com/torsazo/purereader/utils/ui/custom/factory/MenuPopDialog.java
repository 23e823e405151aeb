/*
 * Builds a popup menu whose items are TextViews added to the LinearLayout root from
 * dialog_pop_menu. root is assigned only in onCreateContentView, and each add method adds its view
 * to it. There are plain text items, which wrap and take no clicks, and clickable, checkable and
 * coloured items, whose listeners dismiss the menu before they run the caller's action. A checked
 * item gets the current brightness colour, a stroked background and a tick. showAnchored places
 * the popup at an explicit offset when both values are set, and otherwise at the anchor view.
 */
package com.torsazo.purereader.utils.ui.custom.factory;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.reader.GradientBuilder;
import app.reader.LambdaBase;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

import razerdp.basepopup.BasePopupWindow;

public final class MenuPopDialog extends BasePopupWindow {

public LinearLayout root;
public View anchorView;
/**
 * -1 means unset for both offsets, so a real offset of -1 cannot be used through showAnchored.
 */
public int offsetX = -1;
public int offsetY = -1;

public MenuPopDialog(Context context) {
        super(context);
        setClipChildren(true);
        }

public final void setAnchorView(View anchor) {
        this.anchorView = anchor;
        }

public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        }

public final void alignRight() {
        // This changes only the popup gravity; placement still comes from showAnchored or the show
        // methods.
        setPopupGravity(Gravity.RIGHT);
        }

@Override
public View onCreateContentView() {
        View view = createPopupById(R.layout.dialog_pop_menu);
        root = view.findViewById(R.id.v_menu_root);
        return view;
        }

@Override
public Animation onCreateDismissAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(150L);
        // The menu fades out over 150 ms when dismissed.
        return (Animation) alphaAnimation;
        }

public final void showAnchored() {
        // The offset wins over the anchor, and if neither is set nothing is shown.
        if (offsetX != -1 && offsetY != -1) {
        showAtOffset(offsetX, offsetY);
        } else if (anchorView != null) {
        showAtView(anchorView);
        }
        }

public final void showAtView(View anchor) {
        showPopupWindow(anchor);
        }

public final void showAtOffset(int x, int y) {
        showPopupWindow(x, y);
        }

public final void addTextItem(String text) {
        TextView view = createItemView(
        text,
        getContext().getResources().getColor(R.color.white),
        false
        );
        // These override the base settings of createItemView: the text wraps within 200dp, at
        // 15sp, with 6dp of extra line spacing.
        view.setSingleLine(false);
        view.setTextSize(15f);
        view.setLineSpacing(TextUtils2.toFloat(Integer.valueOf(ViewExtensionsKt.dpToPx(6))), 1f);
        view.setMaxWidth(ViewExtensionsKt.dpToPx(200));
        // No click listener is set, so this item is display only.
        root.addView(view);
        }

public final void addClickableItem(String text, final Function0<Unit> action) {
        TextView view = createItemView(
        text,
        getContext().getResources().getColor(R.color.white),
        false
        );
        final class ClickableItemListener extends LambdaBase<Unit> implements Function1<View, Unit> {

ClickableItemListener() {
        super(1);
        }

@Override
public Unit invoke(View it) {
        // The menu is dismissed before the action runs, so the action sees the popup already
        // closing.
        dismissMenu();
        action.invoke();
        return Unit.INSTANCE;
        }
        }
        ViewExtensionsKt.setClickListener(view, new ClickableItemListener());
        root.addView(view);
        }

public final void addCheckableItem(String text, boolean checked, final Function0<Unit> action) {
        Integer checkedColor = ValueUtils.valueIf(checked, AppSettings2.getCurrentBrightness());
        TextView view = createItemView(
        text,
        checkedColor != null ? checkedColor.intValue() : getContext().getResources().getColor(R.color.white),
        checked
        );
        final class CheckableItemListener extends LambdaBase<Unit> implements Function1<View, Unit> {

CheckableItemListener() {
        super(1);
        }

@Override
public Unit invoke(View it) {
        dismissMenu();
        action.invoke();
        return Unit.INSTANCE;
        }
        }
        ViewExtensionsKt.setClickListener(view, new CheckableItemListener());
        root.addView(view);
        }

/**
 * Uses the caller's colour and is never drawn as selected.
 */
public final void addColoredItem(String text, int color, final Function0<Unit> action) {
        TextView view = createItemView(text, color, false);
        final class ColoredItemListener extends LambdaBase<Unit> implements Function1<View, Unit> {

ColoredItemListener() {
        super(1);
        }

@Override
public Unit invoke(View it) {
        dismissMenu();
        action.invoke();
        return Unit.INSTANCE;
        }
        }
        ViewExtensionsKt.setClickListener(view, new ColoredItemListener());
        root.addView(view);
        }

public final void dismissMenu() {
        dismiss();
        }

/**
 * Returns count spaces, and an empty string when count is 0 or less. For example, with count 3 one
 * space is added for each of i = 1, 2 and 3, and the loop stops when i equals count.
 */
public final String spaces(int count) {
        String res = "";
        int i = 1;
        if (i <= count) {
        do {
        res += " ";
        } while (i++ != count);
        }

        return res;
        }

/**
 * Shared base for all items: full width, 16sp bold, one line cut at the end, with 17dp horizontal
 * and 16dp vertical padding.
 */
public final TextView createItemView(String text, int textColor, boolean selected) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(
        new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
        )
        );
        tv.setTextSize(16f);
        tv.setText(text);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(textColor);

        // A selected item uses the stroked background; for any other item the null result falls
        // back to the plain rounded one.
        Drawable bg = ValueUtils.valueIf(selected,createPressedBackground());
        tv.setBackground(bg != null ? bg : createRoundedBackground());

        if (selected) {
        Drawable tick = tv.getContext().getDrawable(
        R.drawable.ic_tick_default
        );

        if (tick != null) {
        tick.setColorFilter(
        AppSettings2.getCurrentBrightness(),
        PorterDuff.Mode.SRC_ATOP
        );
        }

        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the tick
        // is sized here to 15x15dp.
        if (tick != null) {
        tick.setBounds(
        0,
        0,
        ViewExtensionsKt.dpToPx(15),
        ViewExtensionsKt.dpToPx(15)
        );
        }

        // The tick goes in the right-hand slot; a null tick leaves that slot empty.
        tv.setCompoundDrawables(null, null, tick, null);
        }

        tv.setPadding(
        ViewExtensionsKt.dpToPx(17),
        ViewExtensionsKt.dpToPx(16),
        ViewExtensionsKt.dpToPx(17),
        ViewExtensionsKt.dpToPx(16)
        );
        return tv;
        }

/**
 * Solid fill with 15dp rounded corners, used for every item that is not selected.
 */
public final Drawable createRoundedBackground() {
        GradientBuilder builder = new GradientBuilder();
        builder.reset();
        GradientBuilder.applyDefaults(builder, false, 1, null);
        builder.setSolidColor(TextUtils2.toInt(0xFFAAAAAAL));
        builder.setCornerRadius(ViewExtensionsKt.dpToPx(15));
        return builder.build();
        }

/**
 * Same fill and corners as createRoundedBackground, plus a stroke coloured from the current
 * brightness through TextUtils2.withAlpha with 0.20F.
 */
public final Drawable createPressedBackground() {
        GradientBuilder builder = new GradientBuilder();
        builder.reset();
        GradientBuilder.applyDefaults(builder, false, 1, null);
        builder.setSolidColor(TextUtils2.toInt(0xFFAAAAAAL));
        builder.setStrokeColor(TextUtils2.withAlpha(AppSettings2.getCurrentBrightness(), 0.20F));
        builder.setCornerRadius(ViewExtensionsKt.dpToPx(15));
        return builder.build();
        }
        }

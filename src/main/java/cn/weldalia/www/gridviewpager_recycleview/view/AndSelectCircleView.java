/*
 * Shows a horizontal, centered row of indicator dots as radio buttons whose backgrounds switch
 * between a normal and a selected drawable, and passes the checked position to a listener. Size,
 * spacing, shape and colors come from XML attributes or the chainable setters. They are read only
 * when setItemCount rebuilds the row, so call the setters first. setSelectPosition then moves the
 * check, and the group's check-change callback forwards the index.
 */
package cn.weldalia.www.gridviewpager_recycleview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torsazo.purereader.R;

import app.reader.DensityUtils;

@SuppressLint("Recycle")
public class AndSelectCircleView extends RadioGroup {

    public int itemWidth = 0;

    public int itemHeight = 0;

    public int itemMargin = 0;

    public int normalColor = Color.GRAY;

    public int selectedColor = Color.RED;

    /**
     * Rebuilt on each setItemCount call and shared by every button's state list.
     */
    public Drawable normalDrawable = null;

    public Drawable selectedDrawable = null;

    /**
     * When true, each dot is a circle cut from a square bitmap; when false, it is a plain
     * itemWidth by itemHeight rectangle.
     */
    public boolean circular = true;


    public AndSelectCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(RadioGroup.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Unset attributes fall back to 8dp for width, height and margin, a circular shape, gray
        // and red; the array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AndSelectCircleView);
        itemWidth = a.getDimensionPixelSize(R.styleable.AndSelectCircleView_itemWidth, (int) DensityUtils.dpToPx(8.0F, context.getResources()));
        itemHeight = a.getDimensionPixelSize(R.styleable.AndSelectCircleView_itemHeight, (int) DensityUtils.dpToPx(8.0F, context.getResources()));
        itemMargin = a.getDimensionPixelSize(R.styleable.AndSelectCircleView_itemMargin, (int) DensityUtils.dpToPx(8.0F, context.getResources()));
        circular = a.getBoolean(R.styleable.AndSelectCircleView_circular, true);
        normalColor = a.getColor(R.styleable.AndSelectCircleView_normalColor, Color.GRAY);
        selectedColor = a.getColor(R.styleable.AndSelectCircleView_selectedColor, Color.RED);
        a.recycle();
    }

    public interface OnPositionSelectedListener {

        /**
         * 当某个位置被选中时触发
         *
         * @param position 位置
         */
        void onPositionSelected(int position);
    }

    public OnPositionSelectedListener listener;

    public AndSelectCircleView setListener(OnPositionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public AndSelectCircleView setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public AndSelectCircleView setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
        return this;
    }

    public AndSelectCircleView setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }

    public AndSelectCircleView setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public AndSelectCircleView setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public AndSelectCircleView setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    /**
     * Out-of-range positions are ignored, including every position when the row is empty.
     */
    public void setSelectPosition(int position) {
        if (position < getChildCount() && position >= 0) {
            ((RadioButton) getChildAt(position)).setChecked(true);
        }
    }

    /**
     * Replaces the whole row, and a count below 1 leaves it empty. Button ids run 0..count-1, so
     * the checked id handed to the callback equals the position. The first dot starts checked and
     * has no left margin, and each later one is offset by itemMargin: three 8px dots with an 8px
     * margin span 40px.
     */
    public void setItemCount(final int count) {
        clearItems();
        if (count < 1) {
            return;
        }
        normalDrawable = createIndicator(true);
        selectedDrawable = createIndicator(false);
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setId(i);
            StateListDrawable bg = new StateListDrawable();
            // The checked state goes before the empty catch-all state because a state list uses
            // the first entry that matches.
            bg.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
            bg.addState(new int[]{}, normalDrawable);
            // A transparent button drawable hides the stock radio circle, so only the background
            // dot shows.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setBackgroundDrawable(bg);
            LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
            if (i == 0) {
                radioButton.setChecked(true);
                layoutParams.leftMargin = 0;
            } else {
                radioButton.setChecked(false);
                layoutParams.leftMargin = itemMargin;
            }
            addView(radioButton, i, layoutParams);
        }
        // The callback reads the listener field when a check changes, so setListener may be called
        // before or after this method.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    listener.onPositionSelected(checkedId);
                }
            }
        });
    }

    /**
     * Passing true gives the normalColor drawable and false gives the selectedColor one. In
     * circular mode the bitmap side is the smaller item size, so 12px by 8px gives an 8px square
     * that is rounded into a circle.
     */
    public final Drawable createIndicator(boolean normal) {
        if (circular) {
            final int size = Math.min(itemHeight, itemWidth);
            Bitmap mIndicatorBitmap = createColorBitmap(normal, size);
            RoundedBitmapDrawable mRoundBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), mIndicatorBitmap);
            mRoundBitmapDrawable.setCircular(true);
            return mRoundBitmapDrawable;
        } else {
            Drawable drawable = new ColorDrawable(normal ? normalColor : selectedColor);
            drawable.setBounds(0, 0, itemWidth, itemHeight);
            return drawable;
        }
    }

    /**
     * RGB_565 has no alpha channel, so a translucent color loses its transparency.
     */
    public final Bitmap createColorBitmap(boolean normal, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(normal ? normalColor : selectedColor);
        return bitmap;
    }

    public void clearItems() {
        removeAllViews();
    }
}

/*
 * Draws a red rounded badge with its text over the bound target. bindTarget moves the target into
 * a new FrameLayout at the target's old index and with its layout params, and stacks the badge
 * above it. A target with no parent is only remembered.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for BadgeView's QBadgeView (q.rorbin.badgeview; no registry serves the library): a red
 * round badge with a number or text, drawn over the view it is bound to (the target is put in a
 * frame together with the badge). A number of 0 and an empty text hide it. A tap on the badge is
 * reported to the drag-state listener as a finished drag.
 */
public class QBadgeView extends View implements Badge {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badgeText = "";
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private View target;
    private OnDragStateChangedListener listener;

    public QBadgeView(Context context) {
        super(context);
        fill.setColor(Color.parseColor("#E53935"));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(px(11, true));
    }

    private float px(float value, boolean sp) {
        return TypedValue.applyDimension(sp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View target) {
        this.target = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            parent.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        badgeText = number == 0 ? "" : String.valueOf(number);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text == null ? "" : text;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        text.setTextSize(isSpValue ? px(size, true) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) fill.setShadowLayer(px(1, false), 0, px(1, false), 0x55000000);
        else fill.clearShadowLayer();
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? px(offsetX, false) : offsetX;
        this.offsetY = isDpValue ? px(offsetY, false) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    private float radius() {
        return Math.max(text.getTextSize() * 0.8f, (text.measureText(badgeText) + text.getTextSize()) / 2f);
    }

    private float centerX() {
        float r = radius();
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (g == Gravity.LEFT) return r + offsetX;
        if (g == Gravity.CENTER_HORIZONTAL) return getWidth() / 2f;
        return getWidth() - r - offsetX;
    }

    private float centerY() {
        float r = text.getTextSize() * 0.8f;
        int g = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (g == Gravity.BOTTOM) return getHeight() - r - offsetY;
        if (g == Gravity.CENTER_VERTICAL) return getHeight() / 2f;
        return r + offsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText.isEmpty()) return;
        float r = radius();
        float h = text.getTextSize() * 0.8f;
        float cx = centerX();
        float cy = centerY();
        canvas.drawRoundRect(cx - r, cy - h, cx + r, cy + h, h, h, fill);
        canvas.drawText(badgeText, cx, cy - (text.ascent() + text.descent()) / 2f, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (badgeText.isEmpty() || listener == null) return false;
        float r = radius();
        boolean onBadge = Math.abs(event.getX() - centerX()) <= r && Math.abs(event.getY() - centerY()) <= r;
        if (!onBadge) return false;
        // Only a release on the badge is reported, as STATE_SUCCEED, and no other drag state is
        // ever sent. In BadgeView, by contrast, the badge is dragged, and STATE_SUCCEED comes when
        // it is released out of range.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onDragStateChanged(OnDragStateChangedListener.STATE_SUCCEED, this, target);
        }
        return true;
    }
}

/*
 * The rounding is done by an outline provider that builds a round rectangle from the view's
 * current size and the dp radius, converted to pixels on each request. Clipping to that outline
 * then cuts the children, and the setter asks for a new outline.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Frame layout whose content is clipped to rounded corners.
 */
public class CornerLayout extends FrameLayout {

    /** Corner radius in dp */
    private int cornerRadius = 10;

    public CornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is read inside getOutline, so a changed cornerRadius takes effect once the
        // outline is requested again; for example, 10 dp at density 2 gives 20 px.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius,
                        getResources().getDisplayMetrics());
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline would only shape the shadow, and children would still draw
        // square corners.
        setClipToOutline(true);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * @param cornerRadius radius in dp
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // This makes getOutline run again; otherwise the old radius would stay until the size
        // changes.
        invalidateOutline();
    }
}

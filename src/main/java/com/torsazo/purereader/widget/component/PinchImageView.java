/*
 * The displayed matrix is rebuilt from two parts: a fit that centres the picture in the view,
 * followed by outerMatrix, which holds the zoom and offset. Gestures only change outerMatrix and
 * then call applyMatrix. applyMatrix combines both parts, shifts the result so that no gap shows
 * beside a zoomed picture, and writes that shift back into outerMatrix. A new drawable resets
 * outerMatrix.
 */
package com.torsazo.purereader.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the image viewer: the picture is fitted to the view, pinched to zoom (1x to 5x)
 * and dragged while zoomed; a single tap is a click and a double tap resets the zoom.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 5F;

    /** Zoom and offset on top of the fitted picture */
    private final Matrix outerMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // The factor is recomputed so that current times factor lands on the clamped target; for
        // example, current 4 and factor 1.5 give 6, which is clamped to 5, so the factor becomes
        // 1.25.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The total zoom stays between 1x and MAX_SCALE.
                float target = Math.max(1F, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                // Scaling around the focus point keeps the spot between the fingers still.
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags only move a zoomed picture. The distances are previous minus current, so
                // they are negated to follow the finger.
                if (getCurrentScale() > 1F) {
                    outerMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only once no second tap has followed.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // An empty outer matrix leaves only the centred fit, that is 1x.
                outerMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    /** Zoom of the outer matrix */
    public float getCurrentScale() {
        // Only equal x and y scales and translations go into outerMatrix, so its x scale is the
        // zoom.
        float[] values = new float[9];
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the parent constructor before the fields are initialized.
        if (outerMatrix == null) return;
        outerMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is computed again.
        applyMatrix();
    }

    /** The fitted picture's matrix followed by the outer one, kept inside the view when zoomed */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // Without a size or a picture no fit can be made; the matrix is left as it was.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return;
        Matrix matrix = new Matrix();
        // For example, 1000x500 in a 500x500 view scales by 0.5 to 500x250, with its top at 125.
        matrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(outerMatrix);
        RectF bounds = new RectF(0, 0, dw, dh);
        matrix.mapRect(bounds);
        // When wider than the view, an edge gap is closed; for example, width 800 in a 500 view
        // with left 50 gives dx -50. A narrower picture is centred.
        float dx = 0, dy = 0;
        if (bounds.width() > getWidth()) {
            if (bounds.left > 0) dx = -bounds.left;
            else if (bounds.right < getWidth()) dx = getWidth() - bounds.right;
        } else dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        if (bounds.height() > getHeight()) {
            if (bounds.top > 0) dy = -bounds.top;
            else if (bounds.bottom < getHeight()) dy = getHeight() - bounds.bottom;
        } else dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        // The shift is stored in outerMatrix so the next gesture starts from the corrected place.
        outerMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture in this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}

package com.torsazo.purereader.lib.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The page view of the TXT engine that PageFlipper turns: it holds the page on top (the one being
 * read) and the page under it (the one a turn uncovers), and how far the finger has dragged since
 * it went down. While dragging, the top page follows the finger over the bottom page.
 */
public class TxtReaderView extends View {

    private Bitmap topPage;

    private Bitmap bottomPage;

    private float downX;

    private float moveDistance;

    public TxtReaderView(Context context) {
        this(context, null);
    }

    public TxtReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Horizontal drag since the touch went down: negative towards the left (next page). */
    public float getMoveDistance() {
        return moveDistance;
    }

    public Bitmap getTopPage() {
        if (topPage == null) topPage = blankPage();
        return topPage;
    }

    public Bitmap getBottomPage() {
        if (bottomPage == null) bottomPage = blankPage();
        return bottomPage;
    }

    private Bitmap blankPage() {
        return Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pages of the old size would be drawn cut or stretched: they are made again on request.
        topPage = null;
        bottomPage = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moveDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDistance = event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveDistance = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (moveDistance != 0) canvas.drawBitmap(getBottomPage(), 0, 0, null);
        canvas.drawBitmap(getTopPage(), moveDistance, 0, null);
    }
}

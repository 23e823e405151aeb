/*
 * Blurs the part of another view (blurTarget) that lies under this one. On each draw the target is
 * rendered into a downsampled bitmap, blurred with RenderScript's ScriptIntrinsicBlur, optionally
 * cut to its bottom rows, then scaled back up and covered with an overlay color. prepareBuffers
 * reuses bitmaps and allocations until the target size, the downsample factor or the dirty flag
 * changes. RenderScript is created in the constructor, destroyed on detach and rebuilt on attach,
 * so the blur script and allocations always belong to the live RenderScript.
 */
package com.torsazo.purereader.widget.component;

import com.torsazo.purereader.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;


/**
 * 模糊背景在Android上的通用实现
 */
public class BlurringView extends View {

    /**
     * Output of the blur; after cropping it can be shorter than inputBitmap.
     */
    public Bitmap blurredBitmap;
    /**
     * Forces prepareBuffers to rebuild the canvas and allocations on the next draw.
     */
    public boolean dirty;
    public Bitmap inputBitmap;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    public int downsampleFactor;
    public int overlayColor;
    /**
     * Target size seen on the last rebuild; a mismatch triggers a new rebuild.
     */
    public int lastWidth;
    public int lastHeight;
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Canvas inputCanvas;
    /**
     * Must be set from outside; while it is null onDraw draws nothing but the super call.
     */
    public View blurTarget;
    /**
     * Height in dp of the bottom strip to keep; -1 keeps the whole bitmap.
     */
    public int cropHeight = -1;
    private int blurRadius;

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultOverlayColor = Color.parseColor("#50FFFFFF");
        // Must run before setBlurRadius, which calls into blurScript.
        initRenderScript(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);
        setBlurRadius(a.getInt(R.styleable.PxBlurringView_blurRadius, 11));
        setDownsampleFactor(a.getInt(R.styleable.PxBlurringView_downsampleFactor, 6));
        setOverlayColor(a.getColor(R.styleable.PxBlurringView_overlayColor, defaultOverlayColor));
        a.recycle();
    }

    public static int dpToPx(final Context context, float valueInDp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
    }

    /**
     * 从窗口移除时释放 RenderScript
     */
    @Override
    public void onDetachedFromWindow() {
        // After destroy the allocations are unusable, so they are cleared for onAttachedToWindow
        // to rebuild.
        super.onDetachedFromWindow();
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
            inputAllocation = null;
            outputAllocation = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped on the first attach because the constructor already created RenderScript.
        if (renderScript == null) {
            initRenderScript(getContext());
            // The new script has the default radius, so the stored one is applied again.
            setBlurRadius(blurRadius);
            // Makes prepareBuffers create allocations tied to the new RenderScript.
            dirty = true;
        }
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurTarget != null) {
            if (prepareBuffers()) {
                // The target's solid background color is not rendered by draw into the bitmap in
                // the same pass here, so it is used to pre-fill; other backgrounds start
                // transparent.
                if (blurTarget.getBackground() != null && blurTarget.getBackground() instanceof ColorDrawable)
                    inputBitmap.eraseColor(((ColorDrawable) blurTarget.getBackground()).getColor());
                else
                    inputBitmap.eraseColor(Color.TRANSPARENT);
                blurTarget.draw(inputCanvas);
                if (cropHeight != -1) {
                    // Converted to pixels, then divided because the bitmap is downsampled: 48 dp
                    // at density 3 is 144 px, and 144 / 6 keeps 24 rows.
                    int hh = dpToPx(getContext(), cropHeight) / downsampleFactor;
                    blurBitmap(hh);
                } else
                    blurBitmap(cropHeight);
                canvas.save();
                // Moves the origin to where the target sits relative to this view so the blur
                // lines up with the content behind it.
                canvas.translate(blurTarget.getX() - getX(), blurTarget.getY() - getY());
                // Undoes the 1/downsampleFactor scale of inputCanvas, so a 184-pixel-wide bitmap
                // at factor 6 covers 1104 pixels.
                canvas.scale(downsampleFactor, downsampleFactor);
                canvas.drawBitmap(blurredBitmap, 0, 0, null);
                canvas.restore();
            }
            // The overlay is painted even when prepareBuffers fails.
            canvas.drawColor(overlayColor);
        }
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        blurScript.setRadius(radius);
    }

    public void setDownsampleFactor(int factor) {
        if (factor <= 0)
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        // Only a changed factor marks the buffers dirty; setting the same value costs nothing.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true;
        }
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
    }

    public final void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    public boolean prepareBuffers() {
        int width = blurTarget.getWidth();
        int height = blurTarget.getHeight();
        if (inputCanvas == null || dirty || lastWidth != width || lastHeight != height) {
            dirty = false;
            lastWidth = width;
            lastHeight = height;
            // Example: a 1080 x 1920 target at factor 6 gives 180 x 320.
            int scaledWidth = width / downsampleFactor;
            int scaledHeight = height / downsampleFactor;
            // Rounds up to the next multiple of 4, adding 4 even when already aligned: 180 becomes
            // 184, 181 becomes 184, 320 becomes 324.
            scaledWidth = scaledWidth - scaledWidth % 4 + 4;
            scaledHeight = scaledHeight - scaledHeight % 4 + 4;
            // Matching bitmaps are kept; only the canvas and allocations are rebuilt.
            if (blurredBitmap == null || blurredBitmap.getWidth() != scaledWidth || blurredBitmap.getHeight() != scaledHeight) {
                inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (inputBitmap == null)
                    return false;
                blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (blurredBitmap == null)
                    return false;
            }
            // A fresh canvas is needed because inputBitmap may be new and scale() would stack on
            // an old canvas.
            inputCanvas = new Canvas(inputBitmap);
            inputCanvas.scale(1.0F / (float) downsampleFactor, 1.0F / (float) downsampleFactor);
            if (inputAllocation != null)
                inputAllocation.destroy();
            if (outputAllocation != null)
                outputAllocation.destroy();
            // The input allocation is bound to inputBitmap's size, and the output copies its type
            // so both have the same dimensions.
            inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }
        return true;
    }

    public final Bitmap cropBitmap(Bitmap bitmap, int height) {
        if (bitmap == null)
            return null;
        // Keeps the bottom height rows at full width; a height larger than the bitmap makes
        // createBitmap throw, which blurBitmap catches.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, bitmap.getWidth(), height, null, false);
        if (bitmap != null && !bitmap.equals(croppedBitmap) && !bitmap.isRecycled())
            bitmap.recycle();
        return croppedBitmap;
    }

    /**
     * 模糊输入图片
     *
     * @param maxAllowedHeight 保留的底部高度，-1 则不裁剪
     */
    public void blurBitmap(int maxAllowedHeight) {
        try {
            inputAllocation.copyFrom(inputBitmap);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            // After a crop, blurredBitmap is shorter than the input, so it is reallocated at full
            // size before copyTo.
            if (blurredBitmap.getWidth() != inputBitmap.getWidth() || blurredBitmap.getHeight() != inputBitmap.getHeight())
                blurredBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            outputAllocation.copyTo(blurredBitmap);
            if (maxAllowedHeight != -1)
                blurredBitmap = cropBitmap(blurredBitmap, maxAllowedHeight);
        } catch (Exception e) {
            // On failure blurredBitmap keeps whatever it held before, and onDraw still draws it.
            e.printStackTrace();
        }
    }
}

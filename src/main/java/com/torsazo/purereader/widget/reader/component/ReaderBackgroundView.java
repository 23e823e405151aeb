/*
 * Shows the reader's page background as a plain colour on container, or as an image in imageView
 * above it, both taken from an inflated layout. Each public method wraps its view changes in a
 * small action passed to TaskRunner.run. Each one also sets which of the two layers is visible, so
 * the last call decides what is shown.
 */
package com.torsazo.purereader.widget.reader.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.torsazo.purereader.R;

import app.reader.FileUtilsKt;
import app.reader.ToastHelper;
import app.reader.TaskRunner;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.reader.LambdaBase;

public final class ReaderBackgroundView extends FrameLayout {

    public FrameLayout container;

    public ImageView imageView;

    public ReaderBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view; container and imageView are looked up right after, so both are
        // set once the constructor returns.
        LayoutInflater.from(context).inflate(R.layout.layout_page_background_image_preview, this);
        container = findViewById(R.id.reader_background);
        imageView = findViewById(R.id.reader_background_image);
    }

    public final void setBackground(final int bkgColor) {
        final class ResetBackgroundAction extends LambdaBase<Unit> implements Function0<Unit> {
            ResetBackgroundAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                applyColor();
                return Unit.INSTANCE;
            }

            public final void applyColor() {
                container.setBackgroundColor(bkgColor);
                // Alpha 255 makes the colour fully opaque again after the bitmap or image path
                // lowered it.
                container.getBackground().setAlpha(255);
                imageView.setVisibility(View.GONE);
            }
        }
        TaskRunner.run(new ResetBackgroundAction());
    }

    public final void setBackground(final Bitmap bitmap) {
        final class SetBitmapAction extends LambdaBase<Unit> implements Function0<Unit> {
            SetBitmapAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                applyBitmap();
                return Unit.INSTANCE;
            }

            public final void applyBitmap() {
                // White at alpha 0 makes the container transparent, so only the bitmap is seen.
                container.setBackgroundColor(Color.WHITE);
                container.getBackground().setAlpha(0);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }
        TaskRunner.run(new SetBitmapAction());
    }

    public final void loadBackground(final String path, final int alpha, final int bkgColor) {
        final class SetImageAction extends LambdaBase<Unit> implements Function0<Unit> {
            SetImageAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                loadImage();
                return Unit.INSTANCE;
            }

            public final void loadImage() {
                // The colour is set first so both branches leave a colour behind, and the alpha
                // that follows applies to it.
                container.setBackgroundColor(bkgColor);
                if (FileUtilsKt.toFile(path).exists()) {
                    // alpha, from 0 to 255, fades the colour layer under the image.
                    container.getBackground().setAlpha(alpha);
                    // While loading, and if loading fails, the image view shows the same colour;
                    // the image is scaled to fill and cropped at the centre.
                    Glide.with(ReaderBackgroundView.this.getContext()).load(path)
                            .placeholder(new ColorDrawable(bkgColor))
                            .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                            .error(new ColorDrawable(bkgColor))
                            .into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                    ToastHelper.showWarning("背景图已丢失，请重新设置");
                }
            }
        }
        TaskRunner.run(new SetImageAction());
    }
}

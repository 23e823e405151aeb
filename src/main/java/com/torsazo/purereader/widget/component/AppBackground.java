/*
 * When night mode is off, the view asks TaskRunner to run an action that sets the bitmap from
 * BackgroundBitmapSource. An error handler replaces it with the ic_bg drawable if the action
 * reports a Throwable, and the image is center-cropped. In night mode nothing is loaded and the
 * view is hidden. Each draw paints a fixed color over whatever image is shown.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torsazo.purereader.R;

import app.reader.ActionHolder;
import app.reader.AppSettings2;
import app.reader.BackgroundBitmapSource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import kotlin.Unit;

/**
 * 自定义应用背景
 */
public final class AppBackground extends AppCompatImageView {

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public AppBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the day-mode branch loads an image; the else branch sets GONE, so onDraw's overlay
        // is not seen at night.
        if (!AppSettings2.isNightModeActive()) {
            TaskRunner.run(new ActionHolder(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    this.loadBitmap();
                    return Unit.INSTANCE;
                }

                private void loadBitmap() {
                    setImageBitmap(BackgroundBitmapSource.instance.getBitmap());
                }
            }),
                    new Function1<Throwable, Unit>() {
                        @Override
                        public Unit invoke(Throwable throwable) {
                            this.onError(throwable);
                            return Unit.INSTANCE;
                        }

                        private void onError(Throwable it) {
                            // The Throwable is ignored; any failure falls back to the bundled
                            // drawable.
                            setImageResource(R.drawable.ic_bg);
                        }
                    }
            );
            // The scale type applies to either the loaded bitmap or the fallback drawable.
            setScaleType(ScaleType.CENTER_CROP);
        } else
            setVisibility(GONE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the color sits on top of the image as a tint.
        if (canvas != null)
            canvas.drawColor(TextUtils2.toInt(818728140));
    }
}

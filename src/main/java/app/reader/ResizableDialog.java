/*
 * Dialog base whose window size, gravity and background can be changed after creation, with an
 * optional back-press override. onCreate applies the themed background. applySize reads the
 * window's layout params, sets width and height for the chosen mode, and writes them back.
 * widthMode, set through setWidthMode, is a width in dp that only the wide mode reads.
 */
package app.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torsazo.purereader.R;

import kotlin.Unit;

public class ResizableDialog extends Dialog {
    /**
     * Default -1 makes the wide mode use 72% of the screen width instead of a dp value.
     */
    public int widthMode = -1;

    @FunctionalInterface
    public interface OnBackListener {
        void onBack();
    }
    public OnBackListener backListener;

    public ResizableDialog(Context context) {
        super(context);
    }
    @Override
    public void onBackPressed() {
        // With a listener set, the default back handling, which would cancel the dialog, is
        // skipped entirely, so the listener must close the dialog itself if it should close.
        OnBackListener onBackListener = backListener;
        if (onBackListener != null) {
            onBackListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowBackground();
    }

    /**
     * Mode 0 gives a wide dialog with content height, mode 1 full width with content height, and
     * mode 2 full screen. Any other mode leaves the params unchanged but still writes them back.
     */
    public final void applySize(int mode) {
        final int WIDTH_MODE_WIDE = 0;

        final int WIDTH_MODE_FULL = 2;



        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;

        switch (mode) {
            case WIDTH_MODE_WIDE:
                if (layoutParams != null) {
                    // a width mode of -1 means no custom width was set
                    Integer widthVal = ValueUtils.valueIf(
                            widthMode == -1,
                            TextUtils2.toInt(AppConfig.getScreenWidth() * 0.7200000286102295f)
                    );
                    // When valueIf yields null, because widthMode was set, the width becomes
                    // widthMode converted from dp. With the default and a 1000 px screen, the
                    // width comes out near 720 px.
                    layoutParams.width = widthVal != null ? widthVal : ViewExtensionsKt.dpToPx(widthMode);
                }
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            case WIDTH_MODE_FULL:
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                break;
            case 1:
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
        }

        Window w = getWindow();
        if (w != null) {
            // The edited params only take effect once written back; without a window they are null
            // as well, and nothing is applied.
            w.setAttributes(layoutParams);
        }
    }


    /**
     * Like the other window setters, returns Unit when a window exists and null when it does not.
     */
    public final Unit setTransparentBackground() {
        Window win = getWindow();
        if (win != null) {
            win.setBackgroundDrawableResource(android.R.color.transparent);
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public void setContentView(View view) {
        Window win = getWindow();
        if (win != null) win.clearFlags(131080);
        super.setContentView(view);
    }


    public final Unit setWindowBackground() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.theme_bg_options_red));
            return Unit.INSTANCE;
        }
        return null;
    }

    public final Unit setWindowGravity(int gravity) {
        Window win = getWindow();
        if (win != null) {
            win.setGravity(gravity);
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * The value is in dp, with -1 restoring the screen-fraction default; it is read only on the
     * next applySize call in wide mode.
     */
    public final void setWidthMode(int mode) {
        widthMode = mode;
    }

    public final void setOnBackListener(OnBackListener listener) {
        backListener = listener;
    }

}

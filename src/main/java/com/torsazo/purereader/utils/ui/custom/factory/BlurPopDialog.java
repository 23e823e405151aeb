/*
 * Blurs what lies behind a popup in one of two ways, chosen by AppSettings2.getAppFontSizeMode()
 * == 5053. In that mode the popup's own blur background is used; in any other mode a full-screen,
 * non-cancelable Dialog shows a capture of the current window. Creator, exposed as Companion,
 * builds each instance with blur radius 25 and pre-scale 1, and turns the popup blur on under the
 * same condition that show tests. dismiss runs through TaskRunner, which cancels any dialog and
 * then dismisses the popup.
 */
package com.torsazo.purereader.utils.ui.custom.factory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torsazo.purereader.R;

import app.reader.AppConfig;
import app.reader.AppSettings2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import app.reader.LambdaBase;
import app.reader.TaskRunner;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;
import app.reader.WindowCapture;

import razerdp.basepopup.BasePopupWindow;
import razerdp.blur.PopupBlurOption;

public final class BlurPopDialog extends BasePopupWindow {

    public static final Creator Companion = new Creator(null);

    /**
     * Set only by show in the non-5053 path, and null if createBlurDialog failed; dismiss cancels
     * it.
     */
    public Dialog dialog;

    public BlurPopDialog(Context context) {
        super(context);
        // A colour of 0 is fully transparent, so only the blur or the dialog gives the popup any
        // look.
        super.setBackgroundColor(0);
    }

    @Override
    public View onCreateContentView() {
        // The content is an empty View, because the popup only serves as a blur layer.
        return new View(getContext());
    }

    public final void show() {
        // Mode 5053 uses the popup's own blur; otherwise a captured screen is shown in a full-screen dialog
        if (AppSettings2.getAppFontSizeMode() == 5053) {
            this.showPopupWindow();
        } else {
            dialog = createBlurDialog();
            if (dialog != null) dialog.show();
        }

    }

    @Override
    public void dismiss() {
        // Wrapped as a Function0 so that TaskRunner can run the cancel-then-dismiss steps.
        final class DismissTask extends LambdaBase<Unit> implements Function0<Unit> {

            DismissTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                cancelAndDismiss();
                return Unit.INSTANCE;
            }

            public final void cancelAndDismiss() {
                if (dialog != null) dialog.cancel();
                // The qualified super call is needed here: a plain dismiss() would come back into
                // this override and schedule itself again.
                BlurPopDialog.super.dismiss();
            }

        }
        TaskRunner.run(new DismissTask());
    }


    /**
     * Returns null if any step throws, which is why show checks the result before calling
     * dialog.show().
     */
    public final Dialog createBlurDialog() {
        Dialog tmpDialog = null;
        try {
            Dialog newDialog = new Dialog(getContext(), R.style.DialogStyleFullNoPadding);
            // Back and outside touches cannot close it, so it goes away only through dismiss or
            // close.
            newDialog.setCancelable(false);

            // The capture is taken before the dialog is shown, so the image is the screen that
            // lies under it.
            Bitmap bmp = WindowCapture.capture(getContext());

            ImageView imageView = new ImageView(getContext());

            Window window = newDialog.getWindow();
            WindowManager.LayoutParams windowManager = (window != null) ? window.getAttributes() : null;
            if (windowManager != null) windowManager.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (windowManager != null) windowManager.height = WindowManager.LayoutParams.MATCH_PARENT;
            // getWindow may return null, so each use of the window and its attributes is guarded.
            if (window != null) window.setAttributes(windowManager);

            // Translucent status and navigation bars let the captured image reach behind the
            // system bars.
            if (window != null)
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (window != null)
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            imageView.setImageBitmap(bmp);
            imageView.setLayoutParams(ViewExtensionsKt.createMatchParams());
            // The bottom padding equals AppConfig.getNavigationBarHeight(). Only when that is 0 is the image
            // stretched with FIT_XY to fill the window.
            imageView.setPadding(0, 0, 0, AppConfig.getNavigationBarHeight());
            if (AppConfig.getNavigationBarHeight() == 0) imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            newDialog.setContentView(imageView);

            // This colour shows in any area the image leaves uncovered, such as the bottom
            // padding.
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.colorPrimaryDark)));

            tmpDialog = newDialog;
        } catch (Exception e) {
        }
        return tmpDialog;
    }

    public final void close() {
        dismiss();
    }

    public static final class Creator {
        public final BlurPopDialog create(Context context) {

            BlurPopDialog dialog = new BlurPopDialog(context);

            PopupBlurOption option = new PopupBlurOption();
            option.setBlurRadius(25.0F);
            option.setBlurPreScaleRatio(1.0F);
            dialog.setBlurOption(option);
            // This must match the check in show, or the popup would blur while the dialog path is
            // also used.
            dialog.setBlurBackgroundEnable(AppSettings2.getAppFontSizeMode() == 5053);
            return dialog;
        }


        public Creator() {

        }

        /**
         * This marker overload only delegates to the no-argument constructor; Companion passes
         * null.
         */
        public Creator(DefaultConstructorMarker marker) {
            this();
        }
    }
}

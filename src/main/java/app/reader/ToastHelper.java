/*
 * Static entry points that show one toast at a time. Each call cancels the platform toast and the
 * custom toast shown last, then creates a new one from the application context held by AppHolder
 * and records it in the matching static field. Custom variants pass configure a duration (0 short,
 * 1 long) and a type code that picks the icon: 100 asks to hide it, 200 is alert, 300 is success,
 * 400 is error, and 500 keeps the default warning icon. Plain variants use Toast.makeText. Bottom
 * variants move the custom toast to the bottom edge and show it without the slide-in.
 */
package app.reader;

import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper {

    /**
     * Last platform toast shown; every show call in this class cancels it first.
     */
    public static Toast lastToast;
    /**
     * Last custom toast from any custom or bottom variant, cancelled the same way.
     */
    public static CustomToast lastCustomToast;

    public static final void showInfo(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        // A fresh CustomToast, with a newly inflated view, is built on each call.
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Type 100 with duration 0 gives a short toast whose icon is given the gone visibility.
        customToast.configure(str, 0, 100);
        // Stored before showing, so the next call can cancel it.
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showSuccess(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Type 300 selects the success icon, and duration 0 makes it short.
        customToast.configure(str, 0, 300);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showToast(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        // Duration 0 is Toast.LENGTH_SHORT; no icon or custom layout is involved.
        Toast result = Toast.makeText(AppHolder.instance.getAppContext(), str, 0);
        lastToast = result;
        if (result != null) {
            result.show();
        }
    }

    public static final void showSuccessLong(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Same as showSuccess, but duration 1 gives the long length.
        customToast.configure(str, 1, 300);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showToastLong(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        // Long platform toast; it shares lastToast with the short one, so either cancels the
        // other.
        Toast result = Toast.makeText(AppHolder.instance.getAppContext(), str, 1);
        ToastHelper.lastToast = result;
        if (result != null) {
            result.show();
        }
    }

    public static final void showWarning(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Type 500 matches no case in configure, so the default warning icon is kept.
        customToast.configure(str, 0, 500);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showWarningLong(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Long warning: duration 1 with type 500.
        customToast.configure(str, 1, 500);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showInfoLong(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Long info: duration 1 with type 100.
        customToast.configure(str, 1, 100);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showAlert(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Type 200 picks the alert outline icon.
        customToast.configure(str, 0, 200);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    /**
     * Same as showToast, (the platform's own toast).
     */
    public static final void showCompatToast(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        // Same steps as showToast: a short platform toast stored in lastToast.
        Toast result = Toast.makeText(AppHolder.instance.getAppContext(), str, 0);
        lastToast=result;
        if (result != null) {
            result.show();
        }
    }

    public static final void showAlertLong(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Long alert: duration 1 with type 200.
        customToast.configure(str, 1, 200);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showCompatToastLong(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        // Long platform toast, the same as showToastLong.
        Toast result = Toast.makeText(AppHolder.instance.getAppContext(), str, 1);
        lastToast = result;
        if (result != null) {
            result.show();
        }
    }

    public static final void showError(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Type 400 picks the error outline icon.
        customToast.configure(str, 0, 400);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    public static final void showErrorLong(String str) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        // Long error: duration 1 with type 400.
        customToast.configure(str, 1, 400);
        lastCustomToast = customToast;
        customToast.showAnimated();
    }

    /** A short hint about the user's input, with the alert icon. */
    public static final void showHint(String str) {
        // Forwards unchanged, so earlier toasts are cancelled just as in showAlert.
        showAlert(str);
    }

    public static final void showNotice(String str) {
        // Short info toast through showInfo.
        showInfo(str);
    }

    public static final void showMessage(String str) {
        // Short platform toast through showToast.
        showToast(str);
    }

    /**
     * This method and the next forward to the compat variants unchanged.
     */
    public static final void compatShowToast(String str) {
        showCompatToast(str);
    }

    public static final void compatShowToastLong(String str) {
        showCompatToastLong(str);
    }

    /**
     * Bottom success toasts use type 300; the long form below passes duration 1.
     */
    public static final void showBottomSuccess(String str) {
        showBottom(str, 0, 300);
    }

    public static final void showBottomSuccessLong(String str) {
        showBottom(str, 1, 300);
    }

    /**
     * Bottom error toasts use type 400, short here and long in the next method.
     */
    public static final void showBottomError(String str) {
        showBottom(str, 0, 400);
    }

    public static final void showBottomErrorLong(String str) {
        showBottom(str, 1, 400);
    }

    /**
     * A custom toast like the others, but at the bottom of the screen.
     */
    private static void showBottom(String str, int duration, int toastType) {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
        }
        Toast toast2 = lastCustomToast;
        if (toast2 != null) {
            toast2.cancel();
        }
        CustomToast customToast = new CustomToast(AppHolder.instance.getAppContext());
        customToast.configure(str, duration, toastType);
        // Replaces the top gravity that configure set, so it has to come after configure.
        customToast.setGravity(Gravity.BOTTOM, 0, 0);
        lastCustomToast = customToast;
        // Plain show, so the slide-in from showAnimated is not played.
        customToast.show();
    }
}

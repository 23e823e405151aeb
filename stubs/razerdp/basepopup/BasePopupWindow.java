package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import razerdp.blur.PopupBlurOption;

/**
 * Stand-in for BasePopup's BasePopupWindow (razerdp.basepopup; no registry serves the library),
 * on the platform PopupWindow, with only the members the program calls. The subclass's content
 * view is made when the popup is constructed; it shows at a point of the activity's window, under
 * an anchor view (aligned to the popup gravity), or over the whole window;
 * {@link #dismiss()} plays the subclass's dismiss animation first. With the background blur on,
 * the whole window is dimmed behind the content (a stand-in for the blur).
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popup;
    private final FrameLayout container;
    private final View content;
    private boolean dismissing;
    private int popupGravity = Gravity.NO_GRAVITY;
    private boolean blurBackground;
    private PopupBlurOption blurOption = new PopupBlurOption();

    public BasePopupWindow(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        container = new FrameLayout(context);
        content = onCreateContentView();
        if (content != null) container.addView(content);
        popup.setContentView(container);
    }

    /** The popup's content, usually from {@link #createPopupById(int)}. */
    public abstract View onCreateContentView();

    /** The animation played before the popup closes; none by default. */
    public Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return content;
    }

    public void setBackgroundColor(int color) {
        popup.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setClipChildren(boolean clip) {
        container.setClipChildren(clip);
        popup.setClippingEnabled(clip);
    }

    /** True: touches outside the popup go on to the views below it. */
    public void setOutSideTouchable(boolean touchable) {
        popup.setFocusable(!touchable);
    }

    /** True: a touch outside the popup closes it. */
    public void setOutSideDismiss(boolean dismiss) {
        popup.setOutsideTouchable(dismiss);
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    public void setBlurOption(PopupBlurOption option) {
        if (option != null) blurOption = option;
    }

    public void setBlurBackgroundEnable(boolean enable) {
        blurBackground = enable;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** Shows the popup with its top left corner at (x, y) of the activity's window. */
    public void showPopupWindow(int x, int y) {
        Activity activity = activityOf(context);
        if (activity == null) throw new IllegalStateException("a popup needs an activity");
        dismissing = false;
        View anchor = activity.getWindow().getDecorView();
        if (popup.isShowing()) popup.update(x, y, -1, -1);
        else popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /** Shows the popup under the anchor view, its edge aligned by the popup gravity. */
    public void showPopupWindow(View anchor) {
        dismissing = false;
        if (popup.isShowing()) popup.dismiss();
        int gravity = popupGravity == Gravity.NO_GRAVITY ? Gravity.START : popupGravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) gravity = Gravity.END;
        popup.showAsDropDown(anchor, 0, 0, gravity);
    }

    /** Shows the popup over the whole window, its content in the middle. */
    public void showPopupWindow() {
        Activity activity = activityOf(context);
        if (activity == null) throw new IllegalStateException("a popup needs an activity");
        dismissing = false;
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (content != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            params.gravity = Gravity.CENTER;
            content.setLayoutParams(params);
        }
        if (blurBackground) {
            int alpha = Math.min(200, 60 + Math.round(blurOption.getBlurRadius() * 4));
            container.setBackgroundColor(alpha << 24);
        }
        if (!popup.isShowing()) popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (!popup.isShowing() || dismissing) return;
        Animation animation = onCreateDismissAnimation();
        if (animation == null || content == null) {
            popup.dismiss();
            return;
        }
        dismissing = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                dismissing = false;
                content.post(popup::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        content.startAnimation(animation);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

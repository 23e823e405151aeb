/*
 * Builds a toast from the custom_toast layout that shows an icon and a message at the top edge.
 * The constructor inflates the layout and keeps its views in fields. configure fills them for one
 * message, duration and type code and attaches the view to the toast, so it must run before
 * showAnimated, which shows the toast and slides the background layout in.
 */
package app.reader;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.purereader.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CustomToast extends Toast {

    public View view;
    public TextView messageView;
    public ImageView iconView;
    public LinearLayout layout;

    static {
        new DefaultsHolder(null);
    }

    public static final class DefaultsHolder {

        public DefaultsHolder() {}

        public DefaultsHolder(DefaultConstructorMarker marker) {
            this();
        }
    }

    // 构造方法
    public CustomToast(Context context) {
        super(context);
        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so its root gets no layout params from a
        // container; configure sets the background layout's params itself.
        view = inflater.inflate(R.layout.custom_toast, null);
        layout = view.findViewById(R.id.toast_layout);// bg
        messageView = view.findViewById(R.id.toast_text); // ctext
        iconView = view.findViewById(R.id.toast_icon); // icon
    }

    public final CustomToast configure(String message,  int duration, int toastType) {
        // valueIf is asked for the gone visibility only when the type is 100; when it returns
        // null, the icon is made visible instead.
        Integer visibility = ValueUtils.valueIf(toastType == 100, ViewExtensionsKt.getGoneVisibility());
        iconView.setVisibility(visibility != null ? visibility : ViewExtensionsKt.getVisibleValue());
        // The warning icon is the default, kept for type 100 and for any type not listed below,
        // such as 500.
        int iconRes = R.drawable.baseline_warning_24;
        switch (toastType) {
            case 200:
                iconRes = R.drawable.outline_alert_outline_24_tint;
                break;
            case 300:
                iconRes = R.drawable.baseline_success_24;
                break;
            case 400:
                iconRes = R.drawable.outline_error_outline_24;
                break;
        }
        iconView.setImageResource(iconRes);
        messageView.setText(message);
        this.setView(view);
        this.setDuration(duration);
        // Stretches the background to the full screen width; -2 is the wrap-content height.
        layout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.screenWidth(),-2));
        this.setGravity(Gravity.TOP, 0, 0);
        return this;
    }
    public final void showAnimated() {
        this.show();
        Animation anim = AnimationFactory.INSTANCE.enterFromTop();
        this.layout.startAnimation(anim);
    }
}

/*
 * Binds a CompoundButton to a stored checked value and a listener. setChecked and setOnChecked
 * only store state. bind pushes the value into the view and installs a change listener that
 * forwards only changes made while the button is pressed.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.widget.CompoundButton;

public final class CheckBoxBinder {

    public boolean checked;

    public final CompoundButton view;

    public OnCheckedListener onChecked;


    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setOnChecked(Function1<? super Boolean, Unit> listener) {

        onChecked = new CheckedListenerAdapter(listener);
    }

    public final void bind() {

        // The value is pushed before the new listener is attached, and the isPressed filter drops
        // programmatic changes anyway, so binding never reports itself to onChecked.
        view.setChecked(checked);

        // 只响应用户点击引起的变化
        view.setOnCheckedChangeListener((button, isChecked) -> {

            if (!button.isPressed()) {
                return;
            }

            // setOnChecked must run before the user can toggle, since onChecked is called
            // directly. The checked field is not updated here; only the listener learns the new
            // state.
            onChecked.onChecked(isChecked);
        });
    }

    public CheckBoxBinder(CompoundButton view) {
        this.view = view;
    }

    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }
}

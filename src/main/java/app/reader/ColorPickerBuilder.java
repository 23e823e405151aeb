/*
 * Shows a PureColorPickerDialog from a FragmentActivity and reports the result to one
 * ColorPickListener. The constructor rejects other contexts, a setter installs the listener with
 * the later call replacing the earlier, and showColorPicker builds and shows the dialog. The
 * dialog callbacks read the listener field when they fire, so if no setter was called, picks and
 * dismissals are dropped.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class ColorPickerBuilder {

  public Context context;
  /**
   * Null until setOnColorPicked or setOnColorPickedWithDismiss runs.
   */
  public ColorPickListener listener = null;

  public interface ColorPickListener {
    void onColorPicked(String hex, int argb);

    void onDismiss();
  }

  public ColorPickerBuilder(Context context) {
    super();
    if (!(context instanceof FragmentActivity)) {
      throw new IllegalStateException("传入的 Context 为无效继承类，必须继承 FragmentActivity 才能使用调色板"
                              .toString());
    }
    this.context = context;
  }

  public static final ColorPickListener accessListener(ColorPickerBuilder builder) {
    return builder.listener;
  }

  public final ColorPickerBuilder setOnColorPicked(
      Function2<? super String, ? super Integer, Unit> action) {
    this.listener = new ColorPickListenerAdapter(action);
    return this;
  }

  public final ColorPickerBuilder setOnColorPickedWithDismiss(
      Function2<? super String, ? super Integer, Unit> onColorPicked, Function0<Unit> onDismiss) {
    this.listener = new ColorPickDismissAdapter(onColorPicked, onDismiss);
    return this;
  }

  /**
   * color is parsed with TextUtils2.parseColor as the starting value; longExplainText and
   * showAlphaBar go to the dialog builder unchanged.
   */
  public final void showColorPicker(String color, String longExplainText, boolean showAlphaBar) {
    PureColorPickerDialog.Builder dialogBuilder = PureColorPickerDialog.newBuilder();
    dialogBuilder.setExplainText(longExplainText);
    dialogBuilder.setColor(TextUtils2.parseColor(color));
    dialogBuilder.setShowAlphaSlider(showAlphaBar);
    PureColorPickerDialog bottomDialog = dialogBuilder.create();
    bottomDialog.setListener(
        new PureColorPickerListener() {
          @Override
          public void onDialogDismissed(int dialogId) {
            ColorPickListener listener = ColorPickerBuilder.accessListener(ColorPickerBuilder.this);
            if (listener != null) {
              listener.onDismiss();
            }
          }

          @Override
          public void onColorSelected(int dialogId, int color) {
            // toHexString drops leading zeros, so the length of the result reveals the alpha byte,
            // and the string is padded back to eight digits.
            String mHex = Integer.toHexString(color);
            String colorHexString = "";
            int length = mHex.length();
            // Six digits or fewer means alpha is zero: 0x00FF0000 gives "ff0000", padded to
            // "#00ff0000", and a toast reports full transparency.
            if (length <= 6) {
              colorHexString = "#" + "00000000".substring(length) + mHex;
              ToastHelper.showInfo("颜色已设置为全透明");
            } else if (length != 7) {
              colorHexString = "#" + mHex;
            } else {
              // Seven digits means alpha is 0x01 to 0x0F: 0x0AFF0000 gives "aff0000", which
              // becomes "#0aff0000".
              colorHexString = "#0" + mHex;
            }

            ColorPickListener listener = ColorPickerBuilder.accessListener(ColorPickerBuilder.this);
            if (listener != null) {
              listener.onColorPicked(
                  colorHexString,
                  color);
            }
          }
        });
    Context context = this.context;
    FragmentActivity currentActivity = (FragmentActivity) context;
    if (currentActivity != null) {
      FragmentManager supportFragmentManager = currentActivity.getSupportFragmentManager();
      if (supportFragmentManager != null) {
        // Shown through the activity's support fragment manager under a fixed fragment tag.
        bottomDialog.show(supportFragmentManager, "PureColorPickerDialog");
      }
    }
  }
}

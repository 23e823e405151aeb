/*
 * Adapts one Kotlin function to ColorPickListener, forwarding each pick as the TextUtils2.toUpper
 * result of the hex plus the ARGB int; dismissal does nothing.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ColorPickListenerAdapter implements ColorPickerBuilder.ColorPickListener {

  public final Function2<String, Integer, Unit> listener;

  public ColorPickListenerAdapter(Function2<? super String, ? super Integer, Unit> listener) {
    this.listener = (Function2<String, Integer, Unit>) listener;
  }

  @Override
  public void onColorPicked(String hex, int Argb) {
    Function2<String, Integer, Unit> listener = this.listener;
    listener.invoke(TextUtils2.toUpper(hex), Argb);
  }

  @Override
  public void onDismiss() {}
}

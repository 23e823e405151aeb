/*
 * Adapts two Kotlin functions to ColorPickListener. A pick forwards the hex string, passed through
 * TextUtils2.toUpper, together with the unchanged ARGB int, and a dismiss runs the stored action.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ColorPickDismissAdapter implements ColorPickerBuilder.ColorPickListener {

  public final Function2<String, Integer, Unit> listener;
  public final Function0<Unit> dismissAction;

  public ColorPickDismissAdapter(
      Function2<? super String, ? super Integer, Unit> listener, Function0<Unit> dismissAction) {
    // The unchecked cast only narrows the declared wildcard type of the function object being
    // stored.
    this.listener = (Function2<String, Integer, Unit>) listener;
    this.dismissAction = dismissAction;
  }

  @Override
  public void onColorPicked(String hex, int Argb) {
    Function2<String, Integer, Unit> listener = this.listener;
    listener.invoke(TextUtils2.toUpper(hex), Argb);
  }

  @Override
  public void onDismiss() {
    this.dismissAction.invoke();
  }
}

package app.reader;

import kotlin.jvm.functions.Function1;

/**
 * Passes each checked-state change on to the wrapped Function1 through its invoke method.
 */
public final class CheckedListenerAdapter implements CheckBoxBinder.OnCheckedListener {

  public final Function1 function;

  @Override
  public void onChecked(boolean isChecked) {
     function.invoke(isChecked);
  }

  public CheckedListenerAdapter(Function1 function) {
    this.function = function;
  }
}

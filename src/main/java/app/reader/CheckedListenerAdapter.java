package app.reader;

/**
 * Passes each checked-state change on to the wrapped oOOOo0Oo through its a method.
 */
public final class CheckedListenerAdapter implements CheckBoxBinder.OnCheckedListener {

  public final oOOOo0Oo function;

  @Override
  public void onChecked(boolean isChecked) {
     function.a(isChecked);
  }

  public CheckedListenerAdapter(oOOOo0Oo function) {
    this.function = function;
  }
}

/*
 * Callback that receives the new checked state of a toggle.
 */
package app.reader;

public interface ToggleListener {
  void onChanged(boolean isChecked);
}

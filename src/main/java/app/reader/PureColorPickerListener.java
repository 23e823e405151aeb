package app.reader;

/**
 * Hears the colour picker dialog (PureColorPickerDialog): the chosen colour, and its closing.
 */
public interface PureColorPickerListener {
    void onColorSelected(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}

package app.reader;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

/**
 * Only applies the plain style; press and release leave the button unchanged.
 */
public class PlainButtonListener implements ButtonStyle {

    @Override
    public void applyTo(TextButton button) {
        button.applyPlainStyle();
    }

    @Override
    public void onPress() {
        // nothing to do here
    }

    @Override
    public void onRelease() {
        // nothing to do here
    }
}
